package app.ui.listener;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialog.MessageDialog;
import app.helper.PermissionHelper;

import ir.welvotia.delivery.views.activity.SplashActivity;

/**
 * Dialog callback that, on confirm, asks for microphone permission on API 23 and above.
 */
public class AudioPermissionRequest implements MessageDialog.DialogCallback {
    public final SplashActivity activity;

    public AudioPermissionRequest(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void onConfirm(MessageDialog messageDialog) {
        // Any exception from the check or request is swallowed, so confirming never throws.
        try {
            // Nothing is asked below API 23 or when the permission is already granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(activity, PermissionHelper.audioPermissions, 2010);
        } catch (Exception e) {

        }
    }
}
