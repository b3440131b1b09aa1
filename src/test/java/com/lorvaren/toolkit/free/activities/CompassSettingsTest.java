/*
 * Checks that the compass settings screen's five switches start on, turn off when tapped and store
 * their states in PrefManager, and that the compass screen hides its readings once it resumes. The
 * test first shows that the compass menu's settings item starts the settings screen. It then flips
 * every switch, reopens settings to show the stored states survive, turns one back on, and checks
 * that navigating up finishes the screen.
 */
package com.lorvaren.toolkit.free.activities;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;

import com.lorvaren.toolkit.free.R;
import com.lorvaren.toolkit.free.SharedPreferences.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassSettingsTest {
    /**
     * Each id is tapped once in this order, and the loop below expects every switch to start in
     * the on state.
     */
    static final int[] SWITCHES = {R.id.sw_leveler, R.id.sw_latlng, R.id.sw_angle, R.id.sw_location, R.id.sw_emf};

    /**
     * Reads which drawable resource the switch image was created from, so on and off are compared
     * by resource id rather than by pixels.
     */
    static int image(CompassSettings settings, int id) {
        return shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchesFlipPersistAndHideCompassReadings() {
        // Granted before setup() so the compass activity is created with fine location already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<CompassActivity> compass = Robolectric.buildActivity(CompassActivity.class).setup();
        shadowOf(compass.get()).clickMenuItem(R.id.action_settings);
        // Only the started intent is checked here, because Robolectric does not launch the next
        // activity by itself, so a separate CompassSettings is built below.
        assertEquals(CompassSettings.class.getName(),
                shadowOf(compass.get()).getNextStartedActivity().getComponent().getClassName());

        CompassSettings settings = Robolectric.buildActivity(CompassSettings.class).setup().get();
        for (int id : SWITCHES) {
            assertEquals(R.drawable.switch_on, image(settings, id));
            settings.findViewById(id).performClick();
            assertEquals(R.drawable.switch_off, image(settings, id));
        }
        PrefManager prefs = new PrefManager(settings);
        assertFalse(prefs.ShowLeveler() || prefs.ShowLatLng() || prefs.ShowAngles() || prefs.ShowLocation() || prefs.ShowEmf());

        // Pausing and resuming the compass lets it read the stored settings again, and its
        // readings are then checked through its static views.
        compass.pause().resume();
        assertEquals(View.INVISIBLE, CompassActivity.txt_latitudeValue.getVisibility());
        assertEquals(View.INVISIBLE, CompassActivity.degree.getVisibility());
        assertEquals(View.INVISIBLE, CompassActivity.txt_location.getVisibility());
        assertEquals(View.INVISIBLE, CompassActivity.emf.getVisibility());

        CompassSettings reopened = Robolectric.buildActivity(CompassSettings.class).setup().get();
        reopened.findViewById(R.id.sw_emf).performClick();
        assertEquals(R.drawable.switch_on, image(reopened, R.id.sw_emf));
        // The reopened screen still shows angle off, so its switch states come from storage and
        // not from the earlier instance.
        assertEquals(R.drawable.switch_off, image(reopened, R.id.sw_angle));
        compass.pause().resume();
        assertEquals(View.VISIBLE, CompassActivity.emf.getVisibility());

        reopened.onSupportNavigateUp();
        assertTrue(reopened.isFinishing());
    }
}
