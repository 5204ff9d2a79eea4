package com.zenneren.allformatplayer.allvideoplayerhd.Ad;

import android.app.Application;

public class MyApplication extends Application {
    public static MyApplication instance;
    // Raised once the app starts; MainActivity clears it when it creates the AppOpenManagerNew.
    public static boolean app_open;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        app_open = true;
    }
}
