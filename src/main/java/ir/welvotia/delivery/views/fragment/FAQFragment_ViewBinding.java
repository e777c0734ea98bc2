/*
 * Connects FAQFragment's web view and flipper to views found by id under the given root, and wires
 * the llBack view. A debounced click on that view calls onBackPressed on
 * MyApplication.currentActivity. unbind clears both fields, the target and the click listener, and
 * a second call throws.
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

public class FAQFragment_ViewBinding implements Unbinder {
  public FAQFragment target;

  /**
   * Kept so unbind can remove the click listener.
   */
  public View backView;

  public FAQFragment_ViewBinding(final FAQFragment target, View source) {
    this.target = target;

    View view;
    target.wb = Utils.findRequiredViewAsType(source, R.id.webView, "field 'wb'", WebView.class);
    target.vfLoader = Utils.findRequiredViewAsType(source, R.id.vfLoader, "field 'vfLoader'", ViewFlipper.class);
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onBackPress'");
    backView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not trigger two back
    // presses.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        MyApplication.currentActivity.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    FAQFragment target = this.target;
    // A second unbind throws because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wb = null;
    target.vfLoader = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
