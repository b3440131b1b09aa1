/*
 * Drives CompassActivity under Robolectric as a phone would. setUp grants camera, location and
 * storage permissions, adds a magnetic sensor, turns GPS on, creates FlashServiceForMotorola and
 * registers its binder so the activity's bindService connects to that instance. Each test opens
 * the screen from HomeActivity's compass button with open(), then feeds sensor events, location
 * updates and clicks through the shadows, idling the main looper so posted work runs before
 * asserting. The activity keeps its camera, marker and surface flag in static fields, so setUp
 * clears them first and one test's state cannot leak into the next.
 */
package com.lorvaren.toolkit.free.activities;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvaren.toolkit.free.Dialogs.CaliberationDialog;
import com.lorvaren.toolkit.free.Dialogs.CompassSensorNotPresent;
import com.lorvaren.toolkit.free.Dialogs.GpsDisabled;
import com.lorvaren.toolkit.free.R;
import com.lorvaren.toolkit.free.services.CameraPreview;
import com.lorvaren.toolkit.free.services.FlashServiceForMotorola;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The compass screen with its permissions granted and its service bound, as a phone plays them.
 */
@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
    Application app;
    ShadowSensorManager sensors;
    /**
     * Added only by the tests that need a working compass; without it the screen treats the device
     * as having none.
     */
    Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
    Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    FlashServiceForMotorola service;
    ActivityController<CompassActivity> controller;

    @Before
    public void setUp() {
        CompassActivity.mCam = null;
        CompassActivity.myMarker = null;
        CompassActivity.isSurfaceAlive = false;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sensors = shadowOf(app.getSystemService(SensorManager.class));
        sensors.addSensor(magnetic);
        gps(true);
        // Created here rather than by the activity, so tests can reach its geocoder and the
        // activity binds to this same instance.
        service = Robolectric.buildService(FlashServiceForMotorola.class).create().get();
        // Makes bindService for this component deliver this service's binder to the activity's
        // connection.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FlashServiceForMotorola.class), service.onBind(null));
    }

    void gps(boolean on) {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * Opens the compass screen the way a user does, from the home screen's compass button.
     */
    CompassActivity open() {
        // The click does not launch anything; Robolectric records the intent, and
        // getNextStartedActivity returns it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_compass).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Starting from the home screen's intent gives the compass screen whatever extras the
        // button sends.
        controller = Robolectric.buildActivity(CompassActivity.class, intent).setup();
        // Runs the service connection callback and anything else the activity posted during setup.
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void send(Sensor sensor, float... values) {
        // Builds one event for the given sensor with the given values and hands it to the
        // registered listeners.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    static void click(CompassActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static int resourceOf(ImageView view) {
        // The resource id the view's drawable was loaded from, so drawables are compared by
        // resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sensorsTurnDialAndShowHeadingAndField() {
        sensors.addSensor(orientation);
        open();
        // 90.4 shows as "90°" after truncation, 90.4 / 45 rounds to 2 for E, and the dial turns to
        // -90.4.
        send(orientation, 90.4f, 0, 0);
        assertEquals("90\u00B0", CompassActivity.degree.getText().toString());
        assertEquals("E", CompassActivity.direction.getText().toString());
        assertEquals(-90.4f, CompassActivity.imageView.getRotation(), 0.01f);
        // Past 337.5 degrees the point wraps round to north.
        send(orientation, 350f, 0, 0);
        assertEquals("N", CompassActivity.direction.getText().toString());
        // 200 / 45 = 4.44 rounds to 4, S.
        send(orientation, 200f, 0, 0);
        assertEquals("S", CompassActivity.direction.getText().toString());
        // sqrt(30² + 40² + 0²) = 50.
        send(magnetic, 30f, 40f, 0f);
        assertEquals("50 \u03BCT", CompassActivity.emf.getText().toString());
    }

    @Test
    public void locationFixShowsCoordinatesAddressAndMarker() {
        sensors.addSensor(orientation);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Harbour Road");
        // The service's geocoder is read by field name, so renaming that field breaks this test;
        // it then answers every lookup with this one address.
        shadowOf((Geocoder) ReflectionHelpers.getField(service, "geocoder")).setFromLocation(Collections.singletonList(address));
        open();
        // Negative latitude and longitude come out as positive numbers with S and W.
        fix(-33.5, -70.25);
        assertEquals("33.5", CompassActivity.txt_latitudeValue.getText().toString());
        assertEquals("70.25", CompassActivity.txt_longitudeValue.getText().toString());
        assertEquals("S", CompassActivity.txtSN.getText().toString());
        assertEquals("W", CompassActivity.txtWE.getText().toString());
        assertEquals("1 Harbour Road", CompassActivity.txt_location.getText().toString());
        assertEquals(-33.5, CompassActivity.myMarker.getPosition().latitude, 0);
        // A later fix moves the same marker.
        fix(51.5, 0.125);
        assertEquals("N", CompassActivity.txtSN.getText().toString());
        assertEquals("E", CompassActivity.txtWE.getText().toString());
        // The marker stays the same object and is moved, so its longitude follows the new
        // location.
        assertEquals(0.125, CompassActivity.myMarker.getPosition().longitude, 0);
    }

    void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The location is delivered to the listeners registered for the GPS provider; idle lets
        // posted delivery run.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    @Test
    public void magnetometerAloneCountsAsNoCompass() {
        // Only the magnetic sensor from setUp is present, with no orientation sensor.
        open();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CompassSensorNotPresent);
        // Exactly one dialog is shown, so no calibration dialog opens on top of this one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gpsOffAsksToOpenLocationSettingsAndLocationButtonAsksForUpdates() {
        // GPS is off before the screen opens, so the GpsDisabled dialog is the one shown.
        gps(false);
        CompassActivity activity = open();
        GpsDisabled dialog = (GpsDisabled) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.enableGps).performClick();
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getAction());

        // With GPS now on, the map mode's location button asks for the updates.
        gps(true);
        click(activity, R.id.map_mode);
        fix(10.5, 20.5);
        // In map mode a location that arrives before the location button is pressed leaves the
        // latitude empty.
        assertEquals("", CompassActivity.txt_latitudeValue.getText().toString());
        click(activity, R.id.comp_mode_loc_btn);
        fix(10.5, 20.5);
        // After the button is pressed the next location reaches the text.
        assertEquals("10.5", CompassActivity.txt_latitudeValue.getText().toString());
    }

    @Test
    public void calibrationDialogStopsAfterDontShowAgainButMenuReopensIt() {
        sensors.addSensor(orientation);
        open();
        CaliberationDialog dialog = (CaliberationDialog) ShadowDialog.getLatestDialog();
        // Choosing not to show again must survive into the next compass screen opened.
        dialog.findViewById(R.id.btn_dont_show).performClick();
        assertFalse(dialog.isShowing());
        CompassActivity second = open();
        // Shown dialogs accumulate within a test, so a count of 1 means the second screen showed
        // no calibration dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        shadowOf(second).clickMenuItem(R.id.action_caliberation);
        CaliberationDialog again = (CaliberationDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // Opened from the menu, the dialog hides its don't-show-again button.
        assertEquals(View.GONE, again.findViewById(R.id.btn_dont_show).getVisibility());
    }

    @Test
    public void lockStopsDialAndUnlockRestartsIt() {
        sensors.addSensor(orientation);
        CompassActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_lock);
        send(orientation, 45f, 0, 0);
        // While locked, the 45-degree reading does not reach the text, which reads 180°.
        assertEquals("180\u00B0", CompassActivity.degree.getText().toString());
        // The dial stays locked when the screen is paused and resumed.
        controller.pause().resume();
        idle();
        send(orientation, 45f, 0, 0);
        assertEquals("180\u00B0", CompassActivity.degree.getText().toString());
        // A second click on the same item unlocks, and the next reading shows again.
        shadowOf(activity).clickMenuItem(R.id.action_lock);
        send(orientation, 45f, 0, 0);
        assertEquals("45\u00B0", CompassActivity.degree.getText().toString());
    }

    @Test
    public void modesSetDialCameraAndMapAndPanelHighlightsCurrentMode() {
        CompassActivity activity = open();
        click(activity, R.id.comp_mode_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_compassModes).getVisibility());
        // The panel highlights the current mode in white.
        assertEquals(activity.getResources().getColor(R.color.white),
                ((TextView) activity.findViewById(R.id.default_mode)).getCurrentTextColor());

        click(activity, R.id.standard_mode);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_compassModes).getVisibility());
        assertEquals(R.drawable.standard_compass, resourceOf(CompassActivity.imageView));
        // Standard mode adds a CameraPreview as the first child of the mySurfaceView container.
        SurfaceView preview = (CameraPreview) ((android.view.ViewGroup) activity.findViewById(R.id.mySurfaceView)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder does not create a surface by itself, so the test fires surfaceCreated on
        // each callback.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(CompassActivity.isSurfaceAlive);
        // The camera the activity opened is previewing on that surface.
        assertTrue(shadowOf(CompassActivity.mCam).isPreviewing());

        click(activity, R.id.night_mode);
        ImageView lines = activity.findViewById(R.id.coordinate_lines);
        assertEquals(R.drawable.night_compass, resourceOf(CompassActivity.imageView));
        assertEquals(R.drawable.night_compass_top_lines, resourceOf(lines));

        click(activity, R.id.map_mode);
        View map = CompassActivity.mapFragment.getView();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comp_mode_loc_btn).getVisibility());
        // Map mode removes the camera preview from its container.
        assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.mySurfaceView)).getChildCount());
        assertEquals(R.drawable.map_compass_top_lines, resourceOf(lines));
        int normal = ((ColorDrawable) map.getBackground()).getColor();
        click(activity, R.id.satellite_mode);
        // The map view's background colour changes when satellite mode is picked.
        assertTrue(normal != ((ColorDrawable) map.getBackground()).getColor());

        click(activity, R.id.comp_mode_btn);
        assertEquals(activity.getResources().getColor(R.color.white),
                ((TextView) activity.findViewById(R.id.satellite_mode)).getCurrentTextColor());
        // The panel now highlights satellite and dims the default entry.
        assertEquals(activity.getResources().getColor(R.color.unselected_menu_item),
                ((TextView) activity.findViewById(R.id.default_mode)).getCurrentTextColor());

        click(activity, R.id.default_mode);
        assertEquals(R.drawable.compass, resourceOf(CompassActivity.imageView));
        assertEquals(View.GONE, activity.findViewById(R.id.mapContainer).getVisibility());
        // Default mode leaves the location button INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.comp_mode_loc_btn).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotIsJpegOrPngWithTheMapInMapModes() {
        CompassActivity activity = open();
        File folder = new File(Environment.getExternalStorageDirectory(), "CompassScreenshots");
        click(activity, R.id.screen_shot);
        // Outside map modes the screenshot is saved as JPEG.
        assertArrayEquals(new String[]{"jpg"}, extensions(folder));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Screenshot Saved at"));

        click(activity, R.id.map_mode);
        // Emptying the folder leaves only the next screenshot's extension to compare.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        click(activity, R.id.screen_shot);
        // In map modes the screenshot is PNG.
        assertArrayEquals(new String[]{"png"}, extensions(folder));
    }

    static String[] extensions(File folder) {
        // list() returns null when the folder does not exist, so this throws unless a screenshot
        // was saved.
        String[] names = folder.list();
        for (int i = 0; i < names.length; i++) {
            // Keeps the text after the last dot; with no dot, lastIndexOf gives -1 and the whole
            // name is kept.
            names[i] = names[i].substring(names[i].lastIndexOf('.') + 1);
        }
        return names;
    }

    @Test
    public void backAndUpResetModeUnbindAndReleaseCamera() {
        // The same checks run for the back button and for the toolbar's up arrow.
        for (boolean up : new boolean[]{false, true}) {
            CompassActivity activity = open();
            click(activity, R.id.standard_mode);
            android.hardware.Camera camera = CompassActivity.mCam;
            if (up) {
                shadowOf(activity).clickMenuItem(android.R.id.home);
            } else {
                activity.onBackPressed();
            }
            // Leaving resets the mode, releases the camera, clears the static, unbinds the service
            // and finishes the screen.
            assertEquals("default_mode", activity.current_mode);
            assertTrue(shadowOf(camera).isReleased());
            assertNull(CompassActivity.mCam);
            assertTrue(shadowOf(app).getUnboundServiceConnections().contains(activity.mConnection));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void homeReleasesCameraAndReturningOpensItAgain() {
        CompassActivity activity = open();
        click(activity, R.id.night_mode);
        android.hardware.Camera camera = CompassActivity.mCam;
        // Pausing and stopping, as when the user goes home, releases the camera.
        controller.pause().stop();
        assertTrue(shadowOf(camera).isReleased());
        controller.restart().resume();
        // Coming back opens a new camera and puts exactly one preview back in the container.
        assertNotSame(camera, CompassActivity.mCam);
        assertFalse(shadowOf(CompassActivity.mCam).isReleased());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.mySurfaceView)).getChildCount());
    }

    @Test
    public void locationGrantedAtThePromptStartsUpdates() {
        // With location denied at start, the screen asks for it with request code 777.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CompassActivity activity = open();
        assertEquals(777, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Paused as while a permission prompt is up; the grant is made before the result is handed
        // in.
        controller.pause();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(777, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        idle();
        fix(12.5, 45.5);
        // The location reaching the text shows that updates started after the grant.
        assertEquals("12.5", CompassActivity.txt_latitudeValue.getText().toString());
    }

    @Test
    public void deniedPermissionsAreNotAskedAgainOnResumeAndDialStillTurns() {
        sensors.addSensor(orientation);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CompassActivity activity = open();
        deny(activity, 777, Manifest.permission.ACCESS_FINE_LOCATION);
        send(orientation, 45f, 0, 0);
        // The dial turns even though location was denied.
        assertEquals("45\u00B0", CompassActivity.degree.getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // With location granted but camera denied, a fresh screen asks for the camera with request
        // code 999.
        deny(open(), 999, Manifest.permission.CAMERA);
    }

    /**
     * Denies the permission that the screen asked for last, and checks that resuming does not ask
     * again.
     */
    void deny(CompassActivity activity, int requestCode, String permission) {
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, asked.requestCode);
        // The pause and resume around the result match what a phone does while the prompt is up.
        controller.pause();
        activity.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        controller.resume();
        idle();
        // The same request object means no new request was made on resume.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }
}
