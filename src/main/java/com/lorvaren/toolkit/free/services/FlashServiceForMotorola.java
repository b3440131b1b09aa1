/*
 * Feeds sensor readings and location updates into CompassActivity's static views. An orientation
 * listener turns the dial and writes heading and compass point, a magnetic listener writes field
 * strength, and two location listeners, one for Play services and one for the platform GPS
 * provider, both end in showLocation. Binding returns MyBinder, whose MyServiceInstance hands the
 * caller this instance so it can call the register and unregister pairs. onCreate must have run
 * first, since it sets the sensor manager, location manager and geocoder those calls use. Each
 * listener writes straight into CompassActivity's static fields, so those views must exist while
 * any listener is registered.
 */
package com.lorvaren.toolkit.free.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorvaren.toolkit.free.activities.CompassActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Started and bound by CompassActivity. It turns the compass sensors and location fixes into the
 * compass screen's static views.
 */
public class FlashServiceForMotorola extends Service {

    /**
     * Eight compass points 45 degrees apart, starting at north, so index i covers headings near i
     * * 45.
     */
    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private final IBinder binder = new MyBinder();
    private SensorManager sensorManager;
    private LocationManager locationManager;
    private Geocoder geocoder;

    public class MyBinder extends Binder {
        public FlashServiceForMotorola MyServiceInstance() {
            return FlashServiceForMotorola.this;
        }
    }

    /**
     * The orientation sensor's first value is the heading in degrees from north.
     */
    private final SensorEventListener compassListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float heading = event.values[0];
            // Turning the dial by the negative heading keeps its north mark pointing north as the
            // device turns.
            CompassActivity.imageView.setRotation(-heading);
            // The int cast truncates, so 90.4 shows as 90°.
            CompassActivity.degree.setText((int) heading + "" + (char) 0x00B0);
            // Rounds to the nearest 45-degree point: 90.4 / 45 = 2.009 gives 2, E; 200 / 45 = 4.44
            // gives 4, S; 350 / 45 = 7.78 rounds to 8, and the modulo wraps 8 back to 0, N.
            CompassActivity.direction.setText(DIRECTIONS[Math.round(heading / 45) % DIRECTIONS.length]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private final SensorEventListener magneticListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Length of the three-axis field vector in microtesla, e.g. (30, 40, 0) gives sqrt(900
            // + 1600) = 50, shown as "50 μT".
            double strength = Math.sqrt(event.values[0] * event.values[0]
                    + event.values[1] * event.values[1] + event.values[2] * event.values[2]);
            CompassActivity.emf.setText(Math.round(strength) + " μT");
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Handed to FusedLocationApi by CompassActivity.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            showLocation(location);
        }
    };

    /**
     * The same updates straight from the platform's GPS provider.
     */
    private final android.location.LocationListener platformLocationListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            showLocation(location);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(this, Locale.getDefault());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerCompassListener() {
        sensorManager.registerListener(compassListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        // The magnetic listener is registered only when that sensor exists; without it the field
        // text is never written.
        Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (magneticSensor != null) {
            sensorManager.registerListener(magneticListener, magneticSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void UnregisterCompassListener() {
        sensorManager.unregisterListener(compassListener);
        sensorManager.unregisterListener(magneticListener);
    }

    /**
     * The permission check is suppressed, so the caller must already hold location permission
     * before calling this.
     */
    @SuppressLint("MissingPermission")
    public void registerLocationListener() {
        // Minimum time and distance of 0 ask for every update the GPS provider produces.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, platformLocationListener);
    }

    public void unRegisterLocationListener() {
        // Removes only the platform listener; locationListener is not touched here.
        locationManager.removeUpdates(platformLocationListener);
    }

    private void showLocation(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Numbers are shown without sign and the hemisphere goes in its own letter: -33.5, -70.25
        // shows 33.5 S and 70.25 W. Exactly 0 counts as N or E.
        CompassActivity.txt_latitudeValue.setText(String.valueOf(Math.abs(latitude)));
        CompassActivity.txt_longitudeValue.setText(String.valueOf(Math.abs(longitude)));
        CompassActivity.txtSN.setText(latitude < 0 ? "S" : "N");
        CompassActivity.txtWE.setText(longitude < 0 ? "W" : "E");

        try {
            // Asks for at most one address. A null or empty result, or an IOException, leaves the
            // previous address text in place.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                CompassActivity.txt_location.setText(addresses.get(0).getAddressLine(0));
            }
        } catch (IOException e) {
            Log.d("FlashService", "No address for this location: " + e);
        }

        // Until the map is ready no marker is placed. The first update creates the marker, later
        // ones move that same marker, and every update recentres the camera on it.
        if (CompassActivity.mMap != null) {
            LatLng latLng = new LatLng(latitude, longitude);
            if (CompassActivity.myMarker == null) {
                CompassActivity.myMarker = CompassActivity.mMap.addMarker(new MarkerOptions().position(latLng));
            } else {
                CompassActivity.myMarker.setPosition(latLng);
            }
            CompassActivity.mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }
}
