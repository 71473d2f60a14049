package com.jalridor.pathfindertwo.content;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Calls whose platform form changed between Android versions.
 */
public class VerionFixes {
    /**
     * Turns a color resource id into a color int with the context's theme, on every Android
     * version (Resources.getColor(int) without a theme is deprecated since API 23).
     */
    public static int getColorNew(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
