/*
 * Confirm callback that starts SplashActivity from the app's current activity and finishes that
 * activity; the constructor accepts a NetworkErrorHandler but keeps no state.
 */
package app.ui.support;

import android.content.Intent;

import app.dialog.MessageDialog;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.views.activity.SplashActivity;

public class RestartSplashListener implements MessageDialog.DialogCallback {
        public RestartSplashListener(NetworkErrorHandler handler) {

        }

        @Override
        public void onConfirm(MessageDialog dialog) {
            // The activity is read from MyApplication at click time rather than captured when the
            // listener is built.
            Intent i = new Intent(MyApplication.currentActivity, SplashActivity.class);
            MyApplication.currentActivity.startActivity(i);
            MyApplication.currentActivity.finish();
        }
    }
