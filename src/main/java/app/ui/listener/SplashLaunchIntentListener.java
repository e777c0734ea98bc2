/*
 * On confirmation, launches the stored intent from the splash activity. In the same call it then
 * resumes the splash permission checks, without waiting for the launched screen to return.
 */
package app.ui.listener;

import android.content.Intent;

import app.dialog.MessageDialog;

import ir.welvotia.delivery.views.activity.SplashActivity;

public class SplashLaunchIntentListener implements MessageDialog.DialogCallback {
    public final SplashActivity activity;
    public final Intent intent;

    public SplashLaunchIntentListener(SplashActivity splashActivity, Intent mapIntent) {
        activity = splashActivity;
        intent = mapIntent;
    }

    @Override
    public void onConfirm(MessageDialog dialog) {
        activity.startActivity(intent);
        SplashActivity.runPermissionChecks(activity);
    }
}
