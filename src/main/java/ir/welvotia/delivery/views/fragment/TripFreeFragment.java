/*
 * Shows the driver a list of free trips fetched from the server. onCreateView binds the views,
 * creates the trips list and an adapter that shares it, and then calls loadTrips. loadTrips flips
 * vfLoader to child 1 and sends an authenticated GET whose reply goes to callback. callback
 * rebuilds the shared list in place from the JSON reply, flips vfLoader to child 2 when the list
 * is empty or child 0 otherwise, and notifies the adapter. When the adapter reports a data change,
 * the list refreshes and loadTrips runs again.
 */
package ir.welvotia.delivery.views.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.helper.AppUtils;

import app.ui.support.NetworkErrorHandler;

import app.helper.PersianDate;
import app.network.HttpClient;
import app.session.ServerUrls;
import app.map.model.Place;
import app.map.model.Trip;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.adapter.TripFreeAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripFreeFragment extends Fragment {
    
    /**
     * TAG is the class's simple name, used as the log tag.
     */
    public static final String TAG = TripFreeFragment.class.getSimpleName();
    
    /**
     * The adapter holds this same list object. callback changes it in place, so assigning a new
     * list here would leave the adapter showing stale rows.
     */
    public ArrayList<Trip> trips;
    
    public TripFreeAdapter adapter;
    
    @BindView(R.id.lst)
    public RecyclerView listView;
    
    @BindView(R.id.vfLoader)
    public ViewFlipper vfLoader;
    
    /**
     * One listener serves every loadTrips call; the fragment keeps no per-request state.
     */
    public HttpClient.HttpListener callback = new HttpClient.HttpListener() {
        @Override
        public void onError(int statusCode, Exception exception, Runnable retryAction, Object... args) {
            // Errors go to NetworkErrorHandler with the status code and the retry action; the list
            // and loader are left as they were.
            new NetworkErrorHandler().handleError(statusCode, retryAction);
        }
        
        @Override
        public void onSuccess(Runnable retryAction, Object... args) {
            try {
                // args[0] carries the reply body, which is read as text and parsed as a JSON
                // object.
                JSONObject response = new JSONObject(args[0].toString());
                
                // When status is false or absent, nothing changes, so vfLoader stays on the
                // loading child set by loadTrips.
                if (AppUtils.getBoolean(response, "status", false)) {
                    JSONArray results = AppUtils.getJSONArray(response, "result", new JSONArray());
                    
                    // The list is cleared before refilling, so a reload replaces the trips instead
                    // of appending duplicates.
                    trips.clear();
                    
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject jsonObject = results.getJSONObject(i);
                        
                        Trip trip = new Trip();
                        trip.tripCode = AppUtils.getInt(jsonObject, "tripCode", 0);
                        // The trip date and time are combined into one value. callTime keeps the
                        // raw time string.
                        trip.dateTime = PersianDate.parseDateTime(AppUtils.getString(jsonObject, "tripDate", ""), AppUtils.getString(jsonObject, "tripTime", ""));
                        trip.callTime = AppUtils.getString(jsonObject, "tripTime", "");
                        
                        trip.tags = AppUtils.getString(jsonObject, "tags", "");
                        
                        JSONObject origin = new JSONObject();
                        JSONArray stops = new JSONArray();
                        // origin and dists are JSON text stored inside string fields, so they are
                        // parsed a second time. If origin fails to parse, stops is never attempted
                        // and also stays empty.
                        try {
                            origin = new JSONObject(AppUtils.getString(jsonObject, "origin", "{}"));
                            stops = new JSONArray(AppUtils.getString(jsonObject, "dists", "[]"));
                        } catch (Exception ignored) {
                            // whatever could not be parsed stays empty
                        }
                        
                        Place place = new Place();
                        // Missing coordinates become 0.0.
                        double lat = AppUtils.getDouble(origin, "lat", 0.0);
                        double lng = AppUtils.getDouble(origin, "lng", 0.0);
                        // Longitude is wrapped into [-180, 180). For example, 190 becomes ((10 %
                        // 360 + 360) % 360) - 180 = -170, -190 becomes 170, and 180 becomes -180.
                        if (lng < -180 || !(lng < 180)) {
                            lng = ((lng - 180) % 360 + 360) % 360 - 180;
                        }
                        // Latitude is clamped instead of wrapped; for example, 95 becomes 90 and
                        // -100 becomes -90.
                        lat = Math.max(-90, Math.min(90, lat));
                        
                        place.latitude = lat;
                        place.longitude = lng;
                        place.address = AppUtils.getString(origin, "address", "");
                        trip.origin = place;
                        
                        // Each stop gets the same coordinate handling as the origin and is added
                        // as a destination in reply order.
                        for (int j = 0; j < stops.length(); j++) {
                            JSONObject stop = stops.getJSONObject(j);
    
                            Place pl = new Place();
                            double lati = AppUtils.getDouble(stop, "lat", 0.0);
                            double lngi = AppUtils.getDouble(stop, "lng", 0.0);
                            if (lngi < -180 || !(lngi < 180)) {
                                lngi = ((lngi - 180) % 360 + 360) % 360 - 180;
                            }
                            lati = Math.max(-90, Math.min(90, lati));
    
                            pl.latitude = lati;
                            pl.longitude = lngi;
                            pl.address = AppUtils.getString(stop, "address", "");
                            
                            trip.addDestination(pl);
                        }
                        
                        trip.guestName = AppUtils.getString(jsonObject, "senderName", "");
                        trip.price = AppUtils.getInt(jsonObject, "amount", 0);
                        trip.amountDescription = AppUtils.getString(jsonObject, "amountDesc", "");
                        trip.description = AppUtils.getString(jsonObject, "desc", "");
                        trip.tripTypeName = AppUtils.getString(jsonObject, "tripTypeName", "");
                        AppUtils.getInt(jsonObject, "tripTypeCode", 0);
                        // isCall is true only when the value is exactly 1.
                        trip.isCall = AppUtils.getInt(jsonObject, "isCall", 0) == 1;
                        
                        trips.add(trip);
                    }
                    
                    Log.i(TAG, "onResponse: " + trips.size());
                    
                    // An empty result shows child 2. Any trips show child 0, the list.
                    if (trips.size() < 1) {
                        vfLoader.setDisplayedChild(2);
                    } else {
                        vfLoader.setDisplayedChild(0);
                    }
                    
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onComplete() {
        
        }
    };
    
    public TripFreeFragment() {
        // Required empty public constructor
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container supplies layout params without attaching the view; the fragment manager
        // adds it.
        View view = inflater.inflate(R.layout.fragment_trip_free, container, false);
        // Binding must come before the list setup and loadTrips, which use listView and vfLoader.
        ButterKnife.bind(this, view);
        AppUtils.setFont(view);
        
        // Every view creation starts with a new empty list shared with a new adapter.
        trips = new ArrayList();
        
        adapter = new TripFreeAdapter(MyApplication.appContext, trips);
        adapter.listener = new TripFreeAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                // An accepted trip left the list: show that, then fetch the free trips again.
                adapter.notifyDataSetChanged();
                loadTrips();
            }
        };
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
        
        loadTrips();
        
        return view;
    }
    
    /**
     * This must run after onCreateView, since it uses vfLoader at once. Each call sends a new
     * request, and all replies reach the same callback.
     */
    public final void loadTrips() {
        vfLoader.setDisplayedChild(1);
        
        HttpClient request = HttpClient.create(MyApplication.appContext, ServerUrls.buildApiUrl("/driver/private/trip/free"));
        request.listener = callback;
        request.headers = MyApplication.getAuthHeaders();
        request.get();
    }
    

}
