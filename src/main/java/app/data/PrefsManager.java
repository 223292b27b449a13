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
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    public PrefsManager(Context context) {
        this.context = context;
        this.mode = 0;
        prefs = context.getSharedPreferences(context.getPackageName(), mode);
    }

    public static PrefsManager instance;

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


    public boolean putLong2(String key, long value2) {
        Logger.debug("f", " setted " + key + ": to :" + value2);
        editor = prefs.edit();
        editor.putLong(key, value2);
        editor.commit();

        return true;
    }


    public boolean putString2(String key, String value2) {
        Logger.debug("f", " setted " + key + ": to :" + value2);
        editor = prefs.edit();
        editor.putString(key, value2);
        editor.commit();

        return true;
    }


    public boolean putBoolean2(String key, boolean value2) {
        Logger.debug("f", " setted " + key + ": to :" + value2);
        editor = prefs.edit();
        editor.putBoolean(key, value2);
        editor.commit();

        return true;
    }


    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }


    public boolean putInt2(String key, int value2) {
        Logger.debug("f", " setted " + key + ": to :" + value2);
        editor = prefs.edit();
        editor.putInt(key, value2);
        editor.commit();

        return true;
    }


    public String getString(String key) {

        return prefs.getString(key, "");
    }



}
