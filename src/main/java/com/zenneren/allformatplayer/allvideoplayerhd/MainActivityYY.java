package com.zenneren.allformatplayer.allvideoplayerhd;

import android.os.Bundle;

import n.p_2;

public class MainActivityYY extends p_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Superclass setup must run before this screen's layout is attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainnn);
    }
}
