/*
 * Dialog callback that, once the user confirms, asks for background location access.
 */
package app.ui.listener;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialog.MessageDialog;
import app.helper.PermissionHelper;

import ir.welvotia.delivery.views.activity.SplashActivity;

public class BackgroundLocationPermission implements MessageDialog.DialogCallback
{
    public final SplashActivity activity;

    public BackgroundLocationPermission(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void onConfirm(MessageDialog messageDialog) {
        // Background location is a separate permission from API 29 (Q), so older devices and apps
        // that already hold it skip the request. The answer comes back to the activity's
        // onRequestPermissionsResult tagged 6415.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(activity, PermissionHelper.backgroundLocationPermissions, 6415);
    }
}
