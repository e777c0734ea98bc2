/*
 * Keeps MainActivity's menu arrow in step with its bottom sheet and stops the sheet from staying
 * hidden.
 */
package app.ui.listener;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ir.welvotia.delivery.views.activity.MainActivity;

public class MenuSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final MainActivity activity;

    public MenuSheetCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * Slide progress is ignored, so the arrow turns in one step rather than following the drag.
     */
    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        // The arrow follows the state: 0 degrees when it is 4, otherwise 180.
        if (activity.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            activity.imgMenuArrow.setRotation(0);
        } else {
            activity.imgMenuArrow.setRotation(180);
        }
        // A hidden sheet is put straight back to collapsed, so swiping it away leaves the
        // collapsed menu showing.
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
