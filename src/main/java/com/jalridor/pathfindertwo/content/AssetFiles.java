/*
 * Reports whether a named entry sits directly in an app asset folder.
 */
package com.jalridor.pathfindertwo.content;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

public class AssetFiles {
    public static boolean checkIfIsAsset(Context context,String path,String compareString) {
        try {
            // Match is exact and case-sensitive on entry names only.
            if (Arrays.asList(context.getAssets().list(path)).contains(compareString)) {
                return true;
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
