/*
 * Shows the driver's trip history. On view creation it builds an empty list, hands it to an
 * adapter, shows the flipper's loading child and sends one GET with the app's auth headers.
 * responseListener parses the reply into Trip objects with origin and destination Places, refills
 * the trips list in place, and flips to the list child or the empty child. The adapter reads the
 * same trips list the listener fills, so the list is changed in place and notifyDataSetChanged
 * makes the rows follow.
 */
package ir.welvotia.delivery.views.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.helper.AppUtils;

import app.ui.support.NetworkErrorHandler;

import app.helper.PersianDate;
import app.network.HttpClient;
import app.session.ServerUrls;
import app.map.model.Place;
import app.map.model.Trip;
import app.ui.adapter.TripHistoryAdapter;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripHistoryFragment extends Fragment {
    public static final String TAG = TripHistoryFragment.class.getSimpleName();

    /**
     * Backing list shared with the adapter; the listener clears and refills this same object, so
     * replacing it after the adapter is built would leave the adapter showing the old list.
     */
    public ArrayList<Trip> trips;
    public TripHistoryAdapter adapter;

    @BindView(R.id.lst)
    public ListView listView;
    @BindView(R.id.vfReportPayment)
    public ViewFlipper vfReportPayment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_trip_history, container, false);
        ButterKnife.bind(this, v);
        AppUtils.setFont(v);
        listView.setDivider(null);
        // Created before the adapter and before the request, so the listener finds a non-null list
        // when the response arrives.
        trips = new ArrayList<>();
        adapter = new TripHistoryAdapter(MyApplication.appContext, trips);
        listView.setAdapter(adapter);
        // Child 1 stays visible until a response with status true arrives. Errors and status false
        // leave it showing; a response that cannot be read shows the empty child 2.
        vfReportPayment.setDisplayedChild(1);
        // listener and headers are assigned before get() so the reply is routed to
        // responseListener and the request carries the auth headers.
        HttpClient request = HttpClient.create(MyApplication.appContext, ServerUrls.buildApiUrl("/driver/private/trip/history"));
        request.listener = responseListener;
        request.headers = MyApplication.getAuthHeaders();


        request.get();
        return v;
    }


    /**
     * Callback for the history GET; the response body arrives as args[0].
     */
    public HttpClient.HttpListener responseListener = new HttpClient.HttpListener() {
        @Override
        public void onError(int code, Exception e, Runnable retry, Object... params) {
            // Hands the error code and retry runnable to NetworkErrorHandler; nothing in the view
            // or list changes here.
            new NetworkErrorHandler().handleError(code, retry);
        }

        @Override
        public void onSuccess(Runnable retry, Object... args) {
            try {
                JSONObject jsonObject = new JSONObject(args[0].toString());
                // A missing status counts as false, which skips all parsing and leaves the list
                // and flipper as they were.
                boolean status = AppUtils.getBoolean(jsonObject, "status", false);
                if (status) {
                    // The list is cleared only after status is true, so a reply with status false
                    // keeps the trips already shown.
                    JSONArray results = AppUtils.getJSONArray(jsonObject, "result", new JSONArray());
                    trips.clear();
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject service = results.getJSONObject(i);
                        Trip trip = new Trip();
                        // A missing key gives the default instead of throwing, so an incomplete
                        // row cannot leave the cleared list half-filled.
                        trip.tripCode = AppUtils.getInt(service, "serviceId", 0);
                        trip.status = AppUtils.getString(service, "status", "");
                        // Date and time come as two separate strings that
                        // PersianDate.parseDateTime combines; missing ones are passed as empty
                        // strings.
                        trip.dateTime = PersianDate.parseDateTime(AppUtils.getString(service, "saveDate", ""), AppUtils.getString(service, "saveTime", ""));
                        trip.guestName = AppUtils.getString(service, "guestName", "");
                        trip.startTime = AppUtils.getString(service, "PUGTime", "");
                        trip.finishTime = AppUtils.getString(service, "FinishTime", "");
                        // origin and dists are parsed from string values, and these constructors
                        // sit outside the inner try, so malformed JSON here lands in the outer
                        // catch and shows the empty child.
                        JSONObject origin = new JSONObject(AppUtils.getString(service, "origin", "{}"));
                        JSONArray dists = new JSONArray(AppUtils.getString(service, "dists", "[]"));
                        Place originPlace = new Place();
                        // Absent coordinates become 0.
                        double oLatitude = AppUtils.getDouble(origin, "lat", 0f);
                        double oLongitude = AppUtils.getDouble(origin, "lng", 0f);
                        // wrap the longitude into [-180, 180)
                        if (oLongitude < -180 || oLongitude >= 180) {
                            // Example: 190 gives ((10 % 360) + 360) % 360 - 180 = -170, and -190
                            // gives ((-370 % 360) + 360) % 360 - 180 = 170; the +360 is needed
                            // because Java's % keeps the sign of the dividend.
                            oLongitude = ((oLongitude - 180) % 360 + 360) % 360 - 180;
                        }
                        try {
                            // Latitude is clamped, not wrapped: 95 becomes 90 and -100 becomes
                            // -90.
                            originPlace.latitude = Math.max(-90, Math.min(90, oLatitude));
                            originPlace.longitude = oLongitude;
                            originPlace.address = AppUtils.getString(origin, "address", "");
                            trip.origin = originPlace;
                            // Destinations are added in the order of the dists array; an empty
                            // array leaves the trip with none.
                            for (int j = 0; j < dists.length(); j++) {
                                JSONObject dest = dists.getJSONObject(j);
                                double dLatitude = AppUtils.getDouble(dest, "lat", 0f);
                                double dLongitude = AppUtils.getDouble(dest, "lng", 0f);
                                // wrap the longitude into [-180, 180)
                                if (dLongitude < -180 || dLongitude >= 180) {
                                    // Same wrap as the origin; for example 540 becomes ((360 %
                                    // 360) + 360) % 360 - 180 = -180.
                                    dLongitude = ((dLongitude - 180) % 360 + 360) % 360 - 180;
                                }
                                Place destPlace = new Place();
                                destPlace.latitude = Math.max(-90, Math.min(90, dLatitude));
                                destPlace.longitude = dLongitude;
                                destPlace.address = AppUtils.getString(dest, "address", "");
                                trip.addDestination(destPlace);
                            }
                            trip.price = AppUtils.getInt(service, "price", 0);
                            trip.stopTime = AppUtils.getInt(service, "stopTime", 0);
                            trip.description = AppUtils.getString(service, "desc", "");
                            // Only the value 1 sets isCall; any other number, or a missing key,
                            // gives false.
                            trip.isCall = AppUtils.getInt(service, "isCall", 0) == 1;
                            // distance is read only when the key is present and not JSON null,
                            // then divided by 1000 with integer division, so 2500 gives 2 and 999
                            // gives 0.
                            if (!service.isNull("distance"))
                                trip.distance = AppUtils.getInt(service, "distance", 0) / 1000;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // A trip is added only after all of its fields are set.
                        trips.add(trip);
                    }

                    Log.i(TAG, "onResponse: " + trips.size());
                    // An empty result array after status true shows the empty child 2; otherwise
                    // child 0, the list.
                    if (trips.size() < 1) {
                        vfReportPayment.setDisplayedChild(2);
                    } else {
                        vfReportPayment.setDisplayedChild(0);
                    }

                    // Tells the adapter to reread the refilled trips list.
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // An unreadable response: the cleared list is shown as the empty state, not the loader.
                adapter.notifyDataSetChanged();
                vfReportPayment.setDisplayedChild(2);
            }

        }

        @Override
        public void onComplete() {

        }
    };

}
