/*
 * Rotates a banner that promotes other apps, showing only those whose package is not installed on
 * the device. The constructor filters the static package list into two parallel lists, image
 * resource and package name at the same index. It then starts a Handler loop that every four
 * seconds picks a random entry and shows it, or hides the layout when the list is empty. The
 * chosen index is kept in appId, so a later click through gotoPlayStore opens the store page of
 * the image on screen, and removeCallBack stops the loop.
 */
package com.lorvaren.toolkit.free;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Random;

public class AdChecker {
    /**
     * Static, so it is shared by every AdChecker instance; it starts at 0, so a first random draw
     * of 0 is drawn again.
     */
    public static int last;
    /**
     * Index i here pairs with index i of adLink, matching the order getAds adds them in.
     */
    public static int[] adImages = {R.drawable.b1,R.drawable.b2,R.drawable.b3,R.drawable.b4,R.drawable.b5};
    /**
     * Package names, looked up in PackageManager and appended to the store URL.
     */
    public static String[] adLink = {"com.SF.altimeter.barometer.altitude.pressure","com.SF.MP3.Audioplayer.Music","com.SF.speedometer","com.SF.WifiWalkieTalkie","com.SF.metal.magneticfield"};
    private boolean packageInstalled;
    private Context context;
    private ImageView imageAd;
    private LinearLayout adLayout;
    private int appId;
    /**
     * ads and adsLink are filled in step, so one index, appId, selects both the image and its
     * package.
     */
    ArrayList<Integer>ads=new ArrayList<Integer>();
    ArrayList<String>adsLink=new ArrayList<String>();
//variables for showing ads at timed intervals
    private Handler handler = new Handler();
    int i=0;
    /**
     * Each run posts itself again after 4000 ms, so once started it repeats until removeCallBack
     * removes it.
     */
    private Runnable r = new Runnable() {
        @Override
        public void run() {
            showAds();
            handler.postDelayed(this, 4000); //for interval...
        }
    };
    /**
     * getAds must fill the lists before startAds posts the runnable that reads them.
     */
    public AdChecker(Context context, ImageView imageAd, LinearLayout adLayout) {
        this.context = context;
        this.imageAd = imageAd;
        this.adLayout = adLayout;
        getAds();
        startAds();
    }
//first check apps installed or not then add them to array lists ads and adsLink
    private void getAds() {
        // Installation is checked only here, once per instance; for example, if only the second
        // and fourth packages are missing, ads becomes [b2, b4] with the two matching names in
        // adsLink.
        for (int i = 0; i < adLink.length; i++) {
            if (!appInstalledOrNot(context, adLink[i])) {
                if (i == 0) {
                    ads.add(R.drawable.b1);
                    adsLink.add(adLink[i]);
                } else if (i == 1) {
                    ads.add(R.drawable.b2);
                    adsLink.add(adLink[i]);
                } else if (i == 2) {
                    ads.add(R.drawable.b3);
                    adsLink.add(adLink[i]);
                } else if (i == 3) {
                    ads.add(R.drawable.b4);
                    adsLink.add(adLink[i]);
                } else if (i == 4) {
                    ads.add(R.drawable.b5);
                    adsLink.add(adLink[i]);
                }
            }
        }
    }
    //method to show ads on screen
    private void showAds() {
        // With two or more entries a random index different from the previous one is drawn; with
        // one entry index 0 is used directly, since a draw that must differ from last cannot
        // succeed with a single index.
        if (ads.size() > 1) {
            appId = getRandomAdNumber();
        } else {
            appId = ads.isEmpty() ? -1 : 0;
        }
        // appId is -1 only for an empty list, and then the whole layout is hidden.
        if (appId >-1) {
            adLayout.setVisibility(View.VISIBLE);
            imageAd.setImageResource(ads.get(appId));
        } else
            {
            adLayout.setVisibility(View.GONE);
        }
    }
/**
 * True while at least one promotion is left, so callers can show or hide a heading along with the
 * banner.
 */
public boolean getTitleVisibility(){
return (ads.size()>0);
}
    private void checkAd() {
        appId = getRandomAdNumber();
        if (appId >= 0 && appId <= 3) {
            packageInstalled = appInstalledOrNot(context, adLink[0]);
        } else if (appId >= 4 && appId <= 5) {
            packageInstalled = appInstalledOrNot(context, adLink[1]);
        } else if (appId >= 6 && appId <= 7) {
            packageInstalled = appInstalledOrNot(context, adLink[3]);
        }
        if (!packageInstalled) {
            adLayout.setVisibility(View.VISIBLE);
            imageAd.setImageResource(adImages[appId]);
        } else
            adLayout.setVisibility(View.GONE);
    }
//to start the thread on interval for showing ads
    private void startAds() {
        handler.post(r);
    }
//goto playstore when ad is clicked
    public void gotoPlayStore() {
        // The bounds check covers -1 for no ads and the initial 0 when the list is empty.
        if(appId >= 0 && appId<adsLink.size())
        GoPlayStore(context, adsLink.get(appId));
    }
//check if app installed or not on device
    private boolean appInstalledOrNot(Context context, String url) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not on the device,
            // which becomes false.
            packageManager.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
//to get ramdom numbers of new ad
    private int getRandomAdNumber() {
        // Draws again until the value differs from last; the inner call stores its pick in last,
        // which the outer call returns. Example: with three ads and last 1, a draw of 1 leads to
        // another draw, and a draw of 2 is saved and returned.
        if (ads.size() > 0) {
            Random random = new Random();
            int value = random.nextInt(ads.size());
            if (value == last) {
                Log.d("TAGGGGG", "" + last);
                last = getRandomAdNumber();
            } else {
                Log.d("TAGGGGG_Final", "" + last);
                last = value;
            }
            return last;
        } else return -1;
    }
//using playstore link to go to playstore and goto the mentioned apps
    private void GoPlayStore(Context context, final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + url));
        // NEW_TASK is set so the activity can start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
//remov callback for thread of random ads
    public void removeCallBack() {
        // Must be called when the views go away, or the runnable keeps posting itself.
        handler.removeCallbacks(r);
    }

}
