package com.beltavia.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.beltavia.R;

/**
 * Tells the user that the device has no network connection; "try again" returns to the screen that
 * opened it, which retries what failed.
 */
public class NoConnectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_connection);
        findViewById(R.id.no_connection_retry).setOnClickListener(view -> {
            NetworkChangeReceiver.isNoConnectionScreenShowed = false;
            setResult(RESULT_OK);
            finish();
        });
    }
}
