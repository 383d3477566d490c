/*
 * Wraps one private SharedPreferences file of the application, opened anew for each SP instance,
 * with typed save and load pairs. Each save writes through commit and ignores its boolean result;
 * each load returns the given default when the key is absent.
 */
package tech.a2m2.tank.utils;

import android.content.Context;
import android.content.SharedPreferences;

import tech.a2m2.tank.TankApp;

/**
 * The app's settings store (SharedPreferences "sp"), with save and load for String, int and boolean
 * values.
 */
public class SP {

    private static final String SP_NAME = "sp";
    private SharedPreferences sp;

    public SP() {
        sp = TankApp.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        // commit writes before returning, so a load straight after a save sees the new value.
        sp.edit().putString(key, value).commit();
    }

    public String load(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void save(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public int load(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void save(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public boolean load(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
