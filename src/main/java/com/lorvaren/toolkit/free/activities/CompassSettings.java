/*
 * Settings screen with five image switches, each mirroring one boolean in PrefManager. onCreate
 * binds the views, sends every switch tap to the single onClick, and then draws each switch from
 * its stored value. Each tap flips the stored value and swaps the image in the same step, so the
 * screen and storage stay in step. Leaving the screen by back or by the up arrow also asks
 * AdsHandling to show an ad; any exception from that is only printed.
 */
package com.lorvaren.toolkit.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorvaren.toolkit.free.AdsHandling;
import com.lorvaren.toolkit.free.R;
import com.lorvaren.toolkit.free.SharedPreferences.PrefManager;

public class CompassSettings extends AppCompatActivity implements View.OnClickListener{

    /**
     * Image views used as on/off switches; their view ids match the preference keys used in
     * PrefManager.
     */
    ImageView sw_leveler;
    ImageView sw_latlng;
    ImageView sw_angle;
    ImageView sw_location;
    ImageView sw_emf;

    Intent intent;
    PrefManager prefManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass_settings);

        // Must exist before setUserSettings and before any click, because both read it.
        prefManager = new PrefManager(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SpannableString s = new SpannableString("Compass Settings");
        s.setSpan(new TypefaceSpan("helvetica_neue_bold.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sw_leveler = findViewById(R.id.sw_leveler);
        sw_latlng = findViewById(R.id.sw_latlng);
        sw_angle = findViewById(R.id.sw_angle);
        sw_location = findViewById(R.id.sw_location);
        sw_emf = findViewById(R.id.sw_emf);

        // All five share this activity's onClick, which tells them apart by view id.
        sw_leveler.setOnClickListener(this);
        sw_latlng.setOnClickListener(this);
        sw_angle.setOnClickListener(this);
        sw_location.setOnClickListener(this);
        sw_emf.setOnClickListener(this);

        // Must come after the findViewById calls above, since it sets images on those fields.
        setUserSettings();

        // Loads a banner ad into the layout's AdView with a default request.
        AdView adView = findViewById(R.id.compassSettingsBanner);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }



    @Override
    public void onClick(View view) {
        // Each case reads the stored flag and writes its opposite together with the matching
        // image. On first run the leveler flag is unset and reads as true, so a tap shows
        // switch_off and stores false. The next tap reads false, shows switch_on and stores true.
        // Ids with no case have no effect.
        switch (view.getId()){

            case R.id.sw_leveler:

                if(prefManager.ShowLeveler()){
                    sw_leveler.setImageResource(R.drawable.switch_off);
                    prefManager.ShowLeveler(false);
                }else {
                    sw_leveler.setImageResource(R.drawable.switch_on);
                    prefManager.ShowLeveler(true);
                }

                break;
            case R.id.sw_latlng:

                if(prefManager.ShowLatLng()){
                    sw_latlng.setImageResource(R.drawable.switch_off);
                    prefManager.ShowLatLng(false);
                }else {
                    sw_latlng.setImageResource(R.drawable.switch_on);
                    prefManager.ShowLatLng(true);
                }

                break;

            case R.id.sw_angle:

                if(prefManager.ShowAngles()){
                    sw_angle.setImageResource(R.drawable.switch_off);
                    prefManager.ShowAngles(false);
                }else {
                    sw_angle.setImageResource(R.drawable.switch_on);
                    prefManager.ShowAngles(true);
                }

                break;

            case R.id.sw_location:

                if(prefManager.ShowLocation()){
                    sw_location.setImageResource(R.drawable.switch_off);
                    prefManager.ShowLocation(false);
                }else {
                    sw_location.setImageResource(R.drawable.switch_on);
                    prefManager.ShowLocation(true);
                }

                break;

            case R.id.sw_emf:

                if(prefManager.ShowEmf()){
                    sw_emf.setImageResource(R.drawable.switch_off);
                    prefManager.ShowEmf(false);
                }else {
                    sw_emf.setImageResource(R.drawable.switch_on);
                    prefManager.ShowEmf(true);
                }

                break;
        }

    }

    /**
     * Draws each switch from its stored flag without changing any flag; because unset flags read
     * as true, every switch shows switch_on on a fresh install.
     */
    private void setUserSettings(){


                if(prefManager.ShowLeveler()){
                    sw_leveler.setImageResource(R.drawable.switch_on);
                }else {
                    sw_leveler.setImageResource(R.drawable.switch_off);
                }


                if(prefManager.ShowLatLng()){
                    sw_latlng.setImageResource(R.drawable.switch_on);
                }else {
                    sw_latlng.setImageResource(R.drawable.switch_off);
                }


                if(prefManager.ShowAngles()){
                    sw_angle.setImageResource(R.drawable.switch_on);
                }else {
                    sw_angle.setImageResource(R.drawable.switch_off);
                }


                if(prefManager.ShowLocation()){
                    sw_location.setImageResource(R.drawable.switch_on);
                }else {
                    sw_location.setImageResource(R.drawable.switch_off);
                }



                if(prefManager.ShowEmf()){
                    sw_emf.setImageResource(R.drawable.switch_on);
                }else {
                    sw_emf.setImageResource(R.drawable.switch_off);
                }
    }


    /**
     * Sends the toolbar up arrow through onBackPressed so the ad request runs for it too.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then requests an ad; a failure there is only
        // printed.
        super.onBackPressed();

        try {
            AdsHandling.getInstance().showAds();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
