/*
 * Connects the fragment's layout to its fields. The constructor looks up the flipper, the list and
 * the back button, failing if any id is missing, and wires the back button to the current
 * activity's back action. unbind undoes this once, and a second call throws.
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

public class TripActiveFragment_ViewBinding implements Unbinder {
  public TripActiveFragment target;

  public View backView;

  public TripActiveFragment_ViewBinding(final TripActiveFragment target, View source) {
    this.target = target;

    View view;
    target.vfTripActive = Utils.findRequiredViewAsType(source, R.id.vfTripActive, "field 'vfTripActive'", ViewFlipper.class);
    target.lst = Utils.findRequiredViewAsType(source, R.id.lst, "field 'lst'", ListView.class);
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onBackPress'");
    backView = view;
    // The debouncing listener drops clicks that come too close together, so a double tap does not
    // go back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        MyApplication.currentActivity.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    TripActiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    target.vfTripActive = null;
    target.lst = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
