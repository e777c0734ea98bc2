/*
 * Connects GetTripNewActivity to its layout. The constructor looks up each required view in
 * source, stores it in the matching activity field and wires the next, back and close views to the
 * activity's handlers through debouncing click listeners. The clicked views are also kept here so
 * unbind can detach their listeners. unbind sets the activity fields and these references to null,
 * and it may run only once.
 */
package ir.welvotia.delivery.views.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.welvotia.delivery.iranpeyk.R;

public class GetTripNewActivity_ViewBinding implements Unbinder {
  public GetTripNewActivity target;

  public View nextPageView;

  public View backPageView;

  public View closeView;

  public GetTripNewActivity_ViewBinding(final GetTripNewActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent or the view has the wrong type, naming the
    // field or method in the message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
    view = Utils.findRequiredView(source, R.id.rlNextPage, "field 'rlNextPage' and method 'onNextPagePress'");
    target.rlNextPage = Utils.castView(view, R.id.rlNextPage, "field 'rlNextPage'", RelativeLayout.class);
    nextPageView = view;
    // The debouncing listener filters out rapid repeated clicks, so a quick double tap does not
    // move two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextPagePress();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlBackPage, "field 'rlBackPage' and method 'onBackPagePress'");
    target.rlBackPage = Utils.castView(view, R.id.rlBackPage, "field 'rlBackPage'", RelativeLayout.class);
    backPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPagePress();
      }
    });
    target.txtBackTripPrice = Utils.findRequiredViewAsType(source, R.id.txtBackTripPrice, "field 'txtBackTripPrice'", TextView.class);
    target.txtNextTripPrice = Utils.findRequiredViewAsType(source, R.id.txtNextTripPrice, "field 'txtNextTripPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgClose, "method 'onClosePress'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClosePress();
      }
    });
  }

  @Override
  public void unbind() {
    GetTripNewActivity target = this.target;
    // A second call throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.rlNextPage = null;
    target.rlBackPage = null;
    target.txtBackTripPrice = null;
    target.txtNextTripPrice = null;

    // Detaches the click listeners, so the views no longer call into the activity after unbinding.
    nextPageView.setOnClickListener(null);
    nextPageView = null;
    backPageView.setOnClickListener(null);
    backPageView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
