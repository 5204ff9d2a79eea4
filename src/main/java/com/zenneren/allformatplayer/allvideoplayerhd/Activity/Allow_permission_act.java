/*
 * Requests media permissions with request code 1011, choosing the Android 13+ per-media
 * permissions or the older storage ones. The result callback lowers AppOpenManagerNew.isShowingAd
 * and opens MainActivity when AppSettings.hasMediaAccess reports access. onResume runs the same
 * access check, so access already present when the screen comes back also moves on.
 */
package com.zenneren.allformatplayer.allvideoplayerhd.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import base.BaseActivity;

import com.zenneren.allformatplayer.allvideoplayerhd.Ad.AppOpenManagerNew;
import com.zenneren.allformatplayer.allvideoplayerhd.R;

import utils.AppSettings;

/**
 * Asks for media access; once it is granted, the home screen opens.
 */
public class Allow_permission_act extends BaseActivity {
    public TextView allowButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allow_permission);
        allowButton = findViewById(R.id.btn_allow);
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag stays raised while the system prompt is in front.
                AppOpenManagerNew.isShowingAd = true;
                // API 33 and up uses per-media read permissions instead of the broad storage ones,
                // so video and images are requested there.
                if (Build.VERSION.SDK_INT >= 33) {
                    ActivityCompat.requestPermissions(Allow_permission_act.this, new String[]{"android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"}, 1011);
                } else {
                    ActivityCompat.requestPermissions(Allow_permission_act.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1011);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the result callback already ran openMain, isFinishing is true and a second
        // MainActivity is not started.
        if (!isFinishing() && AppSettings.hasMediaAccess(this)) {
            openMain();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the button's request code is handled. Lowering isShowingAd once the prompt is gone
        // lets AppOpenManagerNew.onStart show an ad on a later start instead of only loading one.
        if (requestCode == 1011) {
            AppOpenManagerNew.isShowingAd = false;
            if (AppSettings.hasMediaAccess(this)) {
                openMain();
            }
        }
    }

    public final void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish drops this screen from the back stack, so back from the home screen does not
        // return to the prompt.
        finish();
    }
}
