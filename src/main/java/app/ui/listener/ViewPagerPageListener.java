package app.ui.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import ir.welvotia.delivery.views.activity.GetTripNewActivity;

/**
 * Holds the shift in pixels given at construction.
 */
public class ViewPagerPageListener implements ViewPager2.PageTransformer {
    public final int shiftPx;

    public ViewPagerPageListener(GetTripNewActivity activity, int shift) {
        shiftPx = shift;
    }

    /**
     * The page in the middle is drawn as is. A page beside it (offset -1 or 1) is drawn a little
     * shorter and fainter and moved toward the middle by shiftPx pixels, so it peeks in at the edge.
     */
    @Override
    public void transformPage(@NonNull View page, float offset) {
        float distance = Math.min(1f, Math.abs(offset));
        page.setScaleY(1f - 0.15f * distance);
        page.setAlpha(1f - 0.5f * distance);
        page.setTranslationX(-shiftPx * offset);
    }
}
