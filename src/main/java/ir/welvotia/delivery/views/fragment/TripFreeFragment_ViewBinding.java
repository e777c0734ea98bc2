/*
 * Binds the free-trips fragment's list and loader views, and sets click handlers on two views. The
 * back view calls onBackPressed on the app-wide current activity, and the reload view calls
 * loadTrips on the fragment. Both views are kept in fields so unbind can detach their handlers.
 * unbind also clears the two bound fragment fields, and works only once.
 */
package ir.welvotia.delivery.views.fragment;

import android.view.View;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class TripFreeFragment_ViewBinding implements Unbinder {
  public TripFreeFragment target;

  public View llBackView;

  public View llReloadView;

  public TripFreeFragment_ViewBinding(final TripFreeFragment target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.lst, "field 'listView'", RecyclerView.class);
    target.vfLoader = Utils.findRequiredViewAsType(source, R.id.vfLoader, "field 'vfLoader'", ViewFlipper.class);
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onBackPress'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        MyApplication.currentActivity.onBackPressed();
      }
    });
    // Reload reuses the fragment's loadTrips, so a tap shows the loader and sends the same GET as
    // the first load.
    view = Utils.findRequiredView(source, R.id.llReload, "method 'onReloadPress'");
    llReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadTrips();
      }
    });
  }

  @Override
  public void unbind() {
    TripFreeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.vfLoader = null;

    llBackView.setOnClickListener(null);
    llBackView = null;
    llReloadView.setOnClickListener(null);
    llReloadView = null;
  }
}
