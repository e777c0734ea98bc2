/*
 * Binds TripHistoryFragment's list and view flipper from the inflated layout and wires the back
 * view to the current activity's back press; unbind reverses each assignment and can run only
 * once.
 */
package ir.welvotia.delivery.views.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class TripHistoryFragment_ViewBinding implements Unbinder {
    public TripHistoryFragment target;

    public View viewLlBack;

    public TripHistoryFragment_ViewBinding(final TripHistoryFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups: a missing or wrongly typed view throws during binding instead of
        // leaving a null field.
        target.listView = Utils.findRequiredViewAsType(source, R.id.lst, "field 'listView'", ListView.class);
        target.vfReportPayment = Utils.findRequiredViewAsType(source, R.id.vfReportPayment, "field 'vfReportPayment'", ViewFlipper.class);
        view = Utils.findRequiredView(source, R.id.llBack, "method 'onBackPress'");
        viewLlBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Goes through MyApplication.currentActivity rather than the fragment's own
                // activity; the debouncing listener drops rapid repeat taps.
                MyApplication.currentActivity.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        TripHistoryFragment target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.vfReportPayment = null;

        viewLlBack.setOnClickListener(null);
        viewLlBack = null;
    }
}
