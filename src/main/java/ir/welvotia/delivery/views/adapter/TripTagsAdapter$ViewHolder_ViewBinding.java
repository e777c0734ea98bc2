/*
 * Finds the single text view of a tag chip and stores it on the ViewHolder. unbind() nulls it once
 * and throws IllegalStateException if it is called again. The lookup throws if the layout lacks
 * the id or the view is not a TextView.
 */
package ir.welvotia.delivery.views.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import ir.welvotia.delivery.iranpeyk.R;

public class TripTagsAdapter$ViewHolder_ViewBinding implements Unbinder {
  public TripTagsAdapter.ViewHolder target;

  public TripTagsAdapter$ViewHolder_ViewBinding(TripTagsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.txtDriverCode = Utils.findRequiredViewAsType(source, R.id.txtDriverCode, "field 'txtDriverCode'", TextView.class);
  }

  @Override
  public void unbind() {
    TripTagsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDriverCode = null;
  }
}
