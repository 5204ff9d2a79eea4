/*
 * Lets the user pick an app language from a list, saves the choice, then moves on to the
 * permission screen or the main screen, with a native ad shown below the list. onCreate reads the
 * saved index, binds names, codes and flag icons by position into LanguageAdapter, and either
 * reuses a static ad or calls loadNativeAd, whose callback stores the ad and passes it to
 * populateNativeAd if the static frames are still set. selectedIndex is the shared state: the
 * adapter highlights that row, and both the next button and back press read it. Opened with "from"
 * equal to "setting", no ad is shown and back just closes the screen.
 */
package com.zenneren.allformatplayer.allvideoplayerhd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.AppOpenManagerNew;
import com.zenneren.allformatplayer.allvideoplayerhd.R;

import base.BaseActivity;

import manager.LocaleManager;

import listener.LanguageClickListener;
import listener.MediaViewChangeListener;

import utils.AppSettings;

public class Language_activity extends BaseActivity {

    /**
     * These ad views and the loaded ad are static, so the load callback can fill them, and a later
     * instance can reuse an ad that is already loaded. The views are let go in onDestroy.
     */
    public static LinearLayout adsTextLayout;
    public static FrameLayout bigNativeFrame;
    public static TextView spaceText;
    public static FrameLayout smallNativeFrame;
    /**
     * Reassigned in onCreate, onBackPressed and loadNativeAd; the ad callbacks log through
     * whichever instance was set last.
     */
    public static FirebaseAnalytics firebaseAnalytics;
    public static NativeAd nativeAd;
    /**
     * Screen height in pixels, set in onCreate before any ad is filled; populateNativeAd and the
     * spacer size their views from a fifth of it.
     */
    public static int screenHeight;
    public RecyclerView languageList;
    public ImageView nextButton;
    /**
     * languageNames, languageCodes and flagIcons are parallel by position, so index i in each one
     * names the same language.
     */
    public String[] languageNames = new String[0];
    public String[] languageCodes = new String[0];
    /**
     * -1 means no language chosen yet; otherwise a row position, loaded from and saved to
     * "player_language_index".
     */
    public int selectedIndex = -1;
    public Space spaceView;
    public RelativeLayout bigNativeLayout;
    public RelativeLayout smallNativeLayout;
    /**
     * Holds the "from" extra, which is null when the extra is absent, so every check tests for
     * null first.
     */
    public String source = "";
    public int[] flagIcons;

    /**
     * Does nothing if the activity is finishing. Otherwise logs "native_ad" and requests one ad
     * with a PG content cap. On load the ad is always stored in nativeAd, but it is only shown if
     * both static frames are non-null; if not, it waits for the next onCreate to reuse it.
     */
    public static void loadNativeAd(final String adUnitId, final Activity activity) {
        if (!activity.isFinishing()) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            Bundle params = new Bundle();
            firebaseAnalytics.logEvent("native_ad", params);
            AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);
            Bundle extrasBundle = new Bundle();
            // The extras bundle goes to the AdMob adapter with the request and caps the ad content
            // rating at PG.
            extrasBundle.putString("max_ad_content_rating", "PG");
            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extrasBundle)
                    .build();
            builder.forNativeAd(
                    new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                            Bundle p = new Bundle();
                            firebaseAnalytics.logEvent("big_native_ad_load", p);

                            nativeAd = unifiedNativeAd;
                            // Both frames are checked because onDestroy nulls them when the screen
                            // closes before the load finishes.
                            if (bigNativeFrame != null && smallNativeFrame != null) {
                                // Chooses the frame from the same useBigNative setting that
                                // onCreate used to pick the ad unit and to show its layout.
                                if (AppSettings.useBigNative.equals("yes")) {
                                    populateNativeAd(activity, bigNativeFrame);
                                } else {
                                    populateNativeAd(activity, smallNativeFrame);
                                }
                            }
                        }
                    })
                    .withAdListener(
                            new AdListener() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    Bundle p = new Bundle();
                                    firebaseAnalytics.logEvent("big_native_ad_click", p);
                                    // Clearing the ad means the next instance loads a fresh one
                                    // instead of reusing the clicked one; the AppOpenManagerNew
                                    // flag is set at the same time.
                                    nativeAd = null;
                                    AppOpenManagerNew.isShowingAd = true;
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    Bundle p = new Bundle();
                                    firebaseAnalytics.logEvent("big_native_ad_failed", p);
                                    // Leaving nativeAd null makes the next onCreate request again
                                    // instead of populating.
                                    nativeAd = null;
                                }
                            })
                    .build()
                    .loadAd(request);

        }
    }


    /**
     * Needs nativeAd set and adsTextLayout and spaceText bound by onCreate, since it reads all of
     * them directly. It hides the placeholder text, inflates the big or banner layout, registers
     * the asset views, fills them from the ad and puts the result in the given frame.
     */
    public static void populateNativeAd(Activity activity, FrameLayout frameLayout) {
        if (!activity.isFinishing()) {
            adsTextLayout.setVisibility(View.GONE);
            spaceText.setVisibility(View.GONE);
            boolean isBigNative = AppSettings.useBigNative.equals("yes");
            @SuppressLint("InflateParams") NativeAdView adView =
                    (NativeAdView)
                            activity
                                    .getLayoutInflater()
                                    .inflate(isBigNative ? R.layout.vp_native_big : R.layout.vp_native_banner_110, null);
            NativeAd unifiedNativeAd = nativeAd;

            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline1));
            adView.setBodyView(adView.findViewById(R.id.appinstall_body));

            if (AppSettings.useBigNative.equals("yes")) {
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
                // The media view is a fifth of the screen height but at least 300 px: a 2400 px
                // screen gives 480, while a 1280 px screen gives 256, so 300 is used.
                if (screenHeight / 5 > 300) {
                    layoutParams.height = screenHeight / 5;
                } else {
                    layoutParams.height = 300;
                }
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mediaView.setLayoutParams(layoutParams);
                mediaView.setOnHierarchyChangeListener(new MediaViewChangeListener());

                adView.setMediaView(mediaView);
            }

            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));


            // A missing icon is GONE and frees its space, while a missing body or call to action
            // below is INVISIBLE and keeps its space.
            if (unifiedNativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView())
                        .setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }


            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

            if (null == unifiedNativeAd.getBody()) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                TextView bodyTextView = (TextView) adView.getBodyView();
                bodyTextView.setText(unifiedNativeAd.getBody());
            }


            if (null == unifiedNativeAd.getCallToAction()) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                TextView bodyTextView = (TextView) adView.getCallToActionView();
                bodyTextView.setText(unifiedNativeAd.getCallToAction());
            }


            // The ad is attached only after all asset views are registered, so the ad view covers
            // the views set above.
            adView.setNativeAd(unifiedNativeAd);


            // Clearing the frame first keeps only one ad view in it when the same frame is filled
            // again.
            frameLayout.removeAllViews();


            frameLayout.addView(adView);
        }
    }

    /**
     * From settings, back only closes the screen. On first run, back also counts as confirming:
     * with nothing chosen, index 0 is applied and saved, then the user is routed exactly as the
     * next button routes.
     */
    @Override
    public void onBackPressed() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle p = new Bundle();
        firebaseAnalytics.logEvent("language_activity_back", p);
        if (source != null && source.equalsIgnoreCase("setting")) {
            finish();

        } else {
            if (selectedIndex == -1) {
                selectedIndex = 0;
                LocaleManager.getInstance().setLocale(Language_activity.this, languageCodes[selectedIndex]);
                AppSettings.instance.saveInt(Language_activity.this, "player_language_index", selectedIndex);
            }
            // Without media access the permission screen comes next; otherwise the main screen
            // does.
            if (!AppSettings.hasMediaAccess(this)) {
                startActivity(new Intent(Language_activity.this, Allow_permission_act.class));
            } else {
                startActivity(new Intent(Language_activity.this, MainActivity.class));
            }
            finish();

        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        languageList = findViewById(R.id.rv_language);
        nextButton = findViewById(R.id.iv_next);
        // Needs at least as many entries as languageNames, because onBindViewHolder indexes it by
        // row position.
        flagIcons = new int[]{
                R.drawable.ic_english,      // For English
                R.drawable.ic_chinese,      // For Chinese
                R.drawable.ic_hindi,        // For Hindi
                R.drawable.ic_spanish,      // For Spanish
                R.drawable.ic_french,       // For French
                R.drawable.ic_arabic,       // For Arabic
                R.drawable.ic_bengali,      // For Bengali
                R.drawable.ic_russian,      // For Russian
                R.drawable.ic_portuges,     // For Portuguese
                R.drawable.germany,
                R.drawable.pakistan,
                R.drawable.japan,
        };
        source = getIntent().getStringExtra("from");
        AppSettings settings = AppSettings.instance;
        // The shared settings object may not have its preferences yet, so the default shared
        // preferences are attached before reading.
        if (settings.preferences == null) {
            settings.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        selectedIndex = settings.preferences.getInt("player_language_index", -1);
        languageNames = getResources().getStringArray(R.array.entriesLanguagename);

        languageCodes = getResources().getStringArray(R.array.entriesLanguagecode);
        // The return value is not used.
        getResources().getStringArray(R.array.entriesLanguage);
        languageList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        languageList.setAdapter(new LanguageAdapter(languageNames, this));
        // The next icon's look is set only here, from the saved index.
        if (selectedIndex == -1) {
            nextButton.setImageResource(R.drawable.ic_next_desable);
        } else {
            nextButton.setImageResource(R.drawable.ic_next_enable);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is chosen yet, so a toast asks for a choice and the screen stays open.
                if (selectedIndex == -1) {
                    Toast.makeText(Language_activity.this, getResources().getString(R.string.select_language), Toast.LENGTH_SHORT).show();
                } else {
                    // The locale is applied and the index saved, so the next onCreate preselects
                    // this row.
                    LocaleManager.getInstance().setLocale(Language_activity.this, languageCodes[selectedIndex]);

                    AppSettings.instance.saveInt(Language_activity.this, "player_language_index", selectedIndex);
                    AppSettings appSettings = AppSettings.instance;
                    if (appSettings.preferences == null) {
                        appSettings.preferences = PreferenceManager.getDefaultSharedPreferences(Language_activity.this);
                    }
                    SharedPreferences.Editor editor = appSettings.preferences.edit();
                    editor.putBoolean("abccccccc", true);
                    // commit writes synchronously, so the value is stored before this activity
                    // finishes.
                    editor.commit();


                    Toast.makeText(Language_activity.this, languageNames[selectedIndex] + " " + getResources().getString(R.string.change_success), Toast.LENGTH_SHORT).show();
                    if (!AppSettings.hasMediaAccess(Language_activity.this)) {
                        startActivity(new Intent(Language_activity.this, Allow_permission_act.class));
                        finish();
                    } else {
                        Intent i = new Intent(Language_activity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }


                }

            }
        });


        bigNativeLayout = findViewById(R.id.bignative_rel);
        spaceView = findViewById(R.id.space);
        spaceText = findViewById(R.id.tvSpace);
        bigNativeFrame = findViewById(R.id.big_native_frame);
        smallNativeLayout = findViewById(R.id.small_native_layout);
        adsTextLayout = findViewById(R.id.ll_adstext);
        smallNativeFrame = findViewById(R.id.framelayout_small_native);
        // Reads the display height in pixels once; both the spacer and populateNativeAd use it.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        // Coming from settings, any kept ad is destroyed and cleared, and neither ad layout is
        // made visible.
        if (source != null && source.equals("setting")) {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = null;
        } else {
            if (AppSettings.nativeAdsEnabled.equals("yes")) {
                if (AppSettings.useBigNative.equals("yes")) {
                    bigNativeLayout.setVisibility(View.VISIBLE);
                    // The spacer is sized to a fifth of the screen, so a 2000 px screen gives a
                    // 400 px spacer.
                    ViewGroup.LayoutParams layoutParams = spaceView.getLayoutParams();
                    layoutParams.height = screenHeight / 5;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    spaceView.setLayoutParams(layoutParams);
                    // An ad loaded earlier is reused right away; otherwise one is requested with
                    // the big ad unit.
                    if (nativeAd != null) {
                        populateNativeAd(Language_activity.this, bigNativeFrame);
                    } else {
                        loadNativeAd(AppSettings.bigNativeAdId, Language_activity.this);
                    }
                    Bundle p = new Bundle();
                    firebaseAnalytics.logEvent("big_native_ad", p);
                } else {
                    Bundle p = new Bundle();
                    firebaseAnalytics.logEvent("small_native_ad", p);
                    smallNativeLayout.setVisibility(View.VISIBLE);
                    // Same reuse-or-load choice as the big branch, using the small frame and the
                    // small ad unit.
                    if (nativeAd != null) {
                        populateNativeAd(Language_activity.this, smallNativeFrame);
                    } else {
                        loadNativeAd(AppSettings.smallNativeAdId, Language_activity.this);
                    }
                }

            }
        }
        Bundle p = new Bundle();
        firebaseAnalytics.logEvent("language_activity_playeer", p);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A later ad load finds no frames and only keeps the ad.
        adsTextLayout = null;
        bigNativeFrame = null;
        spaceText = null;
        smallNativeFrame = null;
    }

    /**
     * Binds one row per language name, reading languageCodes, flagIcons and selectedIndex from the
     * enclosing activity, so it works only inside it.
     */
    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

        public String[] names;

        public LanguageAdapter(String[] languageName, Context context) {
            names = languageName;
        }

        @NonNull
        @Override
        public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.language_item, parent, false);
            return new LanguageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
            // For a name N and a code c at the same position, the row reads "N (c)".
            holder.titleText.setText(names[position] + " (" + languageCodes[position] + ")");
            holder.flagImage.setImageResource(flagIcons[position]);
            // Both branches set every styled property, because holders are recycled and a reused
            // row would otherwise keep the highlight of a row shown earlier.
            if (position == selectedIndex) {
                holder.itemLayout.setBackgroundResource(R.drawable.language_item_bg);
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.flagImage.setBackground(getResources().getDrawable(R.drawable.white_ring));

                holder.titleText.setTextColor(getResources().getColor(R.color.white));

            } else {
                holder.itemLayout.setBackgroundResource(0);
                holder.checkIcon.setVisibility(View.GONE);
                holder.flagImage.setBackground(null);

                holder.titleText.setTextColor(getResources().getColor(R.color.black));
            }
            // Click handling goes to LanguageClickListener, which gets this adapter, the holder
            // and the row position.
            holder.itemView.setOnClickListener(new LanguageClickListener(this, holder, position));
        }

        @Override
        public int getItemCount() {
            // The row count comes from names alone, so languageCodes and flagIcons must be at
            // least this long.
            return names.length;
        }

        /**
         * Caches the row's views once at creation, so binding does not look them up again.
         */
        public class LanguageViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public ImageView checkIcon;
            public LinearLayout itemLayout;
            public ImageView flagImage;

            public LanguageViewHolder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tv_language);
                itemLayout = itemView.findViewById(R.id.main_rel);
                checkIcon = itemView.findViewById(R.id.radio_btn);
                flagImage = itemView.findViewById(R.id.ivProfile);

            }
        }
    }
}
