/*
 * The fragment takes the document at the "position" index in MapSession and shows its fields
 * through DocFieldsAdapter, passing this fragment in as well. onActivityResult handles the picker
 * result, showing a loading indicator and uploading the picked file. responseCallback finds the
 * field by the id held in the temporary preference value, so that value must hold the field's id
 * before the upload answers. onComplete hides the loading indicator that onActivityResult showed.
 */
package ir.welvotia.delivery.views.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.dhaval2404.imagepicker.ImagePicker;

import app.helper.AppUtils;

import app.network.HttpClient;
import app.map.model.ServiceItem;
import app.session.MapSession;
import app.session.ServerUrls;
import app.dialog.MessageDialog;
import app.ui.support.NetworkErrorHandler;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.adapter.DocFieldsAdapter;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the document fields of the session document chosen by the "position" argument. It uploads a
 * picked file and stores the returned StreamId on the field whose id matches the selected doc id
 * in preferences.
 */
public class DocumentFragment extends Fragment {
    /**
     * Tag used for this class's log lines.
     */
    public static final String TAG = DocumentFragment.class.getSimpleName();

    @BindView(R.id.lstDocs)
    public RecyclerView lstDocs;

    @BindView(R.id.txtError)
    public TextView txtError;

    public DocFieldsAdapter adapter;
    /**
     * This list is shared with the adapter, so after a field changes, notifyDataSetChanged makes
     * it show.
     */
    public ArrayList<ServiceItem> documents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upload_document, container, false);
        ButterKnife.bind(this, view);
        AppUtils.setFont(view);

        try {
            // Any failure in this block is caught and logged: no arguments, an index out of range,
            // or a null note. In that case the error text stays hidden and the list gets no
            // adapter.
            int position = getArguments().getInt("position");
            // documents is the document's own fields list. Setting streamId in the callback
            // therefore changes the session data, not a copy.
            documents = MapSession.getInstance().documents.get(position).fields;
            String error = MapSession.getInstance().documents.get(position).note;
            // The error text appears only when it is non-blank and the document is editable.
            if (!error.trim().isEmpty() && MapSession.getInstance().documents.get(position).editable) {
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(error + "");
            }

            // The adapter gets the shared field list, the document's editable flag and this
            // fragment.
            adapter = new DocFieldsAdapter(documents, MapSession.getInstance().documents.get(position).editable, getContext(), this);
            lstDocs.setAdapter(adapter);
            // A vertical linear layout manager is attached so the RecyclerView can lay out its
            // rows.
            lstDocs.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success, the path of the returned URI is turned into a File and uploaded under the
        // part name "document".
        if (resultCode == Activity.RESULT_OK) {
            File file = new File(data.getData().getPath());
            // The loading indicator shown here is hidden by the callback's onComplete.
            AppUtils.showLoading();

            final String url = ServerUrls.buildApiUrl("/filio");
            HttpClient client = HttpClient.create(getContext(), url);
            client.headers = MyApplication.getAuthHeaders();
            client.listener = responseCallback;
            client.uploadFile("document", file);
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Log.i(TAG, "onActivityResult:  ERROR");
            Toast.makeText(MyApplication.appContext,
                    (data != null ? data.getStringExtra("extra.error") : null) != null ?
                            data.getStringExtra("extra.error") : "Unknown Error!", Toast.LENGTH_SHORT).show();
        } else {
            Log.i(TAG, "onActivityResult: CANCELED");
            Toast.makeText(MyApplication.appContext, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }

    }

    public HttpClient.HttpListener responseCallback = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(final Runnable retryCallback, Object... response) {
            Log.e(TAG, "onResponse: " + response[0].toString());
            try {
                JSONObject res = new JSONObject(response[0].toString());
                // A false or missing status shows an error dialog instead of updating any field.
                boolean status = AppUtils.getBoolean(res, "status", false);
                if (status) {
                    JSONObject result = AppUtils.getJSONObject(res, "result", null);
                    // The upload's StreamId comes from the "result" object.
                    String sid = AppUtils.getString(result, "StreamId", null);

                    Log.i(TAG, "onResponse: " + sid + "             " + MyApplication.preferences.getTempValue());
                    for (int i = 0; i < documents.size(); i++) {
                        // The temporary preference value is parsed as an int and compared with
                        // each field id. The first match gets the StreamId, and the loop returns
                        // at once. For example, a value of "12" with field ids 5 and 12 updates
                        // the second field. If no id matches, nothing changes.
                        if (documents.get(i).id == Integer.parseInt(MyApplication.preferences.getTempValue())) {
                            documents.get(i).streamId = sid;
                            Log.i(TAG, "onResponse: true value " + MyApplication.preferences.getTempValue());
                            Log.i(TAG, "onResponse: true value " + documents.get(i).streamId);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                } else {
                    MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                    messageDialog.titleText = "خطا";
                    TextView titleView = messageDialog.titleTextView;
                    if (titleView != null) {
                        titleView.setText("خطا");
                    }
                    messageDialog.setMessage("بارگزاری عکس با خطا مواجه گشت ");
                    // Confirming the dialog runs retryCallback to try the upload again.
                    messageDialog.positiveCallback = new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(MessageDialog dialog) {
                            retryCallback.run();
                        }
                    };
                    messageDialog.positiveText = "تلاش مجدد";
                    Button positiveButton = messageDialog.positiveButton;
                    if (positiveButton != null) {
                        positiveButton.setText("تلاش مجدد");
                    }
                    // The close button has no callback.
                    messageDialog.setNegativeButton("بستن", null);
                    messageDialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete() {
            AppUtils.hideLoading();
        }

        @Override
        public void onError(int statusCode, Exception exception, Runnable retryCallback, Object... extras) {
            // HTTP errors go to NetworkErrorHandler together with the retry action.
            new NetworkErrorHandler().handleError(statusCode, retryCallback);
        }
    };
}
