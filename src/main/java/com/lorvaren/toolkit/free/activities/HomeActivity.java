/*
 * Home screen that sets up ads, a navigation drawer and shortcuts to the compass, the level and
 * the map. onCreate initialises AdsHandling before asking it to show an ad, loads a banner, and
 * registers this activity as the click handler for the drawer items. Each drawer tap runs its
 * action and then checkDrawer, while the Goto methods open the same targets directly. Back closes
 * an open drawer first; otherwise it asks for confirmation before ending the process.
 */
package com.lorvaren.toolkit.free.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorvaren.toolkit.free.AdChecker;
import com.lorvaren.toolkit.free.AdsHandling;
import com.lorvaren.toolkit.free.R;
import com.lorvaren.toolkit.free.classes.ReUsableMethods;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener{


    Intent intentCompass;
    DrawerLayout drawer;
    LinearLayout drawerCompass, drawerShare, drawerRate, drawerMoreApps,
            drawerLevel, drawerLocation, linearLayout;
    ActionBarDrawerToggle toggle;
    AdChecker adChecker;
    ImageView imageView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Called before showAds below; any exception from showAds is discarded without logging.
        AdsHandling.getInstance().initAds(getApplicationContext());

        try {
            AdsHandling.getInstance().showAds();
        }catch (Exception e){
        }

        AdView mAdView2 = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest);

        linearLayout = findViewById(R.id.linear_ad_timer);
        imageView = findViewById(R.id.cross_ad_btn2);
        // Given the close button and the timer layout; GotoPlayStore later delegates to this same
        // instance.
        adChecker = new AdChecker(this, imageView, linearLayout);

        // Built once and reused by GotoCompassActivity and compassRunnable; the runnable checks it
        // for null.
        intentCompass = new Intent(this, CompassActivity.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // syncState makes the drawer icon match the drawer's current open state.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Empty, so the toolbar shows no title text.
        getSupportActionBar().setTitle("");

        drawerCompass = findViewById(R.id.drawer_compass);
        drawerShare = findViewById(R.id.drawer_share);
        drawerMoreApps = findViewById(R.id.drawer_more);
        drawerRate = findViewById(R.id.drawer_rate);
        drawerLocation = findViewById(R.id.drawer_location);
        drawerLevel = findViewById(R.id.drawer_level);

        drawerCompass.setOnClickListener(this);
        drawerShare.setOnClickListener(this);
        drawerMoreApps.setOnClickListener(this);
        drawerRate.setOnClickListener(this);
        drawerLevel.setOnClickListener(this);
        drawerLocation.setOnClickListener(this);
    }


    /**
     * Takes a View so it fits the signature of a layout onClick handler.
     */
    public void GotoCompassActivity(View view) {

        startActivity(intentCompass);
    }

    // Opens the compass shortly after the drawer item is tapped
    Runnable compassRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the thread started in onClick, not on the UI thread, while the UI thread
            // goes on to checkDrawer. It waits 300 ms and then starts the compass. An interrupt
            // only cuts the wait short, and the activity still starts.
            if(intentCompass != null){

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                startActivity(intentCompass);
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.drawer_compass:
                // A new thread is started for each tap, so each tap starts the compass once.
                Thread thread = new Thread(compassRunnable);
                thread.start();
                break;
            case R.id.drawer_share:
                new ReUsableMethods(this).ShareAppLink();
                break;
            case R.id.drawer_rate:
                new ReUsableMethods(this).RateUs();
                break;
            case R.id.drawer_more:
                new ReUsableMethods(this).MoreApps();
                break;
            case R.id.drawer_level:
                startActivity(new Intent(this, Level.class));
                break;
            case R.id.drawer_location:
                try {
                    // An ACTION_VIEW intent with no data, limited to the Google Maps package. If
                    // that app is absent, no activity matches and the toast is shown. Any other
                    // exception gives the same toast.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setPackage("com.google.android.apps.maps");
                    startActivity(intent);

                }catch (ActivityNotFoundException e){
                    Toast.makeText(this, "Doesn't Support Map", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    Toast.makeText(this, "Doesn't Support Map", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Runs after every case, including ids that no case matches.
        checkDrawer();
    }

    /**
     * With the drawer open it closes it. With the drawer closed it calls the base back handling
     * directly, which skips the exit confirmation in this class's onBackPressed.
     */
    public void checkDrawer(){
        if(drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Same maps launch as the drawer item, in the form of a layout click handler.
     */
    public void GotoMap(View view) {

        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.apps.maps");
            startActivity(intent);

        }catch (ActivityNotFoundException e){
            Toast.makeText(this, "Doesn't Support Map", Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            Toast.makeText(this, "Doesn't Support Map", Toast.LENGTH_SHORT).show();
        }
    }

    public void GotoLevel(View view) {
        startActivity(new Intent(this, Level.class));
    }

    /**
     * Delegates entirely to the AdChecker created in onCreate.
     */
    public void GotoPlayStore(View view) {
        adChecker.gotoPlayStore();
    }

    @Override
    public void onBackPressed() {

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            // Shown only when the drawer is closed; No just dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle("Confirm")
                    .setMessage("Are you sure to Exit?")
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            HomeActivity.this.finish();
                            // Ends the whole process right after finish, not just this activity.
                            System.exit(0);

                        }
                    }).create().show();

        }
    }


}
