/*
 * Wraps the app's private SharedPreferences file, named after the package, behind a lazily created
 * singleton. Each put commits synchronously and returns true whatever the commit reports. Getters
 * fall back to false, 0 or "" for absent keys, while getInt takes its own default.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.Logger;

/**
 * Helper class for storing values in the app's shared preferences.
 */
public class PrefsManager {

    public Context context;
    public int mode;
    /**
     * This is static and reassigned by every constructor call, so all instances share the
     * reference set most recently.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    public PrefsManager(Context context) {
        this.context = context;
        this.mode = Context.MODE_PRIVATE;
        prefs = context.getSharedPreferences(context.getPackageName(), mode);
    }

    public static PrefsManager instance;

    /**
     * Creates the instance on the first call only; later calls ignore their context.
     */
    public static PrefsManager getInstance(Context context) {
        if(instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }


    public int getInt(String key, int defaultVal) {
        return prefs.getInt(key, defaultVal);
    }

public boolean getBoolean(String key){
    return prefs.getBoolean(key, false);
}


    public boolean putLong(String key, long value) {
        Logger.debug("f", " setted " + key + ": to :" + value);
        // A fresh editor is taken on each call and kept in the shared static field.
        editor = prefs.edit();
        editor.putLong(key, value);
        // commit blocks until the value is written, and its boolean result is dropped.
        editor.commit();

        return true;
    }


    public boolean putString(String key, String value) {
        Logger.debug("f", " setted " + key + ": to :" + value);
        editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();

        return true;
    }


    public boolean putBoolean(String key, boolean value) {
        Logger.debug("f", " setted " + key + ": to :" + value);
        editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();

        return true;
    }


    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }


    public boolean putInt(String key, int value) {
        Logger.debug("f", " setted " + key + ": to :" + value);
        editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();

        return true;
    }


    public String getString(String key) {

        return prefs.getString(key, "");
    }



}
