package com.beltavia.common;

import com.beltavia.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Bar above the player with the song's title and a close button.
 */
public class PlayerTopBarView extends RelativeLayout {

    public interface IPlayerTopBarCallback {
        void closeClicked();
    }

    private TextView titleTextView;
    private IPlayerTopBarCallback mCallback;

    public PlayerTopBarView(Context context) {
        super(context);
        init(context);
    }

    public PlayerTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerTopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.player_top_bar_view, this);
        titleTextView = view.findViewById(R.id.top_bar_title_text_view);
        view.findViewById(R.id.top_bar_close_button).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.closeClicked();
            }
        });
    }

    public void setCallback(IPlayerTopBarCallback callback) {
        mCallback = callback;
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }
}
