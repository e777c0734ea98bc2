package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.helper.AppUtils;

import app.helper.PersianDate;
import app.map.model.Trip;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.ArrayList;

public class ActiveTripAdapter extends BaseAdapter {

    public ArrayList<Trip> trips;
    public LayoutInflater inflater;

    public ActiveTripAdapter(Context context, ArrayList<Trip> trips) {
        this.trips = trips;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return trips.size();
    }

    @Override
    public Object getItem(int position) {
        return trips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        try {
            Trip trip = trips.get(position);
            if (view == null) {
                view = inflater.inflate(R.layout.item_trip_active, null, false);
                AppUtils.setFont(view);
            }

            //region initialize
            TextView date = view.findViewById(R.id.txtDate);
            TextView origin = view.findViewById(R.id.txtOriginAddress);
            TextView price = view.findViewById(R.id.txtPrice);
            TextView tripCode = view.findViewById(R.id.txtTripCode);
            TextView tripType = view.findViewById(R.id.txtTripType);
            TextView customerName = view.findViewById(R.id.txtCustomerName);
            TextView desc = view.findViewById(R.id.txtDesc);

            LinearLayout llPrice = view.findViewById(R.id.llPrice);
            //endregion


            //region settings
            date.setTypeface(MyApplication.iranSansBlackTypeface);
            price.setTypeface(MyApplication.iranSansBlackTypeface);

            tripType.setText(trip.tripTypeName);
            date.setText(PersianDate.formatDateTime(trip.dateTime));
            origin.setText(trip.origin.address);
            // Concatenating with "" passes a String. setText(int) would treat the number as a
            // resource id. A null guestName shows as "null".
            tripCode.setText(""+trip.tripCode);
            customerName.setText(""+trip.guestName);

            // A zero price means the text form is shown as is. Otherwise the number is run through
            // AppUtils.formatThousands and a fixed suffix is added.
            if (trip.price==0)
            price.setText(trip.amountDescription);
            else
                price.setText(AppUtils.formatThousands(""+trip.price)+ " \u062a\u0648\u0645\u0627\u0646");

            // The price row is hidden only when amountDescription is blank and price is zero.
            // amountDescription and description must be non-null for trim().
            if (trip.amountDescription.trim().isEmpty()&&trip.price==0)
                llPrice.setVisibility(View.GONE);
            else
                llPrice.setVisibility(View.VISIBLE);

            desc.setText(trip.description);
            if (trip.description.trim().isEmpty())
                desc.setVisibility(View.GONE);
            else
                desc.setVisibility(View.VISIBLE);

            //endregion

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
