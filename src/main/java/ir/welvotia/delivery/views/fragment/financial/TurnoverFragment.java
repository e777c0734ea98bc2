/*
 * Shows the user's account turnover for one date. onCreateView sets up a RecyclerView over a fresh
 * shared list, requests today's turnover and titles the screen with a fixed prefix plus today's
 * day and month. requestTurnover shows the loading child and sends an authenticated GET with the
 * date. callback.onSuccess parses the reply into TurnOverRecord rows and shows either the list or
 * the empty child. requestTurnover, or the static reloadTurnover wrapper, can be called again with
 * another date once the view exists.
 */
package ir.welvotia.delivery.views.fragment.financial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.helper.AppUtils;

import app.ui.support.NetworkErrorHandler;

import app.session.ServerUrls;
import app.helper.PersianDate;
import app.map.model.TurnOverRecord;
import app.network.HttpClient;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.adapter.TurnOverAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurnoverFragment extends Fragment {

    /**
     * The list is static, so every instance shares it. onCreateView replaces it, and onSuccess
     * clears and refills it in place before notifying adapter.
     */
    public static ArrayList<TurnOverRecord> turnovers;
    /**
     * This prefix is placed before the day and month in txtDate and ends with a space to separate
     * them.
     */
    public String dateTitlePrefix = "\u06af\u0632\u0627\u0631\u0634 \u0631\u06cc\u0632 \u06af\u0631\u062f\u0634 \u062d\u0633\u0627\u0628 \u0631\u0648\u0632 ";
    @BindView(R.id.txtDate)
    public TextView txtDate;
    @BindView(R.id.lst)
    public RecyclerView listView;
    @BindView(R.id.vfReportPayment)
    public ViewFlipper vfReportPayment;
    public static TurnOverAdapter adapter;

    public TurnoverFragment() {


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_turnover, container, false);
        ButterKnife.bind(this, view);
        AppUtils.setFont(view);

        turnovers = new ArrayList<>();
        adapter = new TurnOverAdapter(turnovers, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.currentActivity);
        // With stackFromEnd, rows are laid out from the bottom, so a short list sits at the bottom
        // of the view and the last row is shown first.
        layoutManager.setStackFromEnd(true);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);

        // The request uses the numeric form of today's date, while the title below uses the
        // day-and-month form of a second new Date().
        requestTurnover(PersianDate.formatNumeric(new Date()));
        txtDate.setText(dateTitlePrefix + PersianDate.formatDayMonth(new Date()));


        return view;
    }

    /**
     * This can run only after onCreateView has bound vfReportPayment, since the first step uses
     * it. Each call sends its own request through the same callback, and every reply clears and
     * refills the list.
     */
    public final void requestTurnover(String date) {
        vfReportPayment.setDisplayedChild(1);
        String url = ServerUrls.buildApiUrl("/driver/private/turn-over");
        HttpClient request = HttpClient.create(MyApplication.appContext, url);
        request.listener = callback;
        request.headers = MyApplication.getAuthHeaders();
        request.addParam("date", date);
        request.get();
    }

    /**
     * Forwards to the instance method; fragment must be non-null and already have its view.
     */
    public static void reloadTurnover(TurnoverFragment fragment, String date) {
        fragment.requestTurnover(date);
    }

    public HttpClient.HttpListener callback = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(Runnable reCaller, Object... inputs) {
            try {
                JSONObject response = new JSONObject(inputs[0].toString());
                // A missing or false status leaves the list and the flipper unchanged.
                if (AppUtils.getBoolean(response, "status", false)) {

                    JSONArray results = AppUtils.getJSONArray(response, "result", new JSONArray());
                    turnovers.clear();
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject row = results.getJSONObject(i);

                        TurnOverRecord record = new TurnOverRecord();
                        // Unlike the report screen, debit and credit are kept as ints and default
                        // to 0 when absent.
                        record.debit = AppUtils.getInt(row, "debit", 0);
                        record.credit = AppUtils.getInt(row, "credit", 0);
                        record.desc = AppUtils.getString(row, "desc", "");
                        record.moreDesc = AppUtils.getString(row, "moreDesc", "");
                        record.time = AppUtils.getString(row, "time", "");
                        record.date = AppUtils.getString(row, "date", "");

                        turnovers.add(record);

                    }

                    // Child 2 is shown for an empty result and child 0 for one or more rows; child
                    // 1, the loading state, was set by requestTurnover.
                    if (turnovers.size() < 1)
                        vfReportPayment.setDisplayedChild(2);
                    else
                        vfReportPayment.setDisplayedChild(0);
                    adapter.notifyDataSetChanged();

                }

            } catch (JSONException e) {
                // A parse failure is only printed, and rows added before it stay in turnovers
                // without an adapter notification.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errorCode, Exception error, Runnable reCaller, Object... inputs) {
            // Failures go to NetworkErrorHandler with the error code and reCaller.
            new NetworkErrorHandler().handleError(errorCode, reCaller);
        }

        @Override
        public void onComplete() {

        }
    };
}
