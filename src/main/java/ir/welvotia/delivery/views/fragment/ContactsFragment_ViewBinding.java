/*
 * Links ContactsFragment's fields to views found under the given root view and wires its back
 * control; unbind reverses this. The constructor looks up the three views by id, and a missing or
 * wrongly typed view fails the binding. A click on the back view calls onBackPressed on
 * MyApplication.currentActivity. unbind clears the target's fields and the listener and may be
 * called only once.
 */
package ir.welvotia.delivery.views.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class ContactsFragment_ViewBinding implements Unbinder {
  public ContactsFragment target;

  /**
   * Kept so unbind can remove the click listener.
   */
  public View backView;

  public ContactsFragment_ViewBinding(final ContactsFragment target, View source) {
    this.target = target;

    View view;
    target.vfLoader = Utils.findRequiredViewAsType(source, R.id.vfLoader, "field 'vfLoader'", ViewFlipper.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.chb_sip_call = Utils.findRequiredViewAsType(source, R.id.chb_sip_call, "field 'chb_sip_call'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.llback, "method 'onBackPress'");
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
    ContactsFragment target = this.target;
    // A second unbind throws because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vfLoader = null;
    target.listView = null;
    target.chb_sip_call = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
