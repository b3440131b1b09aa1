/*
 * Checks the seven-second gap AdsHandling.showAds keeps between interstitials, using the time it
 * stores under PREV_TIME in the default shared preferences. The shown counter goes up each time
 * the ad's onAdClosed runs, which the test reads as one interstitial shown.
 */
package com.lorvaren.toolkit.free;

import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdsHandlingTest {
    int shown;

    /**
     * Stores PREV_TIME as now minus the given seconds, e.g. 6.5 stores a time 6500 ms back; commit
     * writes at once so the next showAds reads it.
     */
    void previousCallSecondsAgo(double seconds) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("PREV_TIME", System.currentTimeMillis() - (long) (seconds * 1000)).commit();
    }

    @Test
    public void interstitialShowsOnlySevenSecondsAfterThePreviousCall() {
        AdsHandling ads = AdsHandling.getInstance();
        ads.initAds(RuntimeEnvironment.getApplication());
        ads.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown++;
            }
        });
        // The first call shows nothing.
        ads.showAds();
        assertEquals("first call", 0, shown);
        previousCallSecondsAgo(6.5);
        ads.showAds();
        assertEquals(0, shown);
        previousCallSecondsAgo(7.5);
        ads.showAds();
        assertEquals(1, shown);
    }
}
