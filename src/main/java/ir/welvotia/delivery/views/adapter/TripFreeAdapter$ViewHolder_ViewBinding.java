/*
 * Looks up the ten views of a free-trip card by id and stores them on the given ViewHolder.
 * unbind() sets all ten back to null, and a second call throws IllegalStateException. Each lookup
 * names the class it expects: eight are plain views of text or a list, while txtTripType must be a
 * ShimmerTextView and btnAccept an AppCompatButton. A missing id or a wrong class makes the lookup
 * throw.
 */
package ir.welvotia.delivery.views.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.romainpiel.shimmer.ShimmerTextView;

import butterknife.internal.Utils;

import ir.welvotia.delivery.iranpeyk.R;

public class TripFreeAdapter$ViewHolder_ViewBinding implements Unbinder {
  public TripFreeAdapter.ViewHolder target;

  public TripFreeAdapter$ViewHolder_ViewBinding(TripFreeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.txtOrigin = Utils.findRequiredViewAsType(source, R.id.txtOrigin, "field 'txtOrigin'", TextView.class);
    target.txtDest = Utils.findRequiredViewAsType(source, R.id.txtDest, "field 'txtDest'", TextView.class);
    target.txtCallTime = Utils.findRequiredViewAsType(source, R.id.txtCallTime, "field 'txtCallTime'", TextView.class);
    // Must be a RecyclerView, because TripFreeAdapter sets a nested tag adapter and layout manager
    // on it.
    target.rcvTags = Utils.findRequiredViewAsType(source, R.id.rcvTags, "field 'rcvTags'", RecyclerView.class);
    target.txtGuestName = Utils.findRequiredViewAsType(source, R.id.txtGuestName, "field 'txtGuestName'", TextView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txtDesc, "field 'txtDesc'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.txtAmountDesc = Utils.findRequiredViewAsType(source, R.id.txtAmountDesc, "field 'txtAmountDesc'", TextView.class);
    // Must be a ShimmerTextView, because TripFreeAdapter starts a Shimmer animation on this view.
    target.txtTripType = Utils.findRequiredViewAsType(source, R.id.txtTripType, "field 'txtTripType'", ShimmerTextView.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    TripFreeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any unbind() after this one fails the null check above.
    this.target = null;

    target.txtOrigin = null;
    target.txtDest = null;
    target.txtCallTime = null;
    target.rcvTags = null;
    target.txtGuestName = null;
    target.txtDesc = null;
    target.txtPrice = null;
    target.txtAmountDesc = null;
    target.txtTripType = null;
    target.btnAccept = null;
  }
}
