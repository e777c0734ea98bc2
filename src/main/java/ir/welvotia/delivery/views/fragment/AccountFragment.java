/*
 * Shows the driver's profile and score summary. onCreateView binds the views, loads the profile
 * image with auth headers, fills code and name from stored preferences, applies the bold typeface,
 * switches the loader flipper and sends an authenticated GET to the score endpoint. The response
 * handler runs on the main handler and fills active time, trip count, score, vehicle type and both
 * plate layouts, then picks a plate layout from pelakType. onDestroy releases the bindings; the
 * null check in onComplete keeps a late completion from touching a cleared flipper.
 */
package ir.welvotia.delivery.views.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.helper.AppUtils;

import com.squareup.picasso.RequestCreator;

import app.network.HttpClient;
import app.session.ServerUrls;
import app.ui.support.CircleCropTransformation;
import app.ui.support.NetworkErrorHandler;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import org.json.JSONObject;

public class AccountFragment extends Fragment {
    public static final String TAG = AccountFragment.class.getSimpleName();

    @BindView(R.id.imgProfile)
    public AppCompatImageView imgProfile;
    @BindView(R.id.txtDriverCode)
    public TextView txtDriverCode;
    @BindView(R.id.txtDriverName)
    public TextView txtDriverName;
    @BindView(R.id.txtActiveTime)
    public TextView txtActiveTime;
    @BindView(R.id.txtTripCount)
    public TextView txtTripCount;
    @BindView(R.id.txtScore)
    public TextView txtScore;
    @BindView(R.id.txtVehicleType)
    public TextView txtVehicleType;
    @BindView(R.id.txtTitle)
    public TextView txtTitle;
    @BindView(R.id.txtPelakOneNumber)
    public TextView txtPelakOneNumber;
    @BindView(R.id.txtPelakTowNumber)
    public TextView txtPelakTowNumber;
    @BindView(R.id.txtPCarAlpha)
    public TextView txtPCarAlpha;
    @BindView(R.id.llPCarBack)
    public LinearLayout llPCarBack;
    @BindView(R.id.vfPelak)
    public ViewFlipper vfPelak;
    @BindView(R.id.txtPCar3)
    public TextView txtPCar3;
    @BindView(R.id.txtPCar2)
    public TextView txtPCar2;
    @BindView(R.id.txtPCarIran)
    public TextView txtPCarIran;
    @BindView(R.id.vfLoader)
    public ViewFlipper vfLoader;
    /**
     * Kept so onDestroy can release the bindings; it stays null if onCreateView never ran, hence
     * the check there.
     */
    public Unbinder unbinder;
    /**
     * Root of the inflated layout; the bindings are made against it.
     */
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_account, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        AppUtils.setFont(rootView);
        // The image address is buildApiUrl("/filio") plus "/" and the stored image name; for
        // example, name "a.jpg" gives buildApiUrl("/filio") + "/a.jpg". The same auth headers as
        // the API calls go to the Picasso instance.
        RequestCreator request = AppUtils.getPicasso(getContext(), MyApplication.getAuthHeaders()).load(ServerUrls.buildApiUrl("/filio") + "/" + MyApplication.preferences.getDriverImage());
        request.transform(new CircleCropTransformation());
        // The placeholder is shown while the image loads.
        request.placeholder(R.drawable.ic_round_person_24);
        // A null callback means load success or failure is not reported back.
        request.into(imgProfile, null);
        // Concatenating with "" makes the value a String whatever getUserCode returns, so setText
        // treats it as text.
        txtDriverCode.setText(MyApplication.preferences.getUserCode() + "");
        txtDriverName.setText(MyApplication.preferences.getDriverName());
        txtActiveTime.setTypeface(MyApplication.iranSansBlackTypeface);
        txtScore.setTypeface(MyApplication.iranSansBlackTypeface);
        txtTripCount.setTypeface(MyApplication.iranSansBlackTypeface);
        txtDriverName.setTypeface(MyApplication.iranSansBlackTypeface);
        txtDriverCode.setTypeface(MyApplication.iranSansBlackTypeface);
        txtTitle.setTypeface(MyApplication.iranSansBlackTypeface);
        txtVehicleType.setTypeface(MyApplication.iranSansBlackTypeface);
        // The plate flipper receives the same typeface through AppUtils.setFont applied to the
        // container.
        AppUtils.setFont(vfPelak, MyApplication.iranSansBlackTypeface);
        // Loader flipper shows child 1 while the request runs; onComplete switches it back to child
        // 0.
        vfLoader.setDisplayedChild(1);
        // The request is sent after the loader flipper is switched, so the loader is up before any
        // callback can run.
        HttpClient client = HttpClient.create(MyApplication.appContext, ServerUrls.buildApiUrl("/driver/private/score"));
        client.headers = MyApplication.getAuthHeaders();
        client.listener = requestCallback;
        client.get();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unbinding nulls the view fields, which the null check in onComplete relies on.
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    public HttpClient.HttpListener requestCallback = new HttpClient.HttpListener() {
        @Override
        public void onComplete() {
            // Checking vfLoader covers a completion that arrives after onDestroy has cleared the
            // bindings.
            MyApplication.mainHandler.post(() -> { if (vfLoader != null) vfLoader.setDisplayedChild(0); });
        }

        @Override
        public void onSuccess(Runnable retry, Object... parameters) {
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        // parameters[0] carries the response body; its string form is parsed as
                        // JSON.
                        String response = parameters[0].toString();
                        Log.i(TAG, "response getTripHistory: " + response);
                        JSONObject responseObj = new JSONObject(parameters[0].toString());
                        boolean status = AppUtils.getBoolean(responseObj, "status", false);
                        // A missing or false status leaves the texts and plate as they were.
                        if (status) {
                            JSONObject result = AppUtils.getJSONObject(responseObj, "result", new JSONObject());
                            // Every field falls back to an empty string, so a missing field shows
                            // as a blank text rather than failing the parse.
                            String scores = AppUtils.getString(result, "score", "");
                            String activeTime = AppUtils.getString(result, "activeTime", "");
                            String tripCount = AppUtils.getString(result, "tripCount", "");
                            String pelakFirstPart = AppUtils.getString(result, "pelakFirstPart", "");
                            String pelakSecondPart = AppUtils.getString(result, "pelakSecondPart", "");
                            String pelakIran = AppUtils.getString(result, "pelakIran", "");
                            String pelakAlpha = AppUtils.getString(result, "pelakAlpha", "");
                            String vehicleType = AppUtils.getString(result, "vehicleType", "");
                            int pelakType = AppUtils.getInt(result, "pelakType", 0);
                            txtActiveTime.setText(activeTime);
                            txtTripCount.setText(tripCount);
                            txtScore.setText(scores);
                            txtVehicleType.setText(vehicleType);
                            // Both plate layouts are filled from the same parts, with spaces
                            // trimmed, so whichever child vfPelak shows already has its text.
                            txtPelakOneNumber.setText(pelakFirstPart.trim());
                            txtPelakTowNumber.setText(pelakSecondPart.trim());
                            txtPCarIran.setText(pelakIran.trim());
                            txtPCar2.setText(pelakFirstPart.trim());
                            txtPCar3.setText(pelakSecondPart.trim());
                            txtPCarAlpha.setText(pelakAlpha.trim());
                            // pelakType selects the plate layout: 0, which is also the default
                            // when the field is missing, shows child 1; 1 and 2 show child 0 with
                            // a white or yellow background. For example, pelakType 2 shows child 0
                            // on bg_card_yellow. Any other value leaves the flipper and background
                            // unchanged.
                            switch (pelakType) {
                                case 0:
                                    vfPelak.setDisplayedChild(1);
                                    break;
                                case 1:
                                    vfPelak.setDisplayedChild(0);
                                    llPCarBack.setBackgroundResource(R.drawable.bg_card_white);
                                    break;
                                case 2:
                                    vfPelak.setDisplayedChild(0);
                                    llPCarBack.setBackgroundResource(R.drawable.bg_card_yellow);
                                    break;
                            }


                        }


                    } catch (Exception e) {
                        // Errors are only printed; texts set before the failure remain on screen.
                        e.printStackTrace();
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
