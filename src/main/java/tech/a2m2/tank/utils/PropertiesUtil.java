/*
 * Lazily created singleton over the app's private SharedPreferences file named "property". It
 * offers typed setter and getter overloads for strings, longs, ints, booleans and floats. Every
 * setter commits synchronously.
 */
package tech.a2m2.tank.utils;

import android.content.Context;
import android.content.SharedPreferences;

import tech.a2m2.tank.TankApp;

public class PropertiesUtil {

    private SharedPreferences sp;
    private static final String PROPERTITIES_NAME = "property";
    private static PropertiesUtil instance;

    private PropertiesUtil(){
        sp = TankApp.getApp().getSharedPreferences(PROPERTITIES_NAME,Context.MODE_PRIVATE);
    }

    /**
     * The instance is created on first use, and getApp must already return the application by
     * then.
     */
    public static PropertiesUtil getInstance() {
        if (instance == null) { instance = new PropertiesUtil();}
        return instance;
    }

    public void setValue(String key,String value){
        // commit writes to disk before returning, blocking the caller, and its boolean result is
        // ignored.
        sp.edit().putString(key, value).commit();
    }

    public void setValue(String key,long value){
        sp.edit().putLong(key, value).commit();
    }

    /**
     * Returns defValue only when the key is absent. A key stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public long getValue(String key, long defValue){
        return sp.getLong(key, defValue);
    }

    public String getValue(String key, String defValue){
        return sp.getString(key,defValue);
    }

    public void setValue(String key,int value){
        sp.edit().putInt(key, value).commit();
    }

    public int getValue(String key, int defValue){
        return sp.getInt(key,defValue);
    }

    public void setValue(String key,boolean value){
        sp.edit().putBoolean(key, value).commit();
    }

    public boolean getValue(String key, boolean defValue){
        return sp.getBoolean(key,defValue);
    }

    public void setValue(String key,float value){
        sp.edit().putFloat(key, value).commit();
    }

    public float getValue(String key, float defValue){
        return sp.getFloat(key,defValue);
    }
}
