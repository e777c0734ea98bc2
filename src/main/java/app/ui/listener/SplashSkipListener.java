/*
 * On confirm, the splash flow carries on with SplashActivity.runPermissionChecks for the stored
 * activity; this callback holds no other state or logic.
 */
package app.ui.listener;

import app.dialog.MessageDialog;

import ir.welvotia.delivery.views.activity.SplashActivity;

public class SplashSkipListener implements MessageDialog.DialogCallback {
    public final SplashActivity activity;

    public SplashSkipListener(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void onConfirm(MessageDialog messageDialog) {
        SplashActivity.runPermissionChecks(activity);
    }
}
