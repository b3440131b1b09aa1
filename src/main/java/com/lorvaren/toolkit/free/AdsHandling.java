/*
 * Keeps one shared interstitial ad and limits how often it is shown. initAds must run first: it
 * sets up prefs, starts the ads SDK, loads the first interstitial and reloads one each time an ad
 * closes. showAds compares the current time with the time of the previous call stored in default
 * SharedPreferences, so the gap also holds across app restarts.
 */
package com.lorvaren.toolkit.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdsHandling{
    public InterstitialAd mInterstitialAd;
    SharedPreferences prefs;
    private static AdsHandling instance;

    public static AdsHandling getInstance() {
        if (instance == null) {
            instance = new AdsHandling();
        }
        return instance;
    }
    //variables
    private Context context;

    //initializing ads
    public void initAds(final Context context) {

        this.context = context;
        Log.i("initial", "yes");
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        MobileAds.initialize(this.context, context.getString(R.string.app_id));
        mInterstitialAd = new InterstitialAd(this.context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Loading again on close keeps an ad ready for the next showAds call.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    //handling ads timings
    public void showAds() {
        long currentTime = System.currentTimeMillis();

        // On the first call ever the stored time equals now, so the gap is 0 and no ad is shown.
        if (!prefs.contains("PREV_TIME")) {
            prefs.edit().putLong("PREV_TIME", currentTime).commit();
        }

        long startTime = prefs.getLong("PREV_TIME", currentTime);
        Log.i("initial", "shown" + currentTime);

        Log.i("Time Class ", " Time value in millisecinds " + currentTime);
        // Example: a previous call at 10,000 ms and now 18,000 gives 8,000 ≥ 7,000, so a loaded ad
        // shows; at 15,000 the gap of 5,000 skips it.
        if ((currentTime - startTime >= 1000 * 7l)) {
            // at least 7 seconds since the previous call
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
        // Saved on every call, shown or not, so the seven seconds count from the last call.
        prefs.edit().putLong("PREV_TIME", currentTime).commit();
    }


}
