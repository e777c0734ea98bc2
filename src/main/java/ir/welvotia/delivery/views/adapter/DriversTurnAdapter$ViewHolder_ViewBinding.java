/*
 * Finds the turn-number and driver-code text views of a queue row and stores them on the
 * ViewHolder. unbind() nulls both, and a second call throws IllegalStateException. Either lookup
 * throws if the layout lacks the id or the view is not a TextView.
 */
package ir.welvotia.delivery.views.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import ir.welvotia.delivery.iranpeyk.R;

public class DriversTurnAdapter$ViewHolder_ViewBinding implements Unbinder {
  public DriversTurnAdapter.ViewHolder target;

  public DriversTurnAdapter$ViewHolder_ViewBinding(DriversTurnAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.txtTurn = Utils.findRequiredViewAsType(source, R.id.txtTurn, "field 'txtTurn'", TextView.class);
    target.txtDriverCode = Utils.findRequiredViewAsType(source, R.id.txtDriverCode, "field 'txtDriverCode'", TextView.class);
  }

  @Override
  public void unbind() {
    DriversTurnAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTurn = null;
    target.txtDriverCode = null;
  }
}
