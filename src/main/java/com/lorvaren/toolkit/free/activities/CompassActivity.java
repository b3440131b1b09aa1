/*
 * Runs a compass screen that switches among a plain dial, two camera-backed dials and two map
 * dials, while a bound service receives the compass and location listener calls this activity
 * makes. onCreate binds the views and the map fragment, probes for an orientation or magnetic
 * sensor and asks for storage permission. onResume starts and binds the service once camera
 * permission allows it and reopens the camera for the camera modes; onPause and onBackPressed undo
 * that work. The location client is built in onMapReady or after the location prompt, and
 * onConnected passes the service's listener to fused location updates. The string current_mode
 * carries the chosen mode across onClick, onResume, onBackPressed and the screenshot path.
 */
package com.lorvaren.toolkit.free.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.lorvaren.toolkit.free.AdsHandling;
import com.lorvaren.toolkit.free.Dialogs.CaliberationDialog;
import com.lorvaren.toolkit.free.Dialogs.CompassSensorNotPresent;
import com.lorvaren.toolkit.free.Dialogs.GpsDisabled;
import com.lorvaren.toolkit.free.R;
import com.lorvaren.toolkit.free.SharedPreferences.PrefManager;
import com.lorvaren.toolkit.free.classes.ReUsableMethods;
import com.lorvaren.toolkit.free.interfaces.GpsEnableRequestListener;
import com.lorvaren.toolkit.free.services.CameraPreview;
import com.lorvaren.toolkit.free.services.FlashServiceForMotorola;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Implements the map-ready, client-connection and click callbacks itself, so `this` is passed as
 * the listener to getMapAsync, the location client builder and every clickable view in onCreate.
 */
public class CompassActivity extends AppCompatActivity implements

        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener {
    MenuItem actionCompassThemes;
    MenuItem actionCompassMode;
    /**
     * Filled in by onCreateOptionsMenu when the toolbar menu is inflated, so they stay null until
     * the menu has been built.
     */
    MenuItem actionCaliberation, actionLock;
    Toolbar toolbar;
    /**
     * The camera, map, marker and views are static, so they outlive this instance. Each new
     * instance overwrites the view references in onCreate, and onPause and onBackPressed release
     * the camera.
     */
    public static Camera mCam;
    Intent intent;
    public PrefManager prefManager;
    public static GoogleMap mMap;
    public static Marker myMarker;
    CameraPreview cameraPreview;
    /**
     * Request codes that onRequestPermissionsResult and onActivityResult compare against to tell
     * the prompts apart, so the four values must stay distinct from one another.
     */
    int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 777;
    int Camera_permission_request_code = 999;
    int WRITE_EXTERNAL_STORAGE_CODE = 666;
    int GPS_ENABLE_REQUEST = 888;
    /**
     * Read by onClick when switching to a camera or map mode: when true the camera preview is
     * taken as already present and StartCameraPreview is not called again.
     */
    public static boolean isSurfaceAlive;
    public static TextView degree, direction, emf;
    public static TextView txt_latitude, txt_longitude, txt_location;
    public static TextView txtSN, txtWE;
    public static TextView txt_latitudeValue, txt_longitudeValue;
    public static ImageView imageView, comp_mode_select,
            screenShot, comp_mode_location, compassThemes, coordinate_lines;
    TextView default_mode, standard_mode, night_mode, map_mode, satellite_mode;
    FrameLayout mapContainer, dummyListener;
    public static SupportMapFragment mapFragment;
    FrameLayout telescopeMask, myCamPreview;
    LinearLayout ll_compassModes, defLayout, standLayout, nightLayout, mapLayout, satLayout;
    /**
     * Holds one of five strings, "default_mode", "standard_mode", "night_mode", "map_mode" or
     * "satellite_mode"; onClick, onResume, onBackPressed and CaptureMapScreen all branch on it, so
     * a new mode needs a new literal in each of those places.
     */
    public String current_mode = "default_mode";


    /**
     * Null until onServiceConnected casts the binder; the calls on it elsewhere are guarded by
     * mBounded or a null check.
     */
    FlashServiceForMotorola mServer;
    boolean deviceHasMagneticSensor = false;
    /**
     * The onCreate probe sets at most one of the two sensor flags. Only this one decides whether
     * the service's compass listener is registered on connect, resume and unlock.
     */
    boolean deviceHasCompassSensor = false;
    /**
     * Tracks whether the service's compass listener is currently registered, so that onPause and
     * the lock item call UnregisterCompassListener only when a registration took place.
     */
    boolean listenerRegistered = false;
    LocationManager locManager;
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    /**
     * Toggled by the lock item in the toolbar menu; while true, onServiceConnected and onResume
     * skip registering the compass listener, so the dial keeps its last heading.
     */
    boolean compass_locked = false;
    /**
     * Set when the user denies the prompt, so onResume does not ask again on every return.
     */
    boolean cameraPermissionDenied = false, locationPermissionDenied = false;

    /**
     * Sets up the toolbar, the map fragment, the ad, every view and its click listener, and then
     * probes the sensors. The map itself arrives later through onMapReady, so nothing here may use
     * mMap or mGoogleApiClient.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        prefManager = new PrefManager(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just passed to setSupportActionBar, which is why
        // these calls can follow without a null check.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Asynchronous: onMapReady runs later and is what creates the location client, so
        // mGoogleApiClient stays null until then.
        mapFragment.getMapAsync(this);

        //Bind View To XML
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        degree = findViewById(R.id.txtDegree);
        // Starts the readout at 180 followed by the degree sign until the service writes a live
        // heading into this static view.
        degree.setText("180"+ (char) 0x00B0);
        imageView = findViewById(R.id.imgCompass);
        comp_mode_select = findViewById(R.id.comp_mode_btn);
        comp_mode_location = findViewById(R.id.comp_mode_loc_btn);
        screenShot = findViewById(R.id.screen_shot);
        coordinate_lines = findViewById(R.id.coordinate_lines);

        emf = findViewById(R.id.txt_emf);
        txt_latitude = findViewById(R.id.txt_latittude);
        txt_longitude = findViewById(R.id.txt_longitude);
        txt_location = findViewById(R.id.txt_location);
        direction = findViewById(R.id.txt_direction);
        txtSN = findViewById(R.id.txtSN);
        txtWE = findViewById(R.id.txtWE);
        txt_latitudeValue = findViewById(R.id.txt_latitudeValue);
        txt_longitudeValue = findViewById(R.id.txt_longitudeValue);

        default_mode = findViewById(R.id.default_mode);
        standard_mode = findViewById(R.id.standard_mode);
        night_mode = findViewById(R.id.night_mode);
        map_mode = findViewById(R.id.map_mode);
        satellite_mode = findViewById(R.id.satellite_mode);

        myCamPreview = findViewById(R.id.mySurfaceView);
        telescopeMask = findViewById(R.id.telescope);
        mapContainer = findViewById(R.id.mapContainer);

        dummyListener = findViewById(R.id.dummyListener);
        ll_compassModes = findViewById(R.id.ll_compassModes);
        defLayout = findViewById(R.id.default_mode_layout);
        standLayout = findViewById(R.id.standard_mode_layout);
        nightLayout = findViewById(R.id.night_mode_layout);
        mapLayout = findViewById(R.id.map_mode_layout);
        satLayout = findViewById(R.id.satellite_mode_layout);

        //Bind Listeners
        default_mode.setOnClickListener(this);
        standard_mode.setOnClickListener(this);
        night_mode.setOnClickListener(this);
        map_mode.setOnClickListener(this);
        satellite_mode.setOnClickListener(this);

        dummyListener.setOnClickListener(this);
        comp_mode_select.setOnClickListener(this);
        comp_mode_location.setOnClickListener(this);
        screenShot.setOnClickListener(this);
        //Managed Permissions
        checkPermission();
        //Check which compass sensors are available
        SensorManager senseMag = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Each pass asks the same two getDefaultSensor questions, so the loop ends on its first
        // pass: an orientation sensor sets deviceHasCompassSensor, otherwise a magnetic sensor
        // sets deviceHasMagneticSensor, otherwise neither flag changes. On a device with an empty
        // sensor list the body never runs and both flags stay false.
        List<Sensor> deviceSensors = senseMag.getSensorList(Sensor.TYPE_ALL);
        for (int i = 0; i < deviceSensors.size(); i++) {
            if (senseMag.getDefaultSensor(Sensor.TYPE_ORIENTATION) !=null) {
                deviceHasCompassSensor = true;
                break;
            } else if (senseMag.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
                deviceHasMagneticSensor = true;
                break;
            }
        }
        //Caliberation Dialog
        try {
            // The calibration dialog appears on start only when the stored preference asks for it
            // and an orientation sensor was found; the menu item can still open it at any time.
            if (prefManager.getCaliberateDialog() && deviceHasCompassSensor) {
                CaliberationDialog caliberationDialog = new CaliberationDialog(CompassActivity.this);
                caliberationDialog.show();
            }} catch (NullPointerException e){}

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar up arrow through onBackPressed, so it gets the same service unbinding,
        // camera release and ad as the hardware back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkPermission() {
        if (ActivityCompat.checkSelfPermission(CompassActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //not granted
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_CODE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.compass_menu, menu);
        actionCaliberation = menu.findItem(R.id.action_caliberation);
        actionLock = menu.findItem(R.id.action_lock);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the overflow menu is about to show, so opening the menu also closes the
        // compass mode picker.
        ll_compassModes.setVisibility(View.GONE);
        return super.onPrepareOptionsMenu(menu);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu choice also closes the mode picker before the item is handled.
        ll_compassModes.setVisibility(View.GONE);
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent intent = new Intent(CompassActivity.this, CompassSettings.class);
                startActivity(intent);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_caliberation:
                if (!isFinishing()) {
                    CaliberationDialog caliberationDialog = new CaliberationDialog(CompassActivity.this);
                    caliberationDialog.show();
                }
                break;
            // Lock toggle. From unlocked: if the service is bound and the listener registered, the
            // listener is removed, the icon becomes the open lock and the flag is set. From
            // locked: if bound and an orientation sensor exists the listener is registered again,
            // the icon goes back and the flag is cleared.
            case R.id.action_lock:
                if (!compass_locked) {
                    if (mBounded) {
                        if (listenerRegistered) {
                            mServer.UnregisterCompassListener();
                        }
                    }
                    item.setIcon(R.drawable.unlock_icon);
                    compass_locked = true;
                } else {
                    if (mBounded) {
                        if (deviceHasCompassSensor) {
                            mServer.registerCompassListener();
                            listenerRegistered = true;
                        } else {
                            listenerRegistered = false;
                        }
                    }
                    item.setIcon(R.drawable.ic_lock_icon);
                    compass_locked = false;
                }
                break;
        }
        return true;
    }

    /**
     * Set in onServiceConnected; every call through mServer in this class is placed behind this
     * flag or a null check.
     */
    boolean mBounded;
    /**
     * One connection object shared by every bindService call in onResume and
     * onRequestPermissionsResult and by unbindService in onBackPressed; unbinding needs this same
     * instance.
     */
    ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            Toast.makeText(CompassActivity.this, "break", Toast.LENGTH_SHORT).show();
        }

        // Receives the service instance from its binder, registers the compass listener when an
        // orientation sensor exists and the dial is unlocked, or otherwise shows the no-sensor
        // dialog. It then starts fused location updates if the client is already connected.
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mBounded = true;
            Log.d("sevice_binded", mBounded + "");
            FlashServiceForMotorola.MyBinder mLocalBinder = (FlashServiceForMotorola.MyBinder) binder;
            mServer = mLocalBinder.MyServiceInstance();
            if (deviceHasCompassSensor) {
                // A locked dial stays still when the service connects again.
                if (!compass_locked) {
                    mServer.registerCompassListener();
                    listenerRegistered = true;
                }
            } else {
                CompassSensorNotPresent compassSensorNotPresent = new CompassSensorNotPresent(CompassActivity.this);
                compassSensorNotPresent.show();
                listenerRegistered = false;
            }
            // Covers the case where the location client connected before the service was bound; in
            // the other order onConnected makes the same request itself once mBounded is true.
            if (ContextCompat.checkSelfPermission(CompassActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Kept in a field because onRequestPermissionsResult reuses it to start and bind the
            // service once the camera prompt is granted.
            intent = new Intent(CompassActivity.this, FlashServiceForMotorola.class);
            // Below API 23 permissions are granted at install, so the else branch starts or binds
            // the service without any prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (!cameraPermissionDenied) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, Camera_permission_request_code);
                    }
                } else {
                    // Permission granted, start and bind the service
                    if (!new ReUsableMethods(this).isMyServiceRunning(FlashServiceForMotorola.class)) {
                        startService(intent);
                        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                    } else {
                        //service already running, only bind
                        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                    }
                }
            } else {
                if (!new ReUsableMethods(this).isMyServiceRunning(FlashServiceForMotorola.class)) {
                    startService(intent);
                    bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                } else {
                    //service already running, only bind
                    bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                }
            }
            // Reapplied on each resume so that changes made on the settings screen show up when
            // the user comes back.
            setUserSettings();
            if (current_mode.equalsIgnoreCase("default_mode")) {
                setSelectedCompass();
            }
            // The camera modes open the camera again that onPause released.
            if (current_mode.equals("standard_mode") || current_mode.equals("night_mode")) {
                StartCameraPreview();
            }
            // The prompt fires only when both fine and coarse location are missing, and it asks
            // only for fine location; a denial sets locationPermissionDenied in the result handler
            // so later resumes stay quiet.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (!locationPermissionDenied) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
                }
            }
            //there is server and binded already
            if (mBounded) {
                if (deviceHasCompassSensor && !compass_locked) {
                    mServer.registerCompassListener();
                    listenerRegistered = true;
                } else {
                    listenerRegistered = false;
                }
                // The client is null until onMapReady builds it, and on API 23+ it is built only
                // if fine location was already granted then, or later when the prompt grants it.
                if (mGoogleApiClient != null && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBounded) {
            // Only unregister if the listener was not already unregistered by the compass lock
            if (listenerRegistered) {
                mServer.UnregisterCompassListener();
            }
            //unregister location listeners while paused
            if (mServer != null) {
                mServer.unRegisterLocationListener();
            }

            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                // Removes the same listener object that requestLocationUpdates received, which is
                // what lets the fused provider find and drop that registration.
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mServer.locationListener);
            }
        }
        // The camera is released while paused so other apps can have it; onResume opens it again.
        if (mCam != null) {
            myCamPreview.removeAllViews();
            mCam.release();
            mCam = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onBackPressed() {

        if (current_mode != "default_mode") {
            current_mode = "default_mode";
        }
        if (mBounded) {
            try {
                if (mServer != null) {
                    mServer.unRegisterLocationListener();
                }
                // unbindService throws when the connection is not bound, and the surrounding catch
                // also absorbs that, so the camera release after it is skipped in that case.
                unbindService(mConnection);
                myCamPreview.removeAllViews();
                if (mCam != null) {
                    mCam.release();
                    mCam = null;
                    Log.d("is_null", mCam + "");
                }
            } catch (Exception e) {

            }
        }
        super.onBackPressed();
        try {
            // Runs after super.onBackPressed, so the ad is requested while the activity is
            // finishing; any failure from the ad helper is only printed.
            AdsHandling.getInstance().showAds();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty results mean the request was cancelled.
        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_LOCATION && grantResults.length > 0) {
            // Reads the current permission state instead of grantResults, so a grant of coarse
            // location alone is enough to pass this check.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                locationPermissionDenied = true;
                return;
            }
            // onMapReady builds the client only when location is already granted.
            if (mGoogleApiClient == null) {
                buildGoogleApiClient();
            } else if (mBounded) {
                // The client already exists here, so only the update request is missing; it needs
                // the bound service because the listener belongs to it.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
            }
        }

        if (requestCode == WRITE_EXTERNAL_STORAGE_CODE && grantResults.length > 0) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                // Permission has already been granted
                Log.d("MSGGGG", "GRANTED");
            }
        }
        // On a camera grant the service is started and bound. On a denial with a non-empty result
        // the flag stops onResume from asking again, while a cancelled prompt with empty results
        // leaves the flag false so the next resume asks once more.
        if (requestCode == Camera_permission_request_code) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (!new ReUsableMethods(this).isMyServiceRunning(FlashServiceForMotorola.class)) {
                    startService(intent);
                    bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                } //service already running, only bind
                else {
                    bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                }
            } else {
                // Permission Denied
                cameraPermissionDenied = grantResults.length > 0;
                return;
            }
        }

    }

    /**
     * Picks the capture path by mode: the two map modes go through the map's own snapshot, every
     * other mode through the window's drawing cache. An ad is requested right after, before an
     * asynchronous map capture has finished writing.
     */
    public void CaptureMapScreen() {
        if (current_mode.equals("satellite_mode") || current_mode.equals("map_mode")) {
            mapScreenshot();
        } else {
            takeScreenshot();
        }
        try {
            AdsHandling.getInstance().showAds();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Asynchronous capture: mMap.snapshot hands a bitmap of the map to the callback, which posts
     * the file work to a Handler. That work draws the map bitmap and then the window's drawing
     * cache onto one display-sized bitmap and saves it as a PNG.
     */
    private void mapScreenshot() {

        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {

            Bitmap bitmap;
            String path;

            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                bitmap = snapshot;
                // Uses the same CompassScreenshots folder under the external storage root as
                // takeScreenshot, so both capture paths write into one directory.
                String screen_shot_path = Environment.getExternalStorageDirectory().getPath();
                path = screen_shot_path + "/CompassScreenshots/";
                // A Handler made here is tied to the looper of the thread running the callback, so
                // the file work runs after onSnapshotReady has returned.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            File dir_image = new File(path);
                            if (!dir_image.exists()) {
                                // mkdir creates only the last path segment, which is enough
                                // because its parent is the storage root itself.
                                dir_image.mkdir();
                            }
                            // The name is built from the current time in milliseconds, so a clock
                            // reading of 123456 gives Screenshot_123456.png; two captures in the
                            // same millisecond would share one file.
                            FileOutputStream out = new FileOutputStream((path + "Screenshot_" + System.currentTimeMillis() + ".png"));
                            View v = getWindow().getDecorView();
                            v.buildDrawingCache();
                            // Sized to the full display in 32-bit ARGB, so for example a 1080 by
                            // 1920 display gives a bitmap of about 8 MB before compression.
                            Bitmap bmp = Bitmap.createBitmap(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bmp);
                            int y = 280;

                            // draw the map snapshot below the toolbar, then the window content over it
                            canvas.drawBitmap(bitmap, 0, y, null);
                            Matrix mImageMatrix = new Matrix();
                            // An identity matrix places the window capture at the origin on top of
                            // the map, so the compass overlay and the toolbar cover the map where
                            // they are drawn.
                            canvas.drawBitmap(v.getDrawingCache(), mImageMatrix, null);
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                            Toast.makeText(CompassActivity.this, "Screenshot Saved at " + path, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        };
        mMap.snapshot(callback);
    }

    /**
     * Synchronous capture for the dial and camera modes: copies the root view's drawing cache into
     * a new bitmap and writes it as a JPEG at quality 100 into the same folder as mapScreenshot.
     */
    private void takeScreenshot() {
        String screen_shot_path = Environment.getExternalStorageDirectory().getPath();
        File screen_shot_folder = new File(screen_shot_path + "/CompassScreenshots/");
        if (!screen_shot_folder.exists()) {
            screen_shot_folder.mkdir();
        }

        try {
            String screen_shot_name = screen_shot_path + "/CompassScreenshots/Screenshot_" + System.currentTimeMillis() + ".jpg";
            // create bitmap screen capture
            View v1 = getWindow().peekDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The copy is taken before the cache is disabled, since turning the drawing cache off
            // discards the cached bitmap that getDrawingCache returned.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(screen_shot_name);
            FileOutputStream fout = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            Toast.makeText(this, "Screenshot Saved at " + screen_shot_path + "/CompassScreenshots/", Toast.LENGTH_SHORT).show();

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GPS_ENABLE_REQUEST) {
            if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (!isFinishing()) {
                    final GpsDisabled gpsDisabled = new GpsDisabled(CompassActivity.this);
                    gpsDisabled.setGpsEnableRequestListener(new GpsEnableRequestListener() {
                        @Override
                        public void onEnableRequest() {
                            gpsDisabled.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, GPS_ENABLE_REQUEST);
                        }

                        @Override
                        public void onDismiss() {
                            gpsDisabled.dismiss();
                        }
                    });
                    gpsDisabled.show();
                }

            } else {
                // Either fine or coarse location is enough to continue here; with neither granted
                // the method returns without asking.
                if (ActivityCompat.checkSelfPermission(CompassActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(CompassActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // mGoogleApiClient is not null-checked here. This depends on the client having
                // been built, which on API 23+ happens only when fine location was granted at
                // map-ready time or at the prompt.
                if (mBounded) {
                    // Relies on mLocationRequest, which onConnected assigns before it shows the
                    // GPS dialog, so the request exists by the time settings return here.
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the back camera when none is held, then clears the preview container and adds a
     * CameraPreview sized to the container's current width and height. When mCam is already open
     * it adds a new preview to the container without clearing it first.
     */
    public void StartCameraPreview() {
        if (mCam == null) {
            try {
                mCam = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            } catch (Exception e) {
                // A failed open is only logged; mCam stays null and the next try block still runs
                // with that null camera.
                Log.d("whyIsnot_null", "Error while opening camera" + e);
            }
            try {
                myCamPreview.removeAllViews();
                cameraPreview = new CameraPreview(CompassActivity.this, mCam, myCamPreview.getWidth(), myCamPreview.getHeight());
                myCamPreview.setVisibility(View.VISIBLE);
                myCamPreview.addView(cameraPreview);
            } catch (Exception ex) {
            }
        } else {
            cameraPreview = new CameraPreview(CompassActivity.this, mCam, myCamPreview.getWidth(), myCamPreview.getHeight());
            myCamPreview.setVisibility(View.VISIBLE);
            myCamPreview.addView(cameraPreview);
        }
    }

    /**
     * Restores the plain dial image; the other modes set their own dial images directly in
     * onClick.
     */
    public void setSelectedCompass() {
        imageView.setImageResource(R.drawable.compass);

    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The request is stored even on the GPS-off path so that onActivityResult and onResume
            // have it once GPS is turned on.
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(60 * 60 * 1000);
            mLocationRequest.setFastestInterval(60 * 60 * 1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            if (!isFinishing()) {
                final GpsDisabled gpsDisabled = new GpsDisabled(CompassActivity.this);
                gpsDisabled.setGpsEnableRequestListener(new GpsEnableRequestListener() {
                    @Override
                    public void onEnableRequest() {
                        gpsDisabled.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, GPS_ENABLE_REQUEST);
                    }

                    @Override
                    public void onDismiss() {
                        gpsDisabled.dismiss();
                    }
                });
                gpsDisabled.show();
            }

        } else {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(60 * 60 * 1000);
            mLocationRequest.setFastestInterval(60 * 60 * 1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                // When the service is not yet bound, onServiceConnected later makes this same
                // update request because it finds the client already connected.
                if (mBounded) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                    mServer.registerLocationListener();
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setIndoorEnabled(true);
        if (mMap != null)
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // On API 23+ the location client is built only if fine location is granted when the map
        // becomes ready. Otherwise mGoogleApiClient stays null until the prompt grants it, which is
        // why the other paths check it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
            }
        } else
            buildGoogleApiClient();

    }

    /**
     * Registers this activity for both connection callbacks and starts connecting; connect returns
     * at once and onConnected or onConnectionFailed follows later.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Maps four display preferences onto the readout views. Hidden views use INVISIBLE rather than
     * GONE, so they keep their layout space and the remaining readouts do not shift.
     */
    private void setUserSettings() {
        if (prefManager != null) {
            if (prefManager.ShowLatLng()) {
                txt_latitude.setVisibility(View.VISIBLE);
                txt_longitude.setVisibility(View.VISIBLE);
                txt_latitudeValue.setVisibility(View.VISIBLE);
                txt_longitudeValue.setVisibility(View.VISIBLE);
            } else {
                txt_latitude.setVisibility(View.INVISIBLE);
                txt_longitude.setVisibility(View.INVISIBLE);
                txt_latitudeValue.setVisibility(View.INVISIBLE);
                txt_longitudeValue.setVisibility(View.INVISIBLE);
            }
            if (prefManager.ShowAngles()) {
                degree.setVisibility(View.VISIBLE);
                direction.setVisibility(View.VISIBLE);
            } else {
                degree.setVisibility(View.INVISIBLE);
                direction.setVisibility(View.INVISIBLE);
            }
            if (prefManager.ShowLocation()) {
                txt_location.setVisibility(View.VISIBLE);
            } else {
                txt_location.setVisibility(View.INVISIBLE);
            }
            if (prefManager.ShowEmf()) {
                emf.setVisibility(View.VISIBLE);
            } else {
                emf.setVisibility(View.INVISIBLE);
            }

        }
    }

    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.default_mode:
                ll_compassModes.setVisibility(View.GONE);
                if (!current_mode.equalsIgnoreCase("default_mode")) {
                    current_mode = "default_mode";
                    // Leaving for the default dial removes the camera view but keeps mCam open;
                    // onPause and onBackPressed release it.
                    if (CompassActivity.isSurfaceAlive) {
                        myCamPreview.removeAllViews();
                        Log.d("is_null", mCam + "");
                    }
                    telescopeMask.setVisibility(View.GONE);
                    setSelectedCompass();
                    coordinate_lines.setVisibility(View.GONE);
                    mapContainer.setVisibility(View.GONE);
                }
                comp_mode_location.setVisibility(View.INVISIBLE);
                try {
                    AdsHandling.getInstance().showAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The overlay is shown together with the picker by the picker button, so a tap
            // anywhere outside the picker closes both.
            case R.id.dummyListener:
                ll_compassModes.setVisibility(View.GONE);
                dummyListener.setVisibility(View.GONE);

                break;

            // Camera dial without grid lines: hides the map, stops the service's location listener
            // and reuses the preview when the surface is alive, otherwise opens it through
            // StartCameraPreview.
            case R.id.standard_mode:
                ll_compassModes.setVisibility(View.GONE);
                if (!current_mode.equalsIgnoreCase("standard_mode")) {
                    current_mode = "standard_mode";
                    if (CompassActivity.isSurfaceAlive) {
                        Log.d("is_null", mCam + "");
                        if (mServer != null) {
                            mServer.unRegisterLocationListener();
                        }
                        mapContainer.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.standard_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.GONE);


                    } else {

                        mapContainer.setVisibility(View.GONE);
                        if (mServer != null) {
                            mServer.unRegisterLocationListener();
                        }
                        StartCameraPreview();
                        Log.d("is_null", mCam + "");
                        imageView.setImageResource(R.drawable.standard_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.GONE);

                    }
                }
                comp_mode_location.setVisibility(View.INVISIBLE);
                try {
                    AdsHandling.getInstance().showAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Same camera handling as the standard mode, but with the night dial and the night
            // grid drawn over the preview through coordinate_lines.
            case R.id.night_mode:
                ll_compassModes.setVisibility(View.GONE);
                if (!current_mode.equalsIgnoreCase("night_mode")) {
                    current_mode = "night_mode";
                    if (CompassActivity.isSurfaceAlive) {
                        mapContainer.setVisibility(View.GONE);
                        if (mServer != null) {
                            mServer.unRegisterLocationListener();
                        }
                        Log.d("is_null", mCam + "");
                        imageView.setImageResource(R.drawable.night_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.night_compass_top_lines);
                    } else {
                        mapContainer.setVisibility(View.GONE);
                        if (mServer != null) {
                            mServer.unRegisterLocationListener();
                        }
                        StartCameraPreview();
                        Log.d("is_null", mCam + "");
                        imageView.setImageResource(R.drawable.night_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.night_compass_top_lines);
                    }
                }
                comp_mode_location.setVisibility(View.INVISIBLE);
                try {
                    AdsHandling.getInstance().showAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Shows the map behind the map dial and its grid. When a camera surface is alive its
            // views are removed first; mCam itself stays open until onPause or onBackPressed.
            case R.id.map_mode:
                ll_compassModes.setVisibility(View.GONE);
                if (!current_mode.equalsIgnoreCase("map_mode")) {
                    current_mode = "map_mode";
                    if (CompassActivity.isSurfaceAlive) {
                        myCamPreview.removeAllViews();
                        Log.d("is_null", mCam + "");
                        // The type is set back to normal on each entry, which undoes the satellite
                        // type that satellite_mode leaves on the shared map.
                        if (mMap != null)
                            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mapContainer.setVisibility(View.VISIBLE);
                        telescopeMask.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.map_compass);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);
                    } else {
                        if (mMap != null)
                            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mapContainer.setVisibility(View.VISIBLE);
                        telescopeMask.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.map_compass);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);
                    }
                    // The location button is visible only in the two map modes; the default and
                    // camera modes set it invisible.
                    comp_mode_location.setVisibility(View.VISIBLE);
                }
                try {
                    AdsHandling.getInstance().showAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Same layout as the map mode, with the only difference that the shared map is
            // switched to satellite imagery.
            case R.id.satellite_mode:
                ll_compassModes.setVisibility(View.GONE);
                if (!current_mode.equalsIgnoreCase("satellite_mode")) {
                    current_mode = "satellite_mode";
                    if (CompassActivity.isSurfaceAlive) {
                        myCamPreview.removeAllViews();
                        Log.d("is_null", mCam + "");
                        Log.d("is_null", "IF");
                        mapContainer.setVisibility(View.VISIBLE);
                        telescopeMask.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.map_compass);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);
                        if (mMap != null) {
                            Log.d("is_null", "IF_MAP");
                            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        }
                    } else {
                        mapContainer.setVisibility(View.VISIBLE);
                        telescopeMask.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.map_compass);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);
                        if (mMap != null) {
                            Log.d("is_null", "ELSE_MAP");
                            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        }

                    }
                    comp_mode_location.setVisibility(View.VISIBLE);
                }
                try {
                    AdsHandling.getInstance().showAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Opens the mode picker. All five items and their rows are first reset to the
            // unselected look, then only the entry matching current_mode is highlighted; this
            // order ensures one highlight at a time, whichever mode was active before.
            case R.id.comp_mode_btn:
                default_mode.setTextColor(getResources().getColor(R.color.unselected_menu_item));
                standard_mode.setTextColor(getResources().getColor(R.color.unselected_menu_item));
                night_mode.setTextColor(getResources().getColor(R.color.unselected_menu_item));
                map_mode.setTextColor(getResources().getColor(R.color.unselected_menu_item));
                satellite_mode.setTextColor(getResources().getColor(R.color.unselected_menu_item));

                default_mode.setBackground(getResources().getDrawable(R.drawable.mode_menu_item_background));
                standard_mode.setBackground(getResources().getDrawable(R.drawable.mode_menu_item_background));
                night_mode.setBackground(getResources().getDrawable(R.drawable.mode_menu_item_background));
                map_mode.setBackground(getResources().getDrawable(R.drawable.mode_menu_item_background));
                satellite_mode.setBackground(getResources().getDrawable(R.drawable.mode_menu_item_background));

                defLayout.setBackground(getResources().getDrawable(R.drawable.mode_menu_item_background));
                standLayout.setBackground(getResources().getDrawable(R.drawable.mode_menu_item_background));
                nightLayout.setBackground(getResources().getDrawable(R.drawable.mode_menu_item_background));
                mapLayout.setBackground(getResources().getDrawable(R.drawable.mode_menu_item_background));
                satLayout.setBackground(getResources().getDrawable(R.drawable.mode_menu_item_background));
                if (current_mode.equals("default_mode")) {
                    default_mode.setBackground(getResources().getDrawable(R.drawable.selected_menu_item));
                    defLayout.setBackground(getResources().getDrawable(R.drawable.selected_menu_item));
                    default_mode.setTextColor(getResources().getColor(R.color.white));
                } else if (current_mode.equals("standard_mode")) {
                    standard_mode.setBackground(getResources().getDrawable(R.drawable.selected_menu_item));
                    standLayout.setBackground(getResources().getDrawable(R.drawable.selected_menu_item));
                    standard_mode.setTextColor(getResources().getColor(R.color.white));
                } else if (current_mode.equals("night_mode")) {
                    night_mode.setBackground(getResources().getDrawable(R.drawable.selected_menu_item));
                    nightLayout.setBackground(getResources().getDrawable(R.drawable.selected_menu_item));
                    night_mode.setTextColor(getResources().getColor(R.color.white));
                } else if (current_mode.equals("map_mode")) {
                    map_mode.setBackground(getResources().getDrawable(R.drawable.selected_menu_item));
                    mapLayout.setBackground(getResources().getDrawable(R.drawable.selected_menu_item));
                    map_mode.setTextColor(getResources().getColor(R.color.white));
                } else if (current_mode.equals("satellite_mode")) {
                    satellite_mode.setBackground(getResources().getDrawable(R.drawable.selected_menu_item));
                    satLayout.setBackground(getResources().getDrawable(R.drawable.selected_menu_item));
                    satellite_mode.setTextColor(getResources().getColor(R.color.white));
                }
                // The overlay appears together with the picker, so a tap outside the picker goes
                // to the dummyListener case and closes both.
                ll_compassModes.setVisibility(View.VISIBLE);
                dummyListener.setVisibility(View.VISIBLE);
                try {
                    AdsHandling.getInstance().showAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Rebuilds the one-hour request and, with fine location granted and the service bound,
            // asks for updates again and registers the service's location listener. The try block
            // keeps any exception, such as one from a client not built yet, from skipping the ad
            // call after it.
            case R.id.comp_mode_loc_btn:
                try {
                    mLocationRequest = new LocationRequest();
                    mLocationRequest.setInterval(60 * 60 * 1000);
                    mLocationRequest.setFastestInterval(60 * 60 * 1000);
                    mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        if (mBounded) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                            mServer.registerLocationListener();

                        }
                    }
                } catch (Exception e) {

                }
                try {
                    AdsHandling.getInstance().showAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Routes to CaptureMapScreen, which picks the map snapshot or the window capture by
            // current_mode.
            case R.id.screen_shot:
                CaptureMapScreen();
                break;


        }

    }
}
