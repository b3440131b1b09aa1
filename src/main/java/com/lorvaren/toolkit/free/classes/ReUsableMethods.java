package com.lorvaren.toolkit.free.classes;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Store links and service checks shared by the screens. Store pages use the same link form as
 * AdChecker.
 */
public class ReUsableMethods {

    private static final String STORE_APP_LINK = "https://play.google.com/store/apps/details?id=";
    /**
     * Every app of ours has a package name that starts with com.SF, so a search for it lists them.
     */
    private static final String STORE_MORE_APPS_LINK = "https://play.google.com/store/search?q=com.SF&c=apps";

    private Context context;

    public ReUsableMethods(Context context) {
        this.context = context;
    }

    public void ShareAppLink() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE_APP_LINK + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void RateUs() {
        openLink(STORE_APP_LINK + context.getPackageName());
    }

    public void MoreApps() {
        openLink(STORE_MORE_APPS_LINK);
    }

    private void openLink(String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
