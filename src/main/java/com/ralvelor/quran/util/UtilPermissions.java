/*
 * Reports whether every listed runtime permission is granted, counting API levels below 23, a null
 * context or a null list as granted.
 */
package com.ralvelor.quran.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class UtilPermissions {
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {

            for (String permission : permissions) {
                // The first permission not granted returns false; an empty list passes the loop
                // and returns true.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }


}
