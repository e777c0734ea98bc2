/*
 * Looks up NewsFragment's RecyclerView and ViewFlipper by id, assigns them to the fragment's
 * fields, and makes btnBack call onBackPressed on the current activity. unbind reverses this by
 * clearing both fields and removing the click listener.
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

public class NewsFragment_ViewBinding implements Unbinder {
  public NewsFragment target;

  public View backView;

  public NewsFragment_ViewBinding(final NewsFragment target, View source) {
    this.target = target;

    View view;
    target.rcvNews = Utils.findRequiredViewAsType(source, R.id.rcvNews, "field 'rcvNews'", RecyclerView.class);
    target.vfLoader = Utils.findRequiredViewAsType(source, R.id.vfLoader, "field 'vfLoader'", ViewFlipper.class);
    // In this layout the back control is btnBack, while the other screens use llBack.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackPress'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        MyApplication.currentActivity.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    NewsFragment target = this.target;
    // Because target is set to null on the first call, a second call to unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvNews = null;
    target.vfLoader = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
