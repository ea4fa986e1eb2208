package com.beltavia.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.beltavia.R;

/**
 * Tells the user that the device has no network connection.
 */
public class NoConnectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_connection);
    }
}
