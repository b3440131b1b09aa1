/*
 * Exercises the home screen under Robolectric: the launcher entry, toolbar and banner, drawer
 * items, home buttons, the cross-promotion image and the exit prompt on back. Helpers build a
 * fully resumed activity, install fake packages through the shadow package manager, and tap drawer
 * items with the drawer really opened, its animation driven by drawing frames. Started activities
 * are not launched but queued on the activity's shadow, so tests read each intent back in the
 * order it was started.
 */
package com.lorvaren.toolkit.free.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.lorvaren.toolkit.free.AdChecker;
import com.lorvaren.toolkit.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Prefix of a store page link; tests append a package name to match the share, rate and
     * promotion links.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";
    static final String MAPS = "com.google.android.apps.maps";
    /**
     * Packages installed through this shadow are visible to the activity's package manager, which
     * is how the maps app and promoted apps are marked present.
     */
    ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    /**
     * setup() takes the activity through create, start and resume, so the screen is fully shown
     * before any tap.
     */
    HomeActivity open() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
    }

    /** Taps a drawer item as a user does: with the drawer open. */
    static Intent drawerItem(HomeActivity home, int id) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        settle(home);
        home.findViewById(id).performClick();
        settle(home);
        // If the tap had finished the activity, the item would have closed the screen rather than
        // starting another.
        assertFalse(home.isFinishing());
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Lets the drawer's animation run to its end. Robolectric draws no frames, so the screen's
     * frames are drawn here: the drawer moves as it is drawn.
     */
    static void settle(HomeActivity home) {
        // A 1x1 bitmap is enough, since only the draw pass moves the drawer and the pixels are
        // never read.
        Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each come to 960 ms, enough for the drawer to finish opening or
        // closing.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.getWindow().getDecorView().draw(screen);
        }
    }

    @Test
    public void launcherOpensHomeScreenWithToolbarAndDrawerToggle() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launcher intent within the app's own package proves the manifest makes
        // HomeActivity the entry point.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(HomeActivity.class.getName(), launcher.activityInfo.name);
        HomeActivity home = open();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        assertTrue(home.findViewById(R.id.adView).isShown());
    }

    @Test
    public void drawerItemsStartTheirScreensAndLinks() throws Exception {
        HomeActivity home = open();
        Intent share = drawerItem(home, R.id.drawer_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the actual send intent, whose text must be this app's store link.
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE + home.getPackageName(), text.getStringExtra(Intent.EXTRA_TEXT));
        // Picking an item must also close the drawer.
        assertFalse(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        assertEquals(STORE + home.getPackageName(), drawerItem(home, R.id.drawer_rate).getDataString());
        // Only part of the more-apps link is matched.
        assertTrue(drawerItem(home, R.id.drawer_more).getDataString().contains("com.SF"));
        assertEquals(Level.class.getName(), drawerItem(home, R.id.drawer_level).getComponent().getClassName());

        drawerItem(home, R.id.drawer_compass);
        Intent compass = null;
        // Polls up to 50 times at 100 ms intervals, about five seconds in all, stopping as soon as
        // a started intent appears.
        for (int i = 0; i < 50 && compass == null; i++) {
            Thread.sleep(100);
            compass = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(CompassActivity.class.getName(), compass.getComponent().getClassName());
    }

    @Test
    public void locationOpensMapsAppOrToastsWithoutOne() {
        HomeActivity home = open();
        // With checkActivities(true), starting an intent that no registered activity resolves
        // throws, so before maps is registered the screen must fall back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawerItem(home, R.id.drawer_location);
        assertEquals("Doesn't Support Map", ShadowToast.getTextOfLatestToast());

        ComponentName maps = new ComponentName(MAPS, MAPS + ".MapsActivity");
        // Registering a maps activity with a VIEW and DEFAULT filter lets the same intent resolve,
        // so both the home button and the drawer item now start the maps package.
        packages.addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(maps, filter);
        home.findViewById(R.id.home_location).performClick();
        assertEquals(MAPS, shadowOf(home).getNextStartedActivity().getPackage());
        assertEquals(MAPS, drawerItem(home, R.id.drawer_location).getPackage());
    }

    @Test
    public void homeButtonsOpenCompassAndLevel() {
        HomeActivity home = open();
        home.findViewById(R.id.home_compass).performClick();
        assertEquals(CompassActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.home_level).performClick();
        assertEquals(Level.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promotionShowsAnAppNotInstalledAndOpensItsStorePage() {
        // Every promoted app except index 2 is installed, so that is the only one the promotion
        // can show, and the test expects image b3 for it.
        for (int i = 0; i < AdChecker.adLink.length; i++) {
            if (i != 2) {
                install(AdChecker.adLink[i]);
            }
        }
        HomeActivity home = open();
        ImageView image = home.findViewById(R.id.cross_ad_btn2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_ad_timer).getVisibility());
        assertEquals(R.drawable.b3, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Activity checks are turned off so the store intent is recorded even though no store app
        // is registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        image.performClick();
        assertEquals(STORE + AdChecker.adLink[2], shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void promotionChangesEveryFourSecondsAndHidesWhenAllAreInstalled() {
        HomeActivity home = open();
        ImageView image = home.findViewById(R.id.cross_ad_btn2);
        int first = shadowOf(image.getDrawable()).getCreatedFromResId();
        // Advancing the main looper by four seconds must swap the promotion image at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotEquals(first, shadowOf(image.getDrawable()).getCreatedFromResId());

        // With every promoted app installed, a newly opened screen has nothing to promote and
        // hides the whole promotion area.
        for (String app : AdChecker.adLink) {
            install(app);
        }
        assertEquals(View.GONE, open().findViewById(R.id.linear_ad_timer).getVisibility());
    }

    @Test
    public void backClosesDrawerElseAsksBeforeExit() {
        HomeActivity home = open();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation and then settled, so the back press finds the drawer fully
        // open.
        drawer.openDrawer(GravityCompat.START, false);
        settle(home);
        home.onBackPressed();
        settle(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer and shows no dialog.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Declining the exit prompt dismisses it and leaves the activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(home);
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
    }
}
