/*
 * On confirmation, sends the user to the system screen that grants this app permission to draw
 * over other apps.
 */
package app.ui.listener;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import app.dialog.MessageDialog;

import ir.welvotia.delivery.views.activity.SplashActivity;

public class OverlayPermissionRequest implements MessageDialog.DialogCallback {
    public final SplashActivity activity;

    public OverlayPermissionRequest(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void onConfirm(MessageDialog messageDialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            Log.i("LOG", "generateAppearOnTop: " + activity.getPackageName());
            // The package: URI opens the page for this app only. The outcome returns to the
            // activity's onActivityResult with request code 9235.
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 9235);
        }
    }
}
