/*
 * Drives the level screen with fake accelerometer readings sent through Robolectric's shadow
 * sensor manager, then checks the tilt texts and the bubble's offset from centre. It also checks
 * that the screen listens for readings only between resume and pause, and that navigating up
 * finishes it. Each test adds the sensor before building the activity, so the screen can find the
 * sensor and register with it.
 */
package com.lorvaren.toolkit.free.activities;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.lorvaren.toolkit.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    ShadowSensorManager sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));

    /**
     * The shadow calls each registered listener directly, so the assertions can follow straight
     * after.
     */
    void tilt(float x, float y, float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, z}).build());
    }

    static String text(Level level, int id) {
        return ((TextView) level.findViewById(id)).getText().toString();
    }

    @Test
    public void accelerometerMovesReadingsAndBubble() {
        sensors.addSensor(accelerometer);
        Level level = Robolectric.buildActivity(Level.class).setup().get();
        View bubble = level.findViewById(R.id.bubble);

        // Gravity lies entirely along z, meaning the device is flat, so both angles read 0 and the
        // bubble stays centred.
        tilt(0f, 0f, 9.81f);
        assertEquals("X 0\u00B0", text(level, R.id.txt_tilt_x));
        assertEquals("Y 0\u00B0", text(level, R.id.txt_tilt_y));
        assertEquals(0f, bubble.getTranslationX(), 0f);

        // Right edge 30 degrees down: the bubble goes left, a third of the way to the edge.
        tilt(-4.905f, 0f, 8.496f);
        // With g = 9.81, x = -4.905 is g times sin(-30°) and z = 8.496 is g times cos(30°), which
        // gives -30°.
        assertEquals("X -30\u00B0", text(level, R.id.txt_tilt_x));
        View area = level.findViewById(R.id.level_area);
        // Half the spare width on each side, the farthest the bubble can move from centre.
        float edge = (area.getWidth() - bubble.getWidth()) / 2f;
        assertTrue(edge > 0);
        // Within half a pixel; for example, 90 px of room gives a translation of -30 px.
        assertEquals(-edge / 3, bubble.getTranslationX(), 0.5f);

        // Top edge down: the bubble goes down; past 90 degrees it stays at the edge.
        tilt(0f, -9.81f, -1f);
        // Full gravity on y with a negative z is past 90 degrees, and the bubble is expected to
        // stay at the bottom edge.
        assertEquals((area.getHeight() - bubble.getHeight()) / 2f, bubble.getTranslationY(), 0.5f);
    }

    @Test
    public void listensOnlyWhileShownAndUpLeaves() {
        sensors.addSensor(accelerometer);
        ActivityController<Level> controller = Robolectric.buildActivity(Level.class).setup();
        Level level = controller.get();
        // The listener registered with the sensor manager is the activity itself.
        assertTrue(sensors.hasListener(level));
        controller.pause();
        // Pausing must unregister the listener.
        assertFalse(sensors.hasListener(level));
        controller.resume();
        level.onSupportNavigateUp();
        assertTrue(level.isFinishing());
    }
}
