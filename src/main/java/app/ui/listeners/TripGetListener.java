/*
 * Handles the result of accepting a trip. Success finishes the current activity and restarts the
 * app at SplashActivity through the fragment. Failure shows the server message as a short error
 * toast at the top of the screen.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import app.driver.status.TripAcceptor;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.views.activity.SplashActivity;
import ir.welvotia.delivery.views.fragment.TripGetFragment;

public class TripGetListener implements TripAcceptor.TripAcceptListener {

    public final TripGetFragment fragment;

    public TripGetListener(TripGetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String message) {
        // The intent is built before finish(), while currentActivity still refers to the activity
        // that is about to close.
        Intent intent = new Intent(MyApplication.currentActivity, SplashActivity.class);
        MyApplication.currentActivity.finish();
        fragment.startActivity(intent);
    }

    @Override
    public void onFailure(String message) {
        MyApplication.postErrorToast(message, Toast.LENGTH_SHORT, Gravity.TOP);
    }
}
