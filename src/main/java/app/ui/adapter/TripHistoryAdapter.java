/*
 * Binds a list of Trip objects to rows of a ListView-style list, reusing recycled row views and
 * filling each field from one trip. Each row's route button sends a GET request with the trip's
 * code and auth headers. It shows a loading indicator when the request starts. The single listener
 * shared by all rows hides that indicator when the request completes.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.helper.AppUtils;

import app.helper.PersianDate;
import app.map.model.Trip;
import app.network.HttpClient;
import app.session.ServerUrls;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.ArrayList;

public class TripHistoryAdapter extends BaseAdapter
{
    public ArrayList<Trip> trips;
    public LayoutInflater inflater;
    /**
     * One listener instance is attached to every route request; it posts the hide through the main
     * handler so the view change runs on that handler's thread.
     */
    public HttpClient.HttpListener listener = new HttpClient.HttpListener() {
        @Override
        public void onComplete() {
            MyApplication.mainHandler.post(() -> AppUtils.hideLoading());
        }
    };

    public TripHistoryAdapter(Context context, ArrayList<Trip> trips)
    {
        this.trips = trips;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount()
    {
        return trips.size() ;
    }

    @Override
    public Object getItem(int position) {
        return trips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {

        // Inflation and font setup happen only for a fresh row; a recycled view keeps the font it
        // was given when first inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.item_trip_history, null, false);
            AppUtils.setFont(view);
        }

       // Final so the route button's click listener can capture the trip of this position.
       final Trip trip = trips.get(position) ;

        TextView txtRequestDate = view.findViewById(R.id.txtRequestDate);
        TextView txtTripType = view.findViewById(R.id.txtTripType);
        TextView txtStatus = view.findViewById(R.id.txtStatus);
        TextView txtTripId = view.findViewById(R.id.txtTripId);
        TextView txtGustName = view.findViewById(R.id.txtGustName);
        TextView txtOrigin = view.findViewById(R.id.txtOriginHistory);
        TextView txtDestFirst = view.findViewById(R.id.txtDestFirstHistory);
        TextView txtStopTime = view.findViewById(R.id.txtStopTime);
        TextView txtPrice = view.findViewById(R.id.txtPriceHistory);
        TextView txtStart = view.findViewById(R.id.txtStartTime);
        TextView txtFinish = view.findViewById(R.id.txtFinishTime);
        TextView txtDistance = view.findViewById(R.id.txtDistance);
        Button routeButton = view.findViewById(R.id.btn_route);

        txtPrice.setTypeface(MyApplication.iranSansBlackTypeface);
        // Binding stops at the first exception (for example a null origin or startTime); fields
        // after it keep whatever text the recycled view last showed.
        try{
            String date = PersianDate.formatDateTime(trip.dateTime) ;
            txtRequestDate.setText(date);
            // One of two fixed labels is chosen by isCall.
            String type = trip.isCall ? "تماسی" : "اینترنتی" ;
            txtTripType.setText(type);
            txtStatus.setText(trip.status);
            txtTripId.setText(trip.tripCode + "");
            txtGustName.setText(trip.guestName);
            txtOrigin.setText(trip.origin.address);
            try {
                // Shows the last destination, not the first: with three destinations index 2 is
                // read. An empty address gets a placeholder label, and an empty list leaves the
                // text unchanged.
                if (trip.destinations.size() > 0) {
                    String lastDest = trip.destinations.get(trip.destinations.size() - 1).address;
                    if (lastDest.isEmpty())
                        txtDestFirst.setText("نا مشخص");
                    else
                        txtDestFirst.setText(lastDest);
                }
            }catch (Exception e) { e.printStackTrace(); }

            txtDistance.setText(trip.distance + " کیلومتر");
            txtStart.setText(trip.startTime.trim());
            txtFinish.setText(trip.finishTime.trim());
            // Zero minutes gets a placeholder word; otherwise the number is followed by a minutes
            // unit, so 5 is shown as 5 with that unit.
            if(trip.stopTime == 0)
                txtStopTime.setText("ندارد");
            else
                txtStopTime.setText(trip.stopTime + " دقیقه");


            // The price is turned into a string and passed through AppUtils.formatThousands, then
            // a currency word is appended.
            txtPrice.setText(AppUtils.formatThousands(trip.price + "")+" تومان");
        }catch (Exception e) { e.printStackTrace();}

        // A new listener is set on every bind, so a recycled row always requests the route for its
        // current trip.
        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showLoading();
                HttpClient request = HttpClient.create(MyApplication.appContext, ServerUrls.buildApiUrl("/driver/private/trip/route"));
                request.listener = listener;
                request.addParam("tripCode", trip.tripCode);
                request.headers = MyApplication.getAuthHeaders();
                request.get();
            }
        });

        return view;
    }

}
