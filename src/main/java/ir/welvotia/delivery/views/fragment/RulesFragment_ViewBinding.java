/*
 * Looks up RulesFragment's WebView and ViewFlipper by id, assigns them to the fragment's fields,
 * and makes llBack call onBackPressed on the current activity. unbind clears both fields and
 * removes the click listener.
 */
package ir.welvotia.delivery.views.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class RulesFragment_ViewBinding implements Unbinder {
  public RulesFragment target;

  public View backView;

  public RulesFragment_ViewBinding(final RulesFragment target, View source) {
    this.target = target;

    View view;
    target.wb = Utils.findRequiredViewAsType(source, R.id.webView, "field 'wb'", WebView.class);
    target.vfLoader = Utils.findRequiredViewAsType(source, R.id.vfLoader, "field 'vfLoader'", ViewFlipper.class);
    // The back control is bound only through its click listener. No fragment field holds it.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onBackPress'");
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
    RulesFragment target = this.target;
    // Because target is set to null on the first call, a second call to unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wb = null;
    target.vfLoader = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
