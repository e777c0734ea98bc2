/*
 * Binds the trip offer fragment's views and wires its accept area. The constructor finds each view
 * by id and stores it on the fragment, throwing when a required view is missing. A tap on the
 * accept area builds a TripAcceptor for the shown trip, hands it a TripGetListener wrapping the
 * fragment, starts the accept request, and then calls the fragment's onDestroy. unbind clears the
 * fragment reference first, so a second call throws, then nulls the bound fields and detaches the
 * accept handler.
 */
package ir.welvotia.delivery.views.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.romainpiel.shimmer.ShimmerTextView;

import app.driver.status.TripAcceptor;
import app.ui.listeners.TripGetListener;

import ir.welvotia.delivery.iranpeyk.R;

public class TripGetFragment_ViewBinding implements Unbinder {
  public TripGetFragment target;

  public View rlAcceptView;

  public TripGetFragment_ViewBinding(final TripGetFragment target, View source) {
    this.target = target;

    View view;
    target.btnAcceptTimer = Utils.findRequiredViewAsType(source, R.id.btnAcceptTimer, "field 'btnAcceptTimer'", AppCompatTextView.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", AppCompatTextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.txtDist = Utils.findRequiredViewAsType(source, R.id.txtDist, "field 'txtDist'", TextView.class);
    target.txtOrigin = Utils.findRequiredViewAsType(source, R.id.txtOrigin, "field 'txtOrigin'", TextView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txtDesc, "field 'txtDesc'", TextView.class);
    target.rcvTags = Utils.findRequiredViewAsType(source, R.id.rcvTags, "field 'rcvTags'", RecyclerView.class);
    target.txtTripType = Utils.findRequiredViewAsType(source, R.id.txtTripType, "field 'txtTripType'", ShimmerTextView.class);
    // rlAccept only has a handler. The accept area itself is not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.rlAccept, "method 'onAcceptPress'");
    rlAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The trip code comes from target.trip at tap time, so the trip must already be set by
        // onCreateView.
        TripAcceptor acceptor = new TripAcceptor(target.trip.tripCode, target.getContext());
        acceptor.listener = new TripGetListener(target);
        // The request starts before onDestroy is called. The result reaches the fragment only
        // through TripGetListener.
        acceptor.acceptTrip();
        // onDestroy is called directly on the fragment right after the request is sent, without
        // waiting for the reply.
        target.onDestroy();
      }
    });
  }

  @Override
  public void unbind() {
    TripGetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAcceptTimer = null;
    target.btnAccept = null;
    target.txtPrice = null;
    target.txtDist = null;
    target.txtOrigin = null;
    target.txtDesc = null;
    target.rcvTags = null;
    target.txtTripType = null;

    rlAcceptView.setOnClickListener(null);
    rlAcceptView = null;
  }
}
