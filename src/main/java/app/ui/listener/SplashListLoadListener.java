/*
 * On confirmation, hands the package list captured at construction to
 * SplashActivity.checkBlacklistedApps. The list is kept by reference, so changes made to it before
 * the dialog is confirmed are seen.
 */
package app.ui.listener;

import app.dialog.MessageDialog;

import ir.welvotia.delivery.views.activity.SplashActivity;

import java.util.ArrayList;

public class SplashListLoadListener implements MessageDialog.DialogCallback {
    public final SplashActivity activity;
    public final ArrayList list;

    public SplashListLoadListener(SplashActivity splashActivity, ArrayList packageList) {
        activity = splashActivity;
        list = packageList;
    }

    @Override
    public void onConfirm(MessageDialog messageDialog) {
        SplashActivity.checkBlacklistedApps(activity, list);
    }
}
