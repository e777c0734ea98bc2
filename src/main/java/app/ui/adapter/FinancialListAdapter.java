/*
 * Binds TurnOverRecord entries to item_financial rows, showing each record's date, tracking code,
 * amount, card digits and a colored review status. The list given to the constructor is kept by
 * reference, and the three lookup methods read it directly. Binding errors are caught inside
 * getView, which then returns whatever row view it holds.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.helper.AppUtils;

import ir.welvotia.delivery.iranpeyk.R;

import app.map.model.TurnOverRecord;

import java.util.ArrayList;

public class FinancialListAdapter extends BaseAdapter {
    public final static String TAG = FinancialListAdapter.class.getSimpleName();
    public ArrayList<TurnOverRecord> financials;
    public LayoutInflater inflater;

    public FinancialListAdapter(Context context, ArrayList<TurnOverRecord> financialList) {
        financials = financialList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return financials.size();
    }

    @Override
    public Object getItem(int position) {
        return financials.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            TurnOverRecord financial = financials.get(position);

            // Only freshly inflated rows go through AppUtils.setFont; recycled rows are reused as they are.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_financial, null, false);
                AppUtils.setFont(convertView);
            }

            TextView txtDate, txtFinancialId, txtPrice, txt4Digit, txtStatus;
            txtDate = convertView.findViewById(R.id.txtDate);
            txtFinancialId = convertView.findViewById(R.id.txtFinancialId);
            txtPrice = convertView.findViewById(R.id.txtPrice);
            txt4Digit = convertView.findViewById(R.id.txt4Digit);
            txtStatus = convertView.findViewById(R.id.txtStatus);

            String date = financial.date;
            String trackingCode = financial.trackingCode;
            String price = financial.amount;
            String digit = financial.card4Digit;
            String status = financial.replyStatus;


            txtDate.setText(date);
            txtFinancialId.setText(trackingCode);

            // The amount string is shown unchanged, followed by two spaces and a fixed label; no
            // number formatting is done here.
            txtPrice.setText(price + "  \u062a\u0648\u0645\u0627\u0646 ");

            txt4Digit.setText(digit);

            // These defaults match case "0", so any other code, such as "5", falls through default
            // and shows the same yellow label as "0".
            int color = Color.YELLOW;
            String statusText = "\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0631\u0633\u06cc";

            // A switch on a null String throws NullPointerException. Here that lands in the catch
            // below, leaving the status view as it was.
            switch (status) {

                case "0":
                    color = Color.YELLOW;
                    statusText = "\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0631\u0633\u06cc";
                    break;
                case "1":
                    color = Color.GREEN;
                    statusText = "\u062a\u0627\u06cc\u06cc\u062f \u0634\u062f\u0647";
                    break;
                case "2":
                    color = Color.RED;
                    statusText = "\u0648\u0627\u0631\u06cc\u0632\u06cc \u0645\u0648\u0631\u062f \u062a\u0627\u06cc\u06cc\u062f \u0646\u0645\u06cc \u0628\u0627\u0634\u062f";
                    break;
                default:
                    break;
            }


            txtStatus.setText(statusText);
            txtStatus.setBackgroundColor(color);
            // Text is set to black for every status, over any of the three background colors.
            txtStatus.setTextColor(Color.BLACK);

        } catch (Exception ex) {
            Log.i(TAG, ex.getMessage());
        }

        return convertView;
    }
}
