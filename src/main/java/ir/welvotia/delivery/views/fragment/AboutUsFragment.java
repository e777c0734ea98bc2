/*
 * Shows the installed app's version name and a grid of social media entries loaded from the
 * server's social-media endpoint. onCreateView binds the views, sets the version text, starts an
 * authenticated GET and attaches an adapter over the shared items list. The listener's onSuccess
 * later refills that same list on the main handler and tells the adapter to redraw. The request is
 * sent before the adapter is created, but the response handler is posted to the main handler, so
 * it runs only after onCreateView has returned and assigned adapter.
 */
package ir.welvotia.delivery.views.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.helper.AppUtils;

import app.network.HttpClient;
import app.session.ServerUrls;
import app.ui.support.AppInfo;
import app.ui.support.NetworkErrorHandler;
import app.map.model.Credentials;
import app.ui.adapter.SocialMediaAdapter;
import app.ui.listeners.EmptyRunnable;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutUsFragment extends Fragment {


    /**
     * Used as the log tag in the response handler.
     */
    public static final String TAG = AboutUsFragment.class.getSimpleName();

    /**
     * Assigned by ButterKnife.bind in onCreateView through AboutUsFragment_ViewBinding; null
     * before that.
     */
    @BindView(R.id.txtVersionName)
    public TextView txtVersionName;
    @BindView(R.id.grvSocialMedia)
    public GridView grvSocialMedia;
    @BindView(R.id.psgLoader)
    public ProgressBar psgLoader;

    /**
     * Backing list shared with the adapter; onSuccess clears and refills it in place, so assigning
     * a new list here would leave the adapter showing the old one.
     */
    public ArrayList<Credentials> items = new ArrayList<>();
    /**
     * Created in onCreateView after the request is sent; the response handler calls
     * notifyDataSetChanged on it.
     */
    public SocialMediaAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        // Must run before any bound field is touched: it assigns txtVersionName, grvSocialMedia
        // and psgLoader and wires the row click listeners.
        ButterKnife.bind(this, rootView);
        AppUtils.setFont(rootView, MyApplication.iranSansBlackTypeface);
        // The version comes from the installed package info, not from the server.
        txtVersionName.setText(new AppInfo(getContext()).packageInfo.versionName);
        // Auth headers and the listener are set before get so the private endpoint receives them
        // and its callbacks reach requestCallback.
        HttpClient httpClient = HttpClient.create(MyApplication.appContext, ServerUrls.buildApiUrl("/driver/private/social-media"));
        httpClient.headers = MyApplication.getAuthHeaders();
        httpClient.listener = requestCallback;
        httpClient.get();
        // The loader is hidden only in the response handler, after parsing or a parse exception; a
        // failed request leaves it visible.
        psgLoader.setVisibility(View.VISIBLE);
        // The adapter starts over the empty list and shows entries only once onSuccess fills it.
        adapter = new SocialMediaAdapter(MyApplication.appContext, items);
        grvSocialMedia.setAdapter(adapter);
        return rootView;
    }

    /**
     * Initialised with the fragment instance, so it already exists when onCreateView hands it to
     * the client.
     */
    public HttpClient.HttpListener requestCallback = new HttpClient.HttpListener() {
        @Override
        public void onComplete() {
            // Posts an empty runnable only; loader and list updates are done in onSuccess.
            MyApplication.mainHandler.post(EmptyRunnable.INSTANCE);
        }

        @Override
        public void onSuccess(Runnable retry, Object... parameters) {
            // Parsing and view updates are posted to the main handler because they touch views and
            // the adapter.
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        String response = parameters[0].toString();
                        Log.i(TAG, "response getTripHistory: " + response);
                        JSONObject responseObj = new JSONObject(parameters[0].toString());
                        // A missing or false status leaves the list unchanged, but the loader is
                        // still hidden below.
                        boolean status = AppUtils.getBoolean(responseObj, "status", false);
                        if (status) {
                            // A missing result falls back to an empty array, which clears the list
                            // and leaves the grid empty.
                            JSONArray result = AppUtils.getJSONArray(responseObj, "result", new JSONArray());
                            // Clearing first makes a repeated response replace the entries instead
                            // of appending duplicates.
                            items.clear();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject item = result.getJSONObject(i);
                                // Each missing field becomes an empty string instead of failing
                                // the parse; for example {"title":"X"} yields an entry with title
                                // "X" and empty address, logo and content.
                                String address = AppUtils.getString(item, "address", "");
                                String title = AppUtils.getString(item, "title", "");
                                String content = AppUtils.getString(item, "content", "");
                                String logo = AppUtils.getString(item, "logo", "");
                                // The constructor takes address, logo, title, content, which is
                                // not the order the fields are read in.
                                Credentials credentials = new Credentials(address, logo, title, content);
                                items.add(credentials);
                                adapter.notifyDataSetChanged();
                            }

                        }
                        psgLoader.setVisibility(View.GONE);


                    } catch (Exception e) {
                        // Any parse error, such as invalid JSON or an array element that is not an
                        // object, stops the loop; entries added before it stay in the list.
                        e.printStackTrace();
                        psgLoader.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onError(int responseCode, Exception serverException, Runnable retry, Object... parameters) {
            // The error dialog is shown on the main handler; its retry resends the request.
            MyApplication.mainHandler.post(() -> new NetworkErrorHandler().handleError(responseCode, retry));
        }
    };
}
