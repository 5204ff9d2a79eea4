/*
 * Displays one screen by inflating the activity_mainnn layout on creation, with no other state or
 * logic.
 */
package com.zenneren.allformatplayer.allvideoplayerhd;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivityYY extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // AppCompat setup must run before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainnn);
    }
}
