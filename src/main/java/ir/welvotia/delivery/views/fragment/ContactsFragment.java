/*
 * Lists the driver's contacts fetched from the server and lets the user call one, either on the
 * in-app SIP call screen or through the normal dialer. onCreateView binds the views, gives the
 * adapter the same list that responseCallback later refills, shows loader child 0 and sends a GET
 * with the auth headers. responseCallback runs its view work on the main thread and flips to child
 * 2 when there are contacts or child 1 otherwise. The SIP switch starts from the stored
 * preference, and each tap on a row checks both the switch and that preference before choosing how
 * to call.
 */
package ir.welvotia.delivery.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.helper.AppUtils;

import app.network.HttpClient;
import app.session.ServerUrls;
import app.map.model.DriverInfo;
import app.ui.adapter.ContactListAdapter;
import app.dialog.MessageDialog;
import app.ui.support.NetworkErrorHandler;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.activity.OutgoingCallActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsFragment extends Fragment {

    /**
     * Three children are used: 0 while the request is running, 1 when there is nothing to show,
     * and 2 for the filled list.
     */
    @BindView(R.id.vfLoader)
    public ViewFlipper vfLoader;
    @BindView(R.id.listView)
    public ListView listView;
    /**
     * The user's SIP choice, which only counts while preferences report SIP as active.
     */
    @BindView(R.id.chb_sip_call)
    public SwitchCompat chb_sip_call;

    public ContactListAdapter adapter;
    /**
     * This is the same list instance handed to the adapter, and the callback clears and refills it
     * in place. Assigning a new list here would cut it off from what the adapter displays.
     */
    public ArrayList<DriverInfo> contacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        ButterKnife.bind(this, view);
        AppUtils.setFont(view);

        listView.setDivider(null);
        contacts = new ArrayList<>();
        adapter = new ContactListAdapter(MyApplication.appContext, contacts);
        listView.setAdapter(adapter);

        // The loading child is shown before the request starts and stays until one of the callback
        // paths flips away from it.
        vfLoader.setDisplayedChild(0);
        HttpClient client = HttpClient.create(MyApplication.appContext, ServerUrls.buildApiUrl("/driver/private/contacts"));
        client.listener = responseCallback;
        // The listener and auth headers are set on the client before get() so the request carries
        // them.
        client.headers = MyApplication.getAuthHeaders();
        client.get();

        // The initial state is set before the listener is attached, so restoring it does not run
        // the handler below.
        chb_sip_call.setChecked(MyApplication.preferences.isSipActive());
        chb_sip_call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // When SIP is not active, any toggle is forced back to unchecked and a dialog with
                // a fixed message is shown.
                if(MyApplication.preferences.isSipActive() == false){
                    chb_sip_call.setChecked(false);
                    MessageDialog messageDialog = new MessageDialog(MyApplication.currentActivity, 3);
                    messageDialog.titleText = "شرمنده";
                    // Title and button text go both into the dialog's fields and, if they already
                    // exist, into its views, so the text shows whether or not the views have been
                    // created.
                    TextView titleView = messageDialog.titleTextView;
                    if (titleView != null) {
                        titleView.setText("شرمنده");
                    }
                    messageDialog.setMessage("این قابلیت برای شما فعال نمی باشد");
                    messageDialog.positiveCallback = null;
                    messageDialog.positiveText = "باشه متوجه شدم";
                    Button positiveButton = messageDialog.positiveButton;
                    if (positiveButton != null) {
                        positiveButton.setText("باشه متوجه شدم");
                    }
                    messageDialog.show();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The SIP screen is used only when the switch is on, SIP is active and the contact
                // has a non-empty sipNumber. For example, with the switch on, SIP active and
                // sipNumber "", the regular number goes to the dialer. Parsed contacts default
                // sipNumber to "", so isEmpty() does not meet null for them.
                if(chb_sip_call.isChecked() && MyApplication.preferences.isSipActive() && !contacts.get(position).sipNumber.isEmpty()){
                    String sipNumber = contacts.get(position).sipNumber;
                    Log.i(MyApplication.TAG, "calling on sip with : " + sipNumber);
                    // The SIP number reaches OutgoingCallActivity as the "number" extra.
                    Intent intent = new Intent(MyApplication.currentActivity, OutgoingCallActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("number", sipNumber);
                    MyApplication.currentActivity.startActivity(intent);
                }else {
                    AppUtils.dial(MyApplication.currentActivity, contacts.get(position).number);
                }
            }
        });

        return view;
    }

    /**
     * Kept as a field so each request can point client.listener at it. Both paths post to
     * mainHandler because they touch the flipper, the list and the adapter.
     */
    public HttpClient.HttpListener responseCallback = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(final Runnable retryCallback, final Object... response) {
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                try {
                    // The first response element holds the body, which is parsed as a JSON object.
                    String json = response[0].toString();
                    JSONObject data = new JSONObject(json);
                    boolean status = AppUtils.getBoolean(data, "status", false);
                    // When status is false nothing is updated, and the flipper moves to the
                    // empty child 1.
                    if (status) {
                        // A missing "result" becomes an empty array, which clears the list and
                        // ends on child 1.
                        JSONArray result = AppUtils.getJSONArray(data, "result", new JSONArray());

                        // Clearing first keeps a repeated response from duplicating rows.
                        contacts.clear();

                        for (int i = 0; i < result.length(); i++) {
                            JSONObject obj = result.getJSONObject(i);

                            DriverInfo contact = new DriverInfo();
                            // Each missing key falls back to "", so the fields are never null for
                            // parsed contacts.
                            contact.sipNumber = AppUtils.getString(obj, "sipNumber", "");
                            contact.number = AppUtils.getString(obj, "number", "");
                            contact.name = AppUtils.getString(obj, "contactName", "");
                            AppUtils.getString(obj, "lastName", "");
                            contact.description = AppUtils.getString(obj, "desc", "");
                            contacts.add(contact);
                        }

                        adapter.notifyDataSetChanged();
                        // Child 2 is shown first and then replaced by child 1 when the list is
                        // empty. For example, a result of [] gives size 0, so child 1 is shown.
                        vfLoader.setDisplayedChild(2);
                        if (contacts.size() < 1)
                            vfLoader.setDisplayedChild(1);

                    } else {
                        vfLoader.setDisplayedChild(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (vfLoader != null) {
                        vfLoader.setDisplayedChild(1);
                    }

                }
                }
            });
        }

        @Override
        public void onError(int statusCode, Exception exception, Runnable retryCallback, Object... extras) {
            // Retry is left to NetworkErrorHandler. The loader is still switched to child 1 so it does
            // not spin forever.
            new NetworkErrorHandler().handleError(statusCode, retryCallback);
            // Posted to the main thread like the success path, because the flipper is a view.
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    vfLoader.setDisplayedChild(1);
                }
            });

        }
    };


}
