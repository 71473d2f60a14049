/*
 * Chooses between two inline CSS style blocks for HTML content, depending on a theme preference
 * and the device's night mode. getCSSForTheme reads the "pref_theme" and "use_device_darkmode"
 * values through mPrefs and asks isDarkMode only when the second one matters. Both blocks style
 * the same selectors, so a selector added or changed in one block usually needs the matching
 * change in the other.
 */
package com.jalridor.pathfindertwo.content;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Simple darkmode helper class that should support dark mode.
 */

public class DarkModeHelper {
    /**
     * Returns the CSS for dark mode when the theme is set to night mode or when device is in night
     * mode and that respect preference is true.
     * @param context the context
     * @return css for either light or dark mode
     */
    public static String getCSSForTheme(Context context) {
        // Because && binds tighter than ||, this reads as theme equal to "1" OR (device preference
        // on AND device in night mode). So "1" always gives dark, whatever the device. With theme
        // "0", the device preference on and the system in night mode, dark is also chosen. With
        // the device preference off, the system mode is never checked, since isDarkMode is skipped
        // by short-circuit.
        if(mPrefs.getStringPref(context, "pref_theme", "0").equals("1")||mPrefs.getBooleanPref(context, "use_device_darkmode", false) && isDarkMode(context)){
            // Dark variant: light body text (#EEE), white paragraphs, brighter heading reds, black
            // borders on trait badges, and gold (#c49000) for underlined text and links where the
            // light variant uses blue.
            return "<style>\n" +
                    "body{color:#EEE;}table {width:100%}\n" +
                    "table.d20 th,table.d20 td{border-color:#4e8c4e;}table.d20 tr:nth-child(even) td{background:#e3eea4;}table.statBlock tr.separator td{border-top-color:#5bb35b;}table.statBlock th{background:inherit;}table.dragon th{background:#d3fdd3;}table.monstats tr.separator>*{border-top-color:#5bb35b;}table.author th.user{background:#4e8c4e;}.errata{background:#b2f9b2;}.cquote td.mark{color:#4e8c4e;}\n" +
                    "table.d20 th, table.d20 tr:first-child td{background:#8de68d;}\n" +
                    "h1,h2 {\n" +
                    "    color: #880022;\n" +
                    "    padding: 2px;\n" +
                    "}\n" +
                    "p {color:#fff;}p strong{\n" +
                    "    color: #88000f;\n" +
                    "}\n" +
                    "b{\n" +
                    "color: #AA0044;\n" +
                    "}\n" +
                    "span.trait {display: inline-block;margin-bottom: 15px;border: 3px solid #000;background: #6b0909;padding: 4px; color:white;}\n" +
                    " span.traituncommon{background-color: #4e8c4e;display: inline-block;margin-bottom: 15px;border: 3px solid #000;padding: 4px;color:white;}\n" +
                    "span.traitrare {background-color: #D4AF37; display: inline-block;margin-bottom: 15px;border: 3px solid #000;padding: 4px;}\n" +
                    "h1 > span {font-size: 20px;} h2 > span {font-size: 20px;}\n" +
                    "body > h1 > a{color: #660022;}\n" +
                    "span.traitalignment {\n" +
                    "    background-color: #438c8c;\n" +
                    "    display: inline-block;\n" +
                    "    margin-bottom: 15px;\n" +
                    "    border: 3px solid #000;\n" +
                    "    padding: 4px;\n" +
                    "    color: white;\n" +
                    "}\n" +
                    "u{color:#c49000;}\n" +
                    "span:nth-child(78) > a:nth-child(4) > i{color:#c49000;}\n" +
                    "span.traitsize {\n" +
                    "    background-color: #4137d4;\n" +
                    "    display: inline-block;\n" +
                    "    margin-bottom: 15px;\n" +
                    "    border: 3px solid #000;\n" +
                    "    padding: 4px;\n" +
                    "    color: white;\n" +
                    "}\n" +
                    "h3.title {\n" +
                    "    color: #AA0055;\n" +
                    "}\n" +
                    "span > a { color: white;text-decoration: none;}\n" +
                    "a > u {\n" +
                    "    color: #c49000;\n" +
                    "}\n" +
                    "u > a {\n" +
                    "    color: #c49000;\n" +
                    "}\n" +
                    "</style>";
        }else{
            // Light variant: dark body text (#222), no paragraph color rule, light grey (#cccccc)
            // badge borders, and blue underlines and links; the table rules match the dark
            // variant.
            return "<style>\n" +
                    "body{color:#222;}table {width:100%}\n" +
                    "table.d20 th,table.d20 td{border-color:#4e8c4e;}table.d20 tr:nth-child(even) td{background:#e3eea4;}table.statBlock tr.separator td{border-top-color:#5bb35b;}table.statBlock th{background:inherit;}table.dragon th{background:#d3fdd3;}table.monstats tr.separator>*{border-top-color:#5bb35b;}table.author th.user{background:#4e8c4e;}.errata{background:#b2f9b2;}.cquote td.mark{color:#4e8c4e;}\n" +
                    "table.d20 th, table.d20 tr:first-child td{background:#8de68d;}\n" +
                    "h1,h2 {\n" +
                    "    color: #660022;\n" +
                    "    padding: 2px;\n" +
                    "}\n" +
                    "p strong{\n" +
                    "    color: #44000f;\n" +
                    "}\n" +
                    "b{\n" +
                    "color: #660022;\n" +
                    "}\n" +
                    "span.trait {display: inline-block;margin-bottom: 15px;border: 3px solid #cccccc;background: #6b0909;padding: 4px; color:white;}\n" +
                    " span.traituncommon{background-color: #4e8c4e;display: inline-block;margin-bottom: 15px;border: 3px solid #cccccc;padding: 4px;color:white;}\n" +
                    "span.traitrare {background-color: #D4AF37; display: inline-block;margin-bottom: 15px;border: 3px solid #cccccc;padding: 4px;}\n" +
                    "h1 > span {font-size: 20px;} h2 > span {font-size: 20px;}\n" +
                    "body > h1 > a{color: #660022;}\n" +
                    "span.traitalignment {\n" +
                    "    background-color: #438c8c;\n" +
                    "    display: inline-block;\n" +
                    "    margin-bottom: 15px;\n" +
                    "    border: 3px solid #cccccc;\n" +
                    "    padding: 4px;\n" +
                    "    color: white;\n" +
                    "}\n" +
                    "u{color:blue;}\n" +
                    "span:nth-child(78) > a:nth-child(4) > i{color:blue;}\n" +
                    "span.traitsize {\n" +
                    "    background-color: #4137d4;\n" +
                    "    display: inline-block;\n" +
                    "    margin-bottom: 15px;\n" +
                    "    border: 3px solid #cccccc;\n" +
                    "    padding: 4px;\n" +
                    "    color: white;\n" +
                    "}\n" +
                    "h3.title {\n" +
                    "    color: #660033;\n" +
                    "}\n" +
                    "span > a { color: white;text-decoration: none;}\n" +
                    "a > u {\n" +
                    "    color: blue;\n" +
                    "}\n" +
                    "u > a {\n" +
                    "    color: blue;\n" +
                    "}\n" +
                    "</style>";
        }
    }

    /**
     * Checks if device is in dark mode and returned true or if context is null returns false.
     * @param context the context
     * @return true or false
     */
    public static boolean isDarkMode(Context context) {
        // A null context is treated as not dark instead of reaching getResources.
        if(context == null)return false;
        // uiMode also holds bits for the UI type, so only the night bits are kept by masking with
        // UI_MODE_NIGHT_MASK before comparing.
        int nightModeFlags =
                context.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        // Both UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED give false here, so only an explicit
        // night setting counts as dark.
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }
}
