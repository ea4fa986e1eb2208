package com.beltavia.common;

import android.content.Context;

/**
 * A request that runs with execute.
 */
public abstract class Command {
    protected Context mContext;

    public Command(Context context) {
        mContext = context;
    }

    public abstract void execute(String... params);
}
