package com.zenneren.allformatplayer.allvideoplayerhd.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenneren.allformatplayer.allvideoplayerhd.R;

/**
 * Guide shown over the system folder picker, telling the user which folder to allow. A tap
 * anywhere closes it and uncovers the picker.
 */
public class Wp_permission_screen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wp_permission_screen);
        findViewById(R.id.wp_permission_root).setOnClickListener(v -> finish());
    }
}
