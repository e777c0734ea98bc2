package app.ui.listener;

import app.dialog.MessageDialog;

import app.helper.AppUtils;

import ir.welvotia.delivery.views.activity.SplashActivity;

/**
 * Confirming the dialog passes the splash activity to AppUtils.openLocationSettings and does nothing else.
 */
public class SplashRestartListener implements MessageDialog.DialogCallback {
    public final SplashActivity activity;

    public SplashRestartListener(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void onConfirm(MessageDialog messageDialog) {
        AppUtils.openLocationSettings(activity);
    }
}
