package com.arthenica.mobileffmpeg;

import android.os.AsyncTask;

/**
 * Runs one command off the main thread and hands its result to the callback. AsyncTask runs
 * onPostExecute on the main thread.
 */
public class a_2 extends AsyncTask<Void, Integer, Integer> {

    private final String[] a;

    private final Long c;

    private final b_2 b;

    public a_2(final long executionId, final String command, final b_2 callback) {
        // The string form is split by c_2.d, so its quoting rules decide the argument boundaries.
        this(executionId, c_2.d(command), callback);
    }

    public a_2(final long executionId, final String[] arguments, final b_2 callback) {
        this.c = executionId;
        this.a = arguments;
        this.b = callback;
    }

    protected Integer a(Void... backgroundArguments) {
        return Config.c(c, a);
    }

    protected void b(Integer result) {
        // The callback is optional. With null, the result is dropped.
        if (b != null) {
            b.apply(c, result);
        }
    }

    @Override
    protected Integer doInBackground(Void... backgroundArguments) {
        return a(backgroundArguments);
    }

    @Override
    protected void onPostExecute(Integer result) {
        b(result);
    }
}
