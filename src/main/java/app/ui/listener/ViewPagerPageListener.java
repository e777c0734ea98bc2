package app.ui.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import ir.welvotia.delivery.views.activity.GetTripNewActivity;

/**
 * Holds the page position given at construction.
 */
public class ViewPagerPageListener implements ViewPager2.PageTransformer {
    public final int position;

    public ViewPagerPageListener(GetTripNewActivity mainActivity, int pos) {
        position = pos;
    }

    /**
     * The page in the middle is drawn as is. A page beside it (offset -1 or 1) is drawn a little
     * shorter and fainter and moved toward the middle by position pixels, so it peeks in at the edge.
     */
    @Override
    public void transformPage(@NonNull View page, float offset) {
        float distance = Math.min(1f, Math.abs(offset));
        page.setScaleY(1f - 0.15f * distance);
        page.setAlpha(1f - 0.5f * distance);
        page.setTranslationX(-position * offset);
    }
}
