/*
 * On confirm, starts the location permission request through
 * PermissionHelper.requestLocationPermission, passing the splash activity given at construction;
 * the callback does nothing else.
 */
package app.ui.listener;

import app.dialog.MessageDialog;

import app.helper.PermissionHelper;

import ir.welvotia.delivery.views.activity.SplashActivity;

public class SplashStartupListener implements MessageDialog.DialogCallback {
    public final SplashActivity activity;

    public SplashStartupListener(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void onConfirm(MessageDialog messageDialog) {
        PermissionHelper.requestLocationPermission(activity);
    }
}
