/*
 * Lists the user's credit transactions fetched from the server. onCreateView creates a fresh list
 * and adapter, shows the flipper's loading child and sends an authenticated GET.
 * callback.onSuccess parses the JSON reply into TurnOverRecord rows, refills the list and switches
 * the flipper to the list or to the empty child. The list and adapter are static, so every
 * instance shares them and each onCreateView replaces them.
 */
package ir.welvotia.delivery.views.fragment.financial;

import android.os.Bundle;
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

import app.session.ServerUrls;
import app.map.model.TurnOverRecord;
import app.network.HttpClient;
import app.ui.adapter.FinancialListAdapter;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportPaymentFragment extends Fragment {


    @BindView(R.id.lst)
    public ListView listView;
    @BindView(R.id.vfReportPayment)
    public ViewFlipper vfReportPayment;

    /**
     * onSuccess clears and refills this same list object instead of assigning a new one, then
     * notifies adapter.
     */
    public static ArrayList<TurnOverRecord> reports;
    public static FinancialListAdapter adapter;

    public ReportPaymentFragment() {


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_payment, container, false);
        ButterKnife.bind(this, view);
        AppUtils.setFont(view);

        listView = view.findViewById(R.id.lst);
        listView.setDivider(null);

        reports = new ArrayList<>();
        adapter = new FinancialListAdapter(MyApplication.appContext, reports);
        listView.setAdapter(adapter);

        // Flipper children as used in this file: 0 shows the list, 1 is shown while the request
        // runs, and 2 is shown when the reply has no rows.
        vfReportPayment.setDisplayedChild(1);
        String url = ServerUrls.buildApiUrl("/driver/private/credit/transactions");
        HttpClient request = HttpClient.create(MyApplication.appContext, url);
        // callback is set as a field initializer, so it is already non-null here. Assigning it
        // before get() ties the reply to this fragment's parser.
        request.listener = callback;
        request.headers = MyApplication.getAuthHeaders();
        request.get();

        return view;
    }

    public HttpClient.HttpListener callback = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(Runnable reCaller, Object... inputs) {
            try {
                JSONObject response = new JSONObject(inputs[0].toString());
                // A reply whose status is missing or false changes nothing, so the list keeps its
                // rows and the flipper stays on its current child.
                if (AppUtils.getBoolean(response, "status", false)) {

                    JSONArray results = AppUtils.getJSONArray(response, "result", new JSONArray());
                    reports.clear();
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject row = results.getJSONObject(i);

                        TurnOverRecord report = new TurnOverRecord();
                        report.date = AppUtils.getString(row, "saveDate", "");
                        // Numeric values are stored as strings, and a missing amount or
                        // replyStatus becomes "0".
                        report.amount = AppUtils.getInt(row, "amount", 0) + "";
                        report.card4Digit = AppUtils.getString(row, "card4Digit", "");
                        report.trackingCode = AppUtils.getString(row, "trackingCode", "");
                        report.replyStatus = AppUtils.getInt(row, "replyStatus", 0) + "";

                        reports.add(report);

                    }

                    // An empty result array selects the empty child. For example, "result": []
                    // leaves reports empty and shows child 2.
                    if (reports.size() < 1)
                        vfReportPayment.setDisplayedChild(2);
                    else
                        vfReportPayment.setDisplayedChild(0);
                    adapter.notifyDataSetChanged();

                }

            } catch (JSONException e) {
                // On a malformed body or row the exception is printed. Rows parsed before the
                // failure stay in reports, but the adapter is not notified and the flipper is not
                // switched.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errorCode, Exception error, Runnable reCaller, Object... inputs) {
            // Failures go to NetworkErrorHandler along with the error code and reCaller.
            new NetworkErrorHandler().handleError(errorCode, reCaller);
        }

        @Override
        public void onComplete() {

        }
    };
}
