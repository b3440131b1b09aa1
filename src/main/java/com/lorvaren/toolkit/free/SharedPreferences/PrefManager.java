/*
 * Wraps one private SharedPreferences file holding on/off flags for five compass display options
 * and a calibration-dialog flag, each with a getter and a setter. A single Editor is created in
 * the constructor and reused by every setter. Every getter returns true when its key was never
 * written, so a fresh install treats all options as on.
 */
package com.lorvaren.toolkit.free.SharedPreferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    public final String PREF_NAME = "AlarmMe_shared_preferences";

    public final String sw_leveler = "sw_leveler";
    public final String sw_latlng = "sw_latlng";
    public final String sw_angle = "sw_angle";
    public final String sw_location = "sw_location";
    public final String sw_emf = "sw_emf";
    public final String CALIBERATE_SHOWN = "caliberation_shown";

    // Creating reference to SharedPreferences using name and mode.
    SharedPreferences pref;
    // Creating reference to Editor using SharedPreferences.
    SharedPreferences.Editor editor;
    // Creating reference to Applications Context.
    Context _context;

    //Keep track of the mode of the preference
    int PRIVATE_MODE = Context.MODE_PRIVATE;


    /**
     * The lint warning is suppressed because edit() here only keeps the editor for later; each
     * setter commits or applies its own changes.
     */
    @SuppressLint("CommitPrefEdits")
    public PrefManager(Context context) {
        this._context = context;
        // Private mode, so only this app can read the file.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Overloaded by argument: the boolean form writes the flag with a synchronous commit, and the
     * no-argument form reads it.
     */
    public void ShowLeveler(boolean flag) {
        editor.putBoolean(sw_leveler, flag);
        editor.commit();
    }

    public boolean ShowLeveler() {
        return pref.getBoolean(sw_leveler, true);
    }

    public void ShowLatLng(boolean flag) {
        editor.putBoolean(sw_latlng, flag);
        editor.commit();
    }

    public boolean ShowLatLng() {
        return pref.getBoolean(sw_latlng, true);
    }

    public void ShowAngles(boolean flag) {
        editor.putBoolean(sw_angle, flag);
        editor.commit();
    }

    public boolean ShowAngles() {
        return pref.getBoolean(sw_angle, true);
    }

    public void ShowLocation(boolean flag) {
        editor.putBoolean(sw_location, flag);
        editor.commit();
    }

    public boolean ShowLocation() {
        return pref.getBoolean(sw_location, true);
    }

    public void ShowEmf(boolean flag) {
        editor.putBoolean(sw_emf, flag);
        editor.commit();
    }

    public boolean ShowEmf() {
        return pref.getBoolean(sw_emf, true);
    }

    public boolean getCaliberateDialog(){
        return pref.getBoolean(CALIBERATE_SHOWN, true);
    }
    /**
     * Unlike the display setters, this uses apply, which updates memory at once and writes to disk
     * in the background.
     */
    public void setCaliberateDialog(boolean flag){
        editor.putBoolean(CALIBERATE_SHOWN, flag);
        editor.apply();
    }

    /**
     * Removes every key in the file, so all getters return their default of true afterwards.
     */
    public void clearSession() {
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();
    }
}
