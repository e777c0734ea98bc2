/*
 * Reacts to the outcome of a TripAcceptor call: success closes the current screen and reopens the
 * splash screen, while failure only closes it.
 */
package app.ui.listener;

import android.content.Intent;

import app.driver.status.TripAcceptor;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.views.activity.GetTripActivity;
import ir.welvotia.delivery.views.activity.SplashActivity;

public class TripCancelListener implements TripAcceptor.TripAcceptListener {
    public final GetTripActivity activity;
    public TripCancelListener(GetTripActivity act) { activity = act; }

    @Override
    public void onSuccess(String message) {
        Intent intent = new Intent(MyApplication.currentActivity, SplashActivity.class);
        MyApplication.currentActivity.finish();
        // Starting after finish still works, since finish only schedules the close. The intent is
        // started from the stored trip activity.
        activity.startActivity(intent);
    }

    @Override
    public void onFailure(String message) {
        MyApplication.currentActivity.finish();
    }
}
