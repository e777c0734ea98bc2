package app.ui.listener;

import androidx.viewpager2.widget.ViewPager2;

import ir.welvotia.delivery.views.activity.GetTripNewActivity;

/**
 * Holds the page position given at construction.
 */
public class ViewPagerPageListener implements ViewPager2.g_2 {
    public final int position;

    public ViewPagerPageListener(GetTripNewActivity mainActivity, int pos) {
        position = pos;
    }
}
