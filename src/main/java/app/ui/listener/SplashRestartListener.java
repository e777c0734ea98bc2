package app.ui.listener;

import app.dialog.MessageDialog;

import e.y.t;

import ir.welvotia.delivery.views.activity.SplashActivity;

/**
 * Confirming the dialog passes the splash activity to t.f1 and does nothing else.
 */
public class SplashRestartListener implements MessageDialog.DialogCallback {
    public final SplashActivity activity;

    public SplashRestartListener(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void onConfirm(MessageDialog messageDialog) {
        t.f1(activity);
    }
}
