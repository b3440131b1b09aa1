package com.lorvaren.toolkit.free.activities;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lorvaren.toolkit.free.AdsHandling;
import com.lorvaren.toolkit.free.R;

/**
 * Bubble level: reads the accelerometer while shown, and moves the bubble away from the centre in
 * proportion to the tilt about each axis, toward the side that is up.
 */
public class Level extends AppCompatActivity implements SensorEventListener {

    SensorManager sensorManager;
    TextView tiltX, tiltY;
    View levelArea, bubble;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Level");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        tiltX = findViewById(R.id.txt_tilt_x);
        tiltY = findViewById(R.id.txt_tilt_y);
        levelArea = findViewById(R.id.level_area);
        bubble = findViewById(R.id.bubble);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    /**
     * Flat on a table the accelerometer reads gravity on z alone. Tilting the right edge down
     * makes x negative, tilting the top edge down makes y negative.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double angleX = Math.toDegrees(Math.atan2(x, z));
        double angleY = Math.toDegrees(Math.atan2(y, z));
        tiltX.setText("X " + Math.round(angleX) + (char) 0x00B0);
        tiltY.setText("Y " + Math.round(angleY) + (char) 0x00B0);

        // 90 degrees or more puts the bubble at the edge of the level area.
        float rangeX = (levelArea.getWidth() - bubble.getWidth()) / 2f;
        float rangeY = (levelArea.getHeight() - bubble.getHeight()) / 2f;
        bubble.setTranslationX(rangeX * (float) Math.max(-1, Math.min(1, angleX / 90)));
        bubble.setTranslationY(-rangeY * (float) Math.max(-1, Math.min(1, angleY / 90)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Routes the toolbar up arrow through onBackPressed, so it also finishes the screen and
     * triggers the ad.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            AdsHandling.getInstance().showAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
