/*
 * Lets the driver pick a profile photo and upload it in two requests. The picker result lands in
 * onActivityResult, which keeps the chosen file in imageFile and previews it; the send handler in
 * the view binding uploads that file with uploadListener. When the upload succeeds, uploadListener
 * stores the returned StreamId under "driverImage" in preferences and sends it in a PUT with
 * profileListener, which calls SplashActivity.navigateToMain when that succeeds. A status false
 * reply to either request shows a dialog whose confirm button reruns that same request through
 * retry.
 */
package ir.welvotia.delivery.views.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.dhaval2404.imagepicker.ImagePicker;

import app.helper.AppUtils;

import app.dialog.MessageDialog;

import app.network.HttpClient;
import app.session.Preferences;
import app.session.ServerUrls;
import app.ui.support.NetworkErrorHandler;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.activity.SplashActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadProfileFragment extends Fragment {
    public static final String TAG = UploadProfileFragment.class.getSimpleName();
    @BindView(R.id.imgDriver)
    public ImageView imgDriver;

    /**
     * Null until a picture is picked; the send handler refuses to upload while it is null, and
     * each new pick replaces it.
     */
    public File imageFile = null;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the picker's Uri is turned into a File from its path only, and the same Uri
        // is shown in imgDriver.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            imageFile = new File(uri.getPath());
            imgDriver.setImageURI(uri);
        } else if (resultCode == ImagePicker.RESULT_ERROR) { // error result of the image picker
            Log.i(TAG, "onActivityResult:  ERROR");
            // data may be null here, so the error text falls back to a fixed message.
            String error = data != null ? data.getStringExtra("extra.error") : null;
            Toast.makeText(MyApplication.appContext, error == null ? "Unknown Error!" : error, Toast.LENGTH_SHORT).show();
        } else {
            Log.i(TAG, "onActivityResult: CANCELED");
            Toast.makeText(MyApplication.appContext, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_upload_profile, container, false);
        // ButterKnife.bind builds UploadProfileFragment_ViewBinding, which also installs the
        // picker and send click handlers.
        ButterKnife.bind(this, v);
        AppUtils.setFont(v);
        return v;

    }


    /**
     * Handles the file upload started by the send button; args[0] carries the response body.
     */
    public HttpClient.HttpListener uploadListener = new HttpClient.HttpListener() {
        @Override
        public void onError(int code, Exception e, Runnable retry, Object... params) {
            new NetworkErrorHandler().handleError(code, retry);
            // uploadListener does not override onComplete. On the success path, AppUtils::hideLoading is therefore
            // posted only by profileListener.onComplete.
            MyApplication.mainHandler.post(AppUtils::hideLoading);
        }

        @Override
        public void onSuccess(Runnable retry, Object... args) {
            Log.e(TAG, "onResponse: " + args[0].toString());
            try {
                JSONObject jsonObject = new JSONObject(args[0].toString());
                boolean status = AppUtils.getBoolean(jsonObject, "status", false);
                if (status) {
                    // result falls back to null when absent; the StreamId read from it is the
                    // value the second request sends.
                    JSONObject result = AppUtils.getJSONObject(jsonObject, "result", null);
                    String id = AppUtils.getString(result, "StreamId", null);
                    Log.i(TAG, "onResponse: " + id);
                    Preferences preferences = MyApplication.preferences;
                    // The id is committed before the PUT is created, so it stays stored even if
                    // the PUT later fails.
                    preferences.editor.putString("driverImage", id);
                    preferences.editor.commit();
                    {
                        // Second request: put2 sends the id as the streamId param, and
                        // profileListener handles its outcome, including hiding the loader.
                        HttpClient request = HttpClient.create(getContext(), ServerUrls.buildApiUrl("/driver/private/image"));
                        request.headers = MyApplication.getAuthHeaders();
                        request.addParam("streamId", id);
                        request.listener = profileListener;
                        request.put2();
                    }

                } else {
                    // On status false the title and button text are set on the dialog fields and,
                    // when already created, on its views. Confirm reruns the request through
                    // retry. The loader shown for the upload is hidden first.
                    AppUtils.hideLoading();
                    MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                    messageDialog.titleText = "خطا";
                    TextView titleView = messageDialog.titleTextView;
                    if (titleView != null) {
                        titleView.setText("خطا");
                    }
                    messageDialog.setMessage("بارگزاری عکس با خطا مواجه گشت ");
                    messageDialog.positiveCallback = new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(MessageDialog dialog) {
                            retry.run();
                        }
                    };
                    messageDialog.positiveText = "تلاش مجدد";
                    Button confirmButton = messageDialog.positiveButton;
                    if (confirmButton != null) {
                        confirmButton.setText("تلاش مجدد");
                    }
                    // The close button gets no callback, so closing leaves the screen as it is,
                    // with the loader already hidden.
                    messageDialog.setNegativeButton("بستن", null);
                    messageDialog.show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Handles the PUT sent with the stored stream id; args[0] carries the response body.
     */
    public HttpClient.HttpListener profileListener = new HttpClient.HttpListener() {
        @Override
        public void onError(int code, Exception e, Runnable retry, Object... params) {
            // Unlike uploadListener.onError, this does not post hideLoading; this listener hides
            // the loader in onComplete.
            new NetworkErrorHandler().handleError(code, retry);
        }

        @Override
        public void onSuccess(Runnable retry, Object... args) {

            Log.e(TAG, "onResponse: " + args[0].toString());
            try {
                JSONObject object = new JSONObject(args[0].toString());
                boolean status = AppUtils.getBoolean(object, "status", false);
                if (status) {
                    SplashActivity.navigateToMain();
                } else {
                    // Same error dialog as the upload failure, but here retry reruns the PUT
                    // rather than the upload, and hideLoading is left to onComplete.
                    MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                    messageDialog.titleText = "خطا";
                    TextView titleView = messageDialog.titleTextView;
                    if (titleView != null) {
                        titleView.setText("خطا");
                    }
                    messageDialog.setMessage("بارگزاری عکس با خطا مواجه گشت ");
                    messageDialog.positiveCallback = new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(MessageDialog dialog) {
                            retry.run();
                        }
                    };
                    messageDialog.positiveText = "تلاش مجدد";
                    Button confirmButton = messageDialog.positiveButton;
                    if (confirmButton != null) {
                        confirmButton.setText("تلاش مجدد");
                    }
                    messageDialog.setNegativeButton("بستن", null);
                    messageDialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onComplete() {
            // Queued on mainHandler rather than called directly.
            MyApplication.mainHandler.post(AppUtils::hideLoading);
        }
    };
}
