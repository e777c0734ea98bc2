/*
 * Widens the fragment's btnAcceptTimer on every tick in step with the elapsed share of
 * TripGetFragment.acceptTimeoutMillis, and cancels fragment.timer when the countdown ends.
 */
package app.ui.listeners;

import android.os.CountDownTimer;
import android.view.ViewGroup;

import ir.welvotia.delivery.views.fragment.TripGetFragment;

public class AcceptTimer extends CountDownTimer {

    public final TripGetFragment fragment;

    public AcceptTimer(TripGetFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        if (fragment.timer != null)
            fragment.timer.cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: a 350 px button gives 350/100+1 = 4 px per percent; halfway through, percentage
        // is 50 and the bar is 200 px wide.
        int oneStep = (fragment.btnAccept.getWidth() / 100) + 1;
        float percentage = ((TripGetFragment.acceptTimeoutMillis - millisUntilFinished) * 100f) / TripGetFragment.acceptTimeoutMillis;

        ViewGroup.LayoutParams layoutParams = fragment.btnAcceptTimer.getLayoutParams();
        layoutParams.width = (int) (oneStep * percentage);
        fragment.btnAcceptTimer.setLayoutParams(layoutParams);
    }
}
