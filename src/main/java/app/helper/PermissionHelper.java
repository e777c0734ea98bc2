/*
 * Groups the permission names the app asks for, and checks or requests location access, where
 * either fine or coarse access is enough.
 */
package app.helper;

import android.Manifest.permission;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public static String[] locationPermissions = new String[]{
            permission.ACCESS_FINE_LOCATION,
            permission.ACCESS_COARSE_LOCATION
    };

    public static String[] backgroundLocationPermissions = new String[]{
            permission.ACCESS_BACKGROUND_LOCATION
    };

    public static String[] audioPermissions = new String[]{
            permission.RECORD_AUDIO
    };

    public static String[] storagePermissions = new String[]{
            permission.READ_EXTERNAL_STORAGE,
            permission.WRITE_EXTERNAL_STORAGE,
            permission.MANAGE_EXTERNAL_STORAGE,
    };

    public static String[] phoneStatePermissions = new String[]{
            permission.READ_PHONE_STATE
    };

    public static boolean hasLocationPermission(Activity activity) {
        // Below API 23 permissions are granted at install, so this returns true there; on 23 and
        // above it returns true when at least one of fine or coarse is granted.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(activity, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED));
    }

    /**
     * Returns false when neither is granted on API 23+, after passing locationPermissions with
     * code 6415 to ActivityCompat.requestPermissions. False does not mean the request was refused.
     */
    public static boolean requestLocationPermission(Activity activity) {

        // Uses the same test as hasLocationPermission, so the two agree on when a request is
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(activity, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // The user's answer arrives later in the activity's onRequestPermissionsResult, so the
            // return value only says whether access was already available.
            ActivityCompat.requestPermissions(activity, locationPermissions, 6415);
            return false;
        }
        return true;
    }
}
