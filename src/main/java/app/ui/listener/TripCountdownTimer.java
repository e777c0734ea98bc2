/*
 * Counts down for the given time, showing the whole seconds left in the trip activity's timer
 * text.
 */
package app.ui.listener;

import android.os.CountDownTimer;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.views.activity.GetTripActivity;

public class TripCountdownTimer extends CountDownTimer {
    public final GetTripActivity activity;
    public TripCountdownTimer(GetTripActivity act, long time, long interval) {
        super(time, interval);
        activity = act;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction: 14999 ms left shows 14.
        activity.tv_timer.setText("" + (millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        // The activity's timeoutTimer is cancelled and the current activity closed only when
        // timeoutTimer is set.
        if (activity.timeoutTimer != null) {
            activity.timeoutTimer.cancel();
            MyApplication.currentActivity.finish();
        }
    }
}
