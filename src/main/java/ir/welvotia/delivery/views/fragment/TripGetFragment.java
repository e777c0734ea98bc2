/*
 * Shows one offered trip with an accept countdown. onCreateView binds the views, creates and
 * starts an AcceptTimer with the timeout from preferences, and reads the Trip from the fragment
 * arguments. It then fills the price, trip type, description, origin and last-stop views, hiding
 * the empty ones. The tags string, if any, becomes a horizontal list.
 */
package ir.welvotia.delivery.views.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.romainpiel.shimmer.ShimmerTextView;

import app.helper.AppUtils;

import app.map.model.Trip;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.adapter.TripTagsAdapter;

import app.ui.listeners.AcceptTimer;

public class TripGetFragment extends Fragment {
    
    @BindView(R.id.btnAcceptTimer)
    public AppCompatTextView btnAcceptTimer;
    
    @BindView(R.id.btnAccept)
    public AppCompatTextView btnAccept;
    
    @BindView(R.id.txtPrice)
    public TextView txtPrice;
    
    @BindView(R.id.txtDist)
    public TextView txtDist;
    
    @BindView(R.id.txtOrigin)
    public TextView txtOrigin;
    
    @BindView(R.id.txtDesc)
    public TextView txtDesc;
    
    @BindView(R.id.rcvTags)
    public RecyclerView rcvTags;
    
    @BindView(R.id.txtTripType)
    public ShimmerTextView txtTripType;
    
    /**
     * This is set from the arguments in onCreateView, and the accept handler later reads its
     * tripCode.
     */
    public Trip trip;
    
    public CountDownTimer timer;
    
    /**
     * The value is read once when the class is first loaded. The "limitAcceptTime" preference is
     * in seconds, defaulting to 30, so 30 becomes 30000. A later preference change does not affect
     * this value.
     */
    public static int acceptTimeoutMillis = MyApplication.preferences.sharedPreferences.getInt("limitAcceptTime", 30) * 1000;
    
    public TripGetFragment() {
        // Required empty public constructor
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_trip_get, container, false);
        ButterKnife.bind(this, v);
        
        AppUtils.setFont(v, MyApplication.iranSansBlackTypeface);
        
        // The timer is created with this fragment, the timeout and 20, and starts as soon as the
        // view is built, before the trip is read. start() returns the timer, which is stored in
        // the field.
        timer = new AcceptTimer(this, acceptTimeoutMillis, 20).start();
        // The timer button starts 10 pixels wide.
        btnAcceptTimer.setWidth(10);
        
        // The Trip is stored under the key "tripCode". getArguments() must not be null.
        trip = (Trip) getArguments().getSerializable("tripCode");
        getArguments().getInt("position");
        
        // The price gets thousands separators and the currency word after it.
        txtPrice.setText(AppUtils.formatThousands(trip.price + "") + " تومان");
        txtTripType.setText(trip.tripTypeName + "");
        txtDesc.setText(trip.description);
        txtOrigin.setText(trip.origin.address + "");
        // The last stop is shown as the destination, so trip.destinations must hold at least one
        // entry.
        txtDist.setText(trip.destinations.get(trip.destinations.size() - 1).address + "");
        
        // Blank type or description text, or text that is only whitespace, hides the view.
        if (trip.tripTypeName == null || trip.tripTypeName.trim().isEmpty()) {
            txtTripType.setVisibility(View.GONE);
        }
        if (trip.description == null || trip.description.trim().isEmpty()) {
            txtDesc.setVisibility(View.GONE);
        }
        
        // A zero price hides the price view entirely.
        if (trip.price == 0) {
            txtPrice.setVisibility(View.GONE);
        }
        
        // tags must not be null. It is split on commas, so "a,b" gives two entries. An empty
        // string leaves rcvTags without an adapter.
        if (!trip.tags.isEmpty()) {
            String[] sTags = trip.tags.split(",");
            TripTagsAdapter adapter = new TripTagsAdapter(MyApplication.appContext, sTags);
            rcvTags.setAdapter(adapter);
            rcvTags.setLayoutManager(new LinearLayoutManager(MyApplication.appContext, LinearLayoutManager.HORIZONTAL, false));
            adapter.notifyDataSetChanged();
        }
        
        return v;
    }
    
}
