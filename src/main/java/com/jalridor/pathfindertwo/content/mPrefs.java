/*
 * Static helpers that read and write typed values in the private SharedPreferences file named
 * "settings". Each getter returns the given fallback when the key is absent, and each setter
 * commits one value through apply(), which updates memory at once and writes to disk in the
 * background.
 */
package com.jalridor.pathfindertwo.content;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class mPrefs {

    /**
     * Opens the preferences on every call rather than holding them, so any Context can be passed.
     */
    private static SharedPreferences getSettings(Context context){
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPref(Context c, String preference, boolean value){
        return getSettings(c).getBoolean(preference,value);
    }

    public static float getFloatPref(Context c, String preference, float defaultValue){
        return getSettings(c).getFloat(preference, defaultValue);
    }

    public static int getIntPref(Context c, String preference, int defaultValue){
        return getSettings(c).getInt(preference, defaultValue);
    }

    public static long getLongPref(Context c, String preference, long defaultValue){
        return getSettings(c).getLong(preference, defaultValue);
    }

    /**
     * A missing key yields the literal "default" instead of null.
     */
    public static String getStringPref(Context c, String preference){
        return getSettings(c).getString(preference,"default");
    }

    public static String getStringPref(Context c, String preference, String defaultValue){
        return getSettings(c).getString(preference,defaultValue);
    }

    /**
     * Returns null when the key has never been set. The returned set should not be changed in
     * place.
     */
    public static Set<String> getStringSet(Context c, String key){
        return getSettings(c).getStringSet(key, null);
    }

    /**
     * The value is a boxed Boolean, so passing null throws a NullPointerException when it is
     * unboxed for putBoolean.
     */
    public static void setBooleanPref(Context c, String preference, Boolean value){
        getSettings(c).edit().putBoolean(preference,value).apply();
    }

    public static void setFloatPref(Context c, String preference, float value){
        getSettings(c).edit().putFloat(preference,value).apply();
    }

    public static void setIntPref(Context c, String preference, int value){
        getSettings(c).edit().putInt(preference,value).apply();
    }

    public static void setLongPref(Context c, String preference, long value){
        getSettings(c).edit().putLong(preference,value).apply();
    }
    /**
     * Per the SharedPreferences contract, putting a null string removes the key, so later reads
     * return their fallback.
     */
    public static void setStringPref(Context c, String preference, String value){
        getSettings(c).edit().putString(preference,value).apply();
    }

    public static void setStringSet(Context c, String key, Set<String> values){
        getSettings(c).edit().putStringSet(key, values).apply();
    }
}
