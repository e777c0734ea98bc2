/*
 * Shows open trips as cards, one per Trip in the list. Each bind fills the price, origin, last
 * destination, guest name, call time, description and trip type. It also starts a shimmer on the
 * trip type and hides the price, amount note and type when they are empty. The accept button is
 * wired to TripFreeClickListener with this adapter, the trip and its position. A horizontal
 * TripTagsAdapter is built from the trip's comma-separated tags. The trips list is held by
 * reference, so removing an accepted trip means changing this list and then notifying listener.
 */
package ir.welvotia.delivery.views.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.romainpiel.shimmer.ShimmerTextView;

import app.helper.AppUtils;

import com.romainpiel.shimmer.Shimmer;

import app.map.model.Trip;
import app.ui.adapter.TripFreeClickListener;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.List;

public class TripFreeAdapter extends RecyclerView.Adapter  {
    /**
     * Read live by bind and count, so its order is the card order.
     */
    public List<Trip> trips;
    public Context context;
    /**
     * Told when a card was taken out of trips (an accepted trip), so the owner can refresh.
     */
    public OnDataChangedListener listener;

    /**
     * A single no-argument callback; the implementer must read the current trips itself.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public TripFreeAdapter(Context context, List<Trip> trips) {
        this.trips = trips;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trip_free, parent, false);
        AppUtils.setFont(itemView, MyApplication.iranSansBlackTypeface);

        return new TripFreeAdapter.ViewHolder(itemView);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        TripFreeAdapter.ViewHolder viewHolder = (TripFreeAdapter.ViewHolder) holder;

        Trip trip = trips.get(position);

        // The price text gets a fixed Persian suffix appended after AppUtils.formatThousands.
        viewHolder.txtPrice.setText(AppUtils.formatThousands(trip.price + "")+ " تومان");
        viewHolder.txtAmountDesc.setText(trip.amountDescription);
        // trip.origin must be non-null, or this line throws NullPointerException.
        viewHolder.txtOrigin.setText(trip.origin.address);
        // The last destination is shown
        if (trip.destinations != null && trip.destinations.size() > 0) {
            // For destinations [A, B, C], C's address is shown. A null or empty list leaves
            // txtDest empty.
            viewHolder.txtDest.setText(trip.destinations.get(trip.destinations.size() - 1).address);
        } else {
            viewHolder.txtDest.setText("");
        }

        viewHolder.txtGuestName.setText(trip.guestName);
        viewHolder.txtCallTime.setText(trip.callTime);
        viewHolder.txtDesc.setText(trip.description);
        viewHolder.txtTripType.setText(trip.tripTypeName);

        // A new Shimmer is made and started on every bind: each sweep lasts 2000 ms and starts
        // after a 100 ms delay.
        Shimmer titleShimmering = new Shimmer();
        titleShimmering.setDuration(2000L);
        titleShimmering.setStartDelay(100L);
        titleShimmering.start(viewHolder.txtTripType);

        // Only a price of exactly 0 hides the price line; any other value, negative included,
        // shows it.
        if (trip.price == 0){
            viewHolder.txtPrice.setVisibility(View.GONE);
        } else {
            viewHolder.txtPrice.setVisibility(View.VISIBLE);
        }

        // trim() makes whitespace-only text count as empty. amountDescription and tripTypeName must
        // not be null here.
        if (trip.amountDescription.trim().isEmpty()){
            viewHolder.txtAmountDesc.setVisibility(View.GONE);
        } else {
            viewHolder.txtAmountDesc.setVisibility(View.VISIBLE);
        }

        if (trip.tripTypeName.trim().isEmpty()){
            viewHolder.txtTripType.setVisibility(View.GONE);
        } else {
            viewHolder.txtTripType.setVisibility(View.VISIBLE);
        }

        // Each bind replaces the button's listener with one carrying this trip and the position it
        // was bound at.
        viewHolder.btnAccept.setOnClickListener(new TripFreeClickListener(this, trip, position));

        // Tags come as a comma separated list
        if (!trip.tags.isEmpty()){
            // String.split keeps the spaces and drops trailing empty pieces. "a,b" gives two
            // chips; "a, b" gives "a" and " b"; "a,b," gives two chips; "a,,b" gives three, with
            // an empty chip in the middle.
            String[] tags = trip.tags.split(",");
            // A fresh tag adapter and layout manager are built on every bind, using the
            // application context rather than the adapter's context.
            TripTagsAdapter tagsAdapter = new TripTagsAdapter(MyApplication.appContext, tags);
            viewHolder.rcvTags.setAdapter(tagsAdapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyApplication.appContext, RecyclerView.HORIZONTAL, false);
            viewHolder.rcvTags.setLayoutManager(mLayoutManager);
            tagsAdapter.notifyDataSetChanged();
        } else {
            // No tags: drop the chips a recycled card still shows from its previous trip.
            viewHolder.rcvTags.setAdapter(null);
        }

    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    @SuppressLint("NonConstantResourceId")
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtPrice) public TextView txtPrice;
        @BindView(R.id.txtAmountDesc) public TextView txtAmountDesc;
        @BindView(R.id.txtOrigin) public TextView txtOrigin;
        @BindView(R.id.txtDest) public TextView txtDest;
        @BindView(R.id.txtCallTime) public TextView txtCallTime;
        @BindView(R.id.rcvTags) public RecyclerView rcvTags;
        @BindView(R.id.txtGuestName) public TextView txtGuestName;
        @BindView(R.id.txtDesc) public TextView txtDesc;
        @BindView(R.id.txtTripType) public ShimmerTextView txtTripType;
        @BindView(R.id.btnAccept) public AppCompatButton btnAccept;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

}
