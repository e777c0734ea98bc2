/*
 * On confirming the logout dialog, clears all stored preferences, starts SplashActivity from the
 * account fragment and finishes the current activity.
 */
package app.ui.listeners;

import android.content.Intent;

import app.dialog.MessageDialog;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.views.activity.SplashActivity;
import ir.welvotia.delivery.views.fragment.AccountFragment;

public class LogoutListener implements MessageDialog.DialogCallback {

    public final AccountFragment fragment;

    public LogoutListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(MessageDialog dialog) {
        MyApplication.preferences.clearAll();
        Intent intent = new Intent(MyApplication.currentActivity, SplashActivity.class);
        fragment.startActivity(intent);
        // Finishing removes the old screen, so back navigation cannot return to it after logout.
        MyApplication.currentActivity.finish();
    }
}
