/*
 * Looks up TurnoverFragment's date label, list and view flipper by id and stores them in the
 * fragment's fields, then wires the date row and the back row to click handlers. The date row
 * opens a Persian date picker on the current activity, with a TurnoverListener built on the
 * fragment as its listener. unbind() clears those fields and both listeners; it works once per
 * binding, and a second call throws.
 */
package ir.welvotia.delivery.views.fragment.financial;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.ui.listeners.financial.TurnoverListener;
import app.widget.datepicker.PersianDatePicker;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

/**
 * Binding class for {@link TurnoverFragment}.
 * <p>
 * Looks up the views of {@link TurnoverFragment} and attaches its click handlers.
 */
public class TurnoverFragment_ViewBinding implements Unbinder {

    /**
     * Fragment whose views are bound.
     */
    public TurnoverFragment target;

    /**
     * The date row, kept so unbind() can remove its click listener.
     */
    public View viewDate;

    /**
     * The back row, kept for the same reason.
     */
    public View viewBack;

    public TurnoverFragment_ViewBinding(final TurnoverFragment target, View source) {
        this.target = target;

        View view;
        // The fragment's listView field is bound to the view with id lst.
        target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lst, "field 'listView'", RecyclerView.class);
        target.vfReportPayment = Utils.findRequiredViewAsType(source, R.id.vfReportPayment, "field 'vfReportPayment'", ViewFlipper.class);
        view = Utils.findRequiredView(source, R.id.llDate, "method 'onDatePress'");
        viewDate = view;
        // Butterknife's debouncing listener drops a click made before the previous one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The picked day reloads the list and the title through TurnoverListener.
                new PersianDatePicker(MyApplication.currentActivity)
                        .setListener(new TurnoverListener(target))
                        .show();
            }
        });
        view = Utils.findRequiredView(source, R.id.llBack, "method 'onBackPress'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Reads MyApplication.currentActivity at click time, so the press needs a current
                // activity.
                MyApplication.currentActivity.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        TurnoverFragment target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtDate = null;
        target.listView = null;
        target.vfReportPayment = null;

        // viewDate and viewBack are set in the constructor, so after construction they are not
        // null here.
        viewDate.setOnClickListener(null);
        viewDate = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
