/*
 * Closes the app's current activity when the dialog is confirmed; the activity passed to the
 * constructor is not kept.
 */
package app.ui.listener;

import app.dialog.MessageDialog;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.views.activity.SplashActivity;

public class ExitAppListener implements MessageDialog.DialogCallback {
    public ExitAppListener(SplashActivity activity) {
    }

    @Override
    public void onConfirm(MessageDialog messageDialog) {
        MyApplication.currentActivity.finish();
    }
}
