/*
 * Shows the driver's active trips in a list. The view is inflated and bound, then an authenticated
 * GET to the active-trip endpoint starts while the flipper shows the loader until tripCallback
 * answers. onSuccess parses each result row into a Trip, refills the shared trips list and
 * switches to the list or to the empty message. A tap on a row opens TripDetailsFragment for that
 * trip's code. The adapter and the click handler both read the trips list that onSuccess refills,
 * so rows and positions stay aligned.
 */
package ir.welvotia.delivery.views.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.helper.AppUtils;

import app.ui.support.NetworkErrorHandler;

import app.helper.FragmentReplacer;
import app.helper.PersianDate;
import app.network.HttpClient;
import app.session.ServerUrls;
import app.map.model.Place;
import app.map.model.Trip;
import app.ui.adapter.ActiveTripAdapter;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripActiveFragment extends Fragment {

    @BindView(R.id.vfTripActive)
    public ViewFlipper vfTripActive;
    public ActiveTripAdapter adapter;
    @BindView(R.id.lst)
    public ListView lst;
    public ArrayList<Trip> trips;

    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so this
     * one must stay.
     */
    public TripActiveFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_active, container, false);
        // Binding fills vfTripActive and lst; they are null until this call, so every use of them
        // below must follow it.
        ButterKnife.bind(this, view);

        AppUtils.setFont(view);
        lst.setDivider(null);
        trips = new ArrayList<>();
        // The adapter gets the trips field itself, which onSuccess later clears and refills in
        // place rather than replacing.
        adapter = new ActiveTripAdapter(MyApplication.appContext, trips);
        lst.setAdapter(adapter);

        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Fragment fr = new TripDetailsFragment();
                Bundle b = new Bundle();
                // position indexes trips directly, which holds because the adapter was built on
                // this same list.
                b.putInt("TripCode", trips.get(position).tripCode);
                fr.setArguments(b);
                FragmentReplacer.create(getActivity(), fr);
                FragmentReplacer replacer = FragmentReplacer.instance;
                replacer.addToBackStack = true;
                replacer.replaceFragment();
            }
        });

        // Child 1 is the loading state, child 0 the list and child 2 the empty message. A response
        // whose status is false, or that cannot be read, shows the empty message.
        vfTripActive.setDisplayedChild(1);
        HttpClient httpClient = HttpClient.create(MyApplication.appContext, ServerUrls.buildApiUrl("/driver/private/trip/active"));
        // The listener must be set before get() starts the request; tripCallback is a field
        // initializer, so it already exists here.
        httpClient.listener = tripCallback;
        httpClient.headers = MyApplication.getAuthHeaders();
        httpClient.get();

        return view;
    }

    public HttpClient.HttpListener tripCallback = new HttpClient.HttpListener() {
        @Override
        public void onError(int statusCode, Exception e, Runnable retry, Object... args) {
            // Only the handler is called here and the flipper is not changed, so the loading child
            // stays on screen.
            new NetworkErrorHandler().handleError(statusCode, retry);
        }

        @Override
        public void onSuccess(Runnable retry, Object... args) {
            try {
                // The body arrives as args[0]; a missing argument or invalid JSON throws and lands
                // in the catch below.
                JSONObject response = new JSONObject(args[0].toString());
                if (!AppUtils.getBoolean(response, "status", false)) {
                    vfTripActive.setDisplayedChild(2);
                    return;
                }

                JSONArray results = AppUtils.getJSONArray(response, "result", new JSONArray());

                Place place;
                Trip trip;
                JSONObject row;
                // Clearing first keeps a repeated response from doubling the list.
                trips.clear();
                for (int i = 0; i < results.length(); i++) {
                    row = results.getJSONObject(i);
                    trip = new Trip();
                    trip.dateTime = PersianDate.parseDateTime(AppUtils.getString(row, "sendDate", ""), AppUtils.getString(row, "sendTime", ""));
                    place = new Place();
                    double lat = AppUtils.getDouble(row, "originLat", 0);
                    double lon = AppUtils.getDouble(row, "originLng", 0);
                    // wrap longitude into [-180, 180)
                    if (lon < -180 || lon >= 180) {
                        // Java's % keeps the sign of the dividend, hence the extra +360 step: 190
                        // gives 370 % 360 = 10, then 10 - 180 = -170; -190 gives -10, then 350,
                        // then 170.
                        lon = ((((lon + 180) % 360) + 360) % 360) - 180;
                    }
                    // Latitude is clamped rather than wrapped, so 95 becomes 90 and -100 becomes
                    // -90.
                    place.latitude = Math.max(-90, Math.min(90, lat));
                    place.longitude = lon;
                    place.address = AppUtils.getString(row, "originAddress", "");
                    AppUtils.getString(row, "originFloor", "");
                    AppUtils.getString(row, "originUnit", "");
                    AppUtils.getString(row, "originPlaque", "");
                    trip.origin = place;
                    trip.tripCode = AppUtils.getInt(row, "tripCode", 0);
                    trip.price = AppUtils.getInt(row, "price", 0);
                    trip.amountDescription = AppUtils.getString(row, "priceDesc", "");
                    AppUtils.getInt(row, "customerId", 0);
                    AppUtils.getInt(row, "tripTypeCode", -1);
                    trip.tripTypeName = AppUtils.getString(row, "tripTypeName", "");
                    trip.guestName = AppUtils.getString(row, "senderName", "");
                    // A row without isCall counts as a call.
                    trip.isCall = AppUtils.getBoolean(row, "isCall", true);
                    // The newline is always added, so a row with neither field gets a description
                    // of a single newline.
                    trip.description = AppUtils.getString(row, "description", "") + "\n" + AppUtils.getString(row, "defaultDescription", "");
                    trips.add(trip);
                }
                // A true status with an empty or missing result array still ends on the empty
                // message.
                if (trips.size() < 1)
                    vfTripActive.setDisplayedChild(2);
                else
                    vfTripActive.setDisplayedChild(0);
                // Runs after every row is added, so the adapter refreshes once against the full
                // list.
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
                // The list may be cleared already: the adapter is told, and the empty message replaces the loader.
                adapter.notifyDataSetChanged();
                vfTripActive.setDisplayedChild(2);
            }
        }

        // Nothing runs on completion; the display is settled in onSuccess or left as it was by
        // onError.
        @Override
        public void onComplete() {
        }
    };


}
