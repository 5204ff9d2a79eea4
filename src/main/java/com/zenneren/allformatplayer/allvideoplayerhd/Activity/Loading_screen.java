/*
 * Shows a start screen with a tap animation. Tapping it, or pressing back, hides the prompt and
 * plays a second animation, and when that ends the language screen opens with "from" set to
 * "splash" and this screen finishes. A privacy icon opens a web page in a browser. Each step logs
 * an analytics event.
 */
package com.zenneren.allformatplayer.allvideoplayerhd.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.AppOpenManagerNew;
import com.zenneren.allformatplayer.allvideoplayerhd.R;

import base.BaseActivity;

public class Loading_screen extends BaseActivity {

    public LottieAnimationView animationView;
    public TextView continueText;
    public LottieAnimationView tapAnimation;
    public ImageView privacyLink;
    public FirebaseAnalytics analytics;

    @Override
    public void onBackPressed() {
        // Back does not leave the screen; it triggers the same transition as tapping.
        tapAnimation.performClick();
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        analytics.logEvent("player_continue_back", params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is made transparent and the content is laid out behind it.
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.activity_continue);
        privacyLink = findViewById(R.id.continuw_txt);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The AppOpenManagerNew flag is set before leaving for the browser.
                AppOpenManagerNew.isShowingAd = true;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://privacy-policy.example/policy.html"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Loading_screen.this,
                            "No application can handle this request Please install a web browser",
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        animationView = (LottieAnimationView) findViewById(R.id.continue_animation);
        continueText = (TextView) findViewById(R.id.continue_textview);
        tapAnimation = (LottieAnimationView) findViewById(R.id.continue_animation1);

        // When the continue animation ends, the language screen opens and this screen is finished,
        // so back will not return here.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startActivity(new Intent(Loading_screen.this, Language_activity.class).putExtra("from", "splash"));
                finish();
            }
        });

        tapAnimation.setOnClickListener(view -> {
            animationView.playAnimation();
            continueText.setVisibility(View.GONE);
            tapAnimation.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
            // The tap animation is paused as well as hidden, so it stops running.
            tapAnimation.pauseAnimation();
            // INVISIBLE keeps the icon's space, so the layout does not shift during the animation.
            privacyLink.setVisibility(View.INVISIBLE);
        });

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        analytics.logEvent("player_continue", params);

    }
}
