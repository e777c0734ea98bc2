/*
 * Shows the details of one delivery trip and drives the driver's actions on it. onCreateView reads
 * the trip code from the arguments and requests the details, and detailsListener fills the views
 * and builds the address rows through addAddresses. It also stores receivableAmount, which
 * showPriceDialog later reads to prefill the price field. The other listeners handle server
 * replies for status changes, photo upload and trip submission. uploadDocument sends an image
 * whose reply, through photoUploadListener, opens the price dialog with the returned id, and a
 * rejected submission reopens that dialog.
 */
package ir.welvotia.delivery.views.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import app.helper.AppUtils;

import app.helper.PersianDate;
import app.dialog.MessageDialog;
import app.ui.support.NetworkErrorHandler;
import app.network.HttpClient;
import app.session.ServerUrls;
import app.driver.status.DriverStatusChecker;
import app.map.model.Place;
import app.ui.listeners.CallAddressClickListener;
import app.ui.listeners.TripFinishListener;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.dialog.InputPriceDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripDetailsFragment extends Fragment {

    /**
     * Log tag used when photoUploadListener prints the raw upload response.
     */
    public static final String TAG = TripDetailsFragment.class.getSimpleName();
    @BindView(R.id.rlAmount)
    public RelativeLayout rlAmount;
    @BindView(R.id.vfLoader)
    public ViewFlipper vfLoader;
    /**
     * Filled from the "TripCode" argument and sent as the tripCode query parameter. The number
     * shown on screen comes from the response, not from this field.
     */
    public int tripCode;
    /**
     * Holds the voice URL from the details response. When it is blank after trimming, the play
     * button is hidden.
     */
    public String voiceUrl;
    /**
     * Set by detailsListener and read by showPriceDialog to prefill the price. It stays 0 until
     * details load, and with 0 the price field is not prefilled.
     */
    public int receivableAmount;

    @BindView(R.id.rbBigTark)
    public RadioButton rbBigTark;
    @BindView(R.id.rbBack)
    public RadioButton rbBack;
    @BindView(R.id.rbPayAtDest)
    public RadioButton rbPayAtDest;
    @BindView(R.id.rbOnlinePay)
    public RadioButton rbOnlinePay;
    @BindView(R.id.rbBasket)
    public RadioButton rbBasket;
    @BindView(R.id.rbStopTime)
    public RadioButton rbStopTime;
    @BindView(R.id.rbReturned)
    public RadioButton rbReturned;
    @BindView(R.id.rbBulkyLoad)
    public RadioButton rbBulkyLoad;
    @BindView(R.id.rbInsurance)
    public RadioButton rbInsurance;
    @BindView(R.id.txtCallTime)
    public TextView txtCallTime;
    @BindView(R.id.txtDate)
    public TextView txtDate;
    @BindView(R.id.txtTotalPrice)
    public TextView txtTotalPrice;
    @BindView(R.id.txtReceivableAmount)
    public TextView txtReceivableAmount;
    @BindView(R.id.txtLoadValue)
    public TextView txtLoadValue;
    @BindView(R.id.txtPaymentDesc)
    public ShimmerTextView txtPaymentDesc;
    @BindView(R.id.llAddress)
    public LinearLayout llAddress;
    @BindView(R.id.txtSendTime)
    public TextView txtSendTime;
    @BindView(R.id.txtTripCode)
    public TextView txtTripCode;
    @BindView(R.id.txtStopTime)
    public TextView txtStopTime;
    @BindView(R.id.txtDistance)
    public TextView txtDistance;
    @BindView(R.id.txtDescription)
    public TextView txtDescription;
    @BindView(R.id.vf_manage)
    public ViewFlipper vf_manage;
    @BindView(R.id.btnPlayVoice)
    public AppCompatImageView btnPlayVoice;

    /**
     * Shimmer animation on the payment description. It is started in onCreateView and cancelled in
     * onPause.
     */
    public Shimmer animator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_trip_details, container,
                false);
        // Must run before any bound field is used below, or those fields are still null.
        ButterKnife.bind(this, view);
        AppUtils.setFont(view);

        // Requires arguments to have been set on the fragment. A missing "TripCode" key yields 0
        // from Bundle.getInt.
        tripCode = getArguments().getInt("TripCode");


        //show Loading
        vfLoader.setDisplayedChild(1);
        // Child 1 is the starting management panel. detailsListener or setStatusListener later
        // switch to child 3, and statusListener switches back to 1.
        vf_manage.setDisplayedChild(1);


        // Builds the authenticated GET for the trip details. The listener and headers are assigned
        // before get() so the reply reaches detailsListener.
        HttpClient request = HttpClient.create(MyApplication.appContext, ServerUrls.buildApiUrl("/driver/private/trip/details"));
        request.addParam("tripCode", tripCode);
        request.listener = detailsListener;
        request.headers = MyApplication.getAuthHeaders();
        request.get();

        txtDate.setTypeface(MyApplication.iranSansBlackTypeface);
        txtReceivableAmount.setTypeface(MyApplication.iranSansBlackTypeface);
        txtLoadValue.setTypeface(MyApplication.iranSansBlackTypeface);

        // Shimmer runs 2000 ms per pass after a 100 ms start delay.
        animator = new Shimmer().setDuration(2000).setStartDelay(100);
        animator.start(txtPaymentDesc);

        return view;
    }


    /**
     * Handles the trip-details reply and fills every view from the "result" object. Each field
     * read falls back to a default ("" or 0) when missing, so a partial result still renders.
     */
    public HttpClient.HttpListener detailsListener = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(Runnable retry, Object... args) {
            try {
                // args[0] carries the response body as text, and it is parsed as a JSON object.
                JSONObject response = new JSONObject(args[0].toString());
                if (AppUtils.getBoolean(response, "status", false)) {

                    // An empty default object lets every lookup below return its own default when
                    // "result" is absent.
                    JSONObject result = AppUtils.getJSONObject(response, "result", new JSONObject());

                    /*parsing data*/
                    String callTime = AppUtils.getString(result, "callTime", "");
                    String tripDate = AppUtils.getString(result, "tripDate", "");
                    String sendTime = AppUtils.getString(result, "sendTime", "");
                    String paymentDesc = AppUtils.getString(result, "paymentDesc", "");
                    String loadValue = AppUtils.getString(result, "loadValue", "");
                    String description = AppUtils.getString(result, "description", "");
                    String statusDesc = AppUtils.getString(result, "statusDesc", "");
                    voiceUrl = AppUtils.getString(result, "voiceUrl", "");

                    // The server sends these flags as integers. Only the value 1 counts as true,
                    // so 2 or a missing key gives false.
                    boolean isBack = AppUtils.getInt(result, "isBack", 0) == 1;
                    boolean hasBasket = AppUtils.getInt(result, "hasBasket", 0) == 1;
                    boolean fromStore = AppUtils.getInt(result, "fromStore", 0) == 1;
                    boolean bigTark = AppUtils.getInt(result, "bigTark", 0) == 1;
                    boolean isReturned = AppUtils.getInt(result, "isReturned", 0) == 1;
                    boolean isBulkyLoad = AppUtils.getInt(result, "isBulkyLoad", 0) == 1;
                    boolean isOnlinePayment = AppUtils.getInt(result, "isOnlinePayment", 0) == 1;
                    int isCall = AppUtils.getInt(result, "isCall", 0);
                    int totalAmount = AppUtils.getInt(result, "totalAmount", 0);
                    // Stored in the field rather than a local because showPriceDialog reads it
                    // after this reply.
                    receivableAmount = AppUtils.getInt(result, "receivableAmount", 0);
                    int stopTime = AppUtils.getInt(result, "stopTime", 0);
                    int distance = AppUtils.getInt(result, "distance", 0);
                    // This local shadows the tripCode field, so the displayed code is the one
                    // echoed by the server.
                    int tripCode = AppUtils.getInt(result, "tripCode", 0);
                    int payer = AppUtils.getInt(result, "payer", 0);
                    int vehicaleType = AppUtils.getInt(result, "vehicaleType", 0);
                    int customerId = AppUtils.getInt(result, "customerId", 0);
                    int statusCode = AppUtils.getInt(result, "statusCode", 0);
                    boolean isPUG = AppUtils.getInt(result, "isPUG", 0) == 1;
                    int isSeen = AppUtils.getInt(result, "isSeen", 0);
                    final JSONArray addresses = AppUtils.getJSONArray(result, "addresses", new JSONArray());

                    //show data on views
                    addAddresses(TripDetailsFragment.this, addresses, llAddress);
                    // The amount is turned into a string, formatted by formatThousands, then given
                    // the currency suffix. For example, 25000 becomes the formatted digits
                    // followed by " تومان".
                    txtReceivableAmount.setText(AppUtils.formatThousands("" + receivableAmount) + " تومان");
                    txtTotalPrice.setText(AppUtils.formatThousands("" + totalAmount) + " تومان");
                    txtLoadValue.setText(loadValue);
                    txtPaymentDesc.setText(paymentDesc);

                    //hide some data
                    if (paymentDesc.isEmpty()) {
                        txtPaymentDesc.setVisibility(View.GONE);
                    }
                    // A zero amount hides only the amount text. The enclosing rlAmount stays
                    // visible unless the payment description is empty too.
                    if (receivableAmount == 0) {
                        txtReceivableAmount.setVisibility(View.GONE);
                    }
                    // rlAmount is hidden only when both parts are absent. For example, an empty
                    // description with amount 5000 keeps the block, showing just the amount.
                    if (paymentDesc.isEmpty() && receivableAmount == 0) {
                        rlAmount.setVisibility(View.GONE);
                    }
                    if (isPUG) {
                        // isPUG shows panel 3, the same panel setStatusListener shows after a
                        // successful status change.
                        vf_manage.setDisplayedChild(3);
                    }
                    // Trimming means a URL of only spaces also hides the play button.
                    if (voiceUrl.trim().isEmpty()) {
                        btnPlayVoice.setVisibility(View.GONE);
                    }
                    txtCallTime.setText(callTime);

                    rbBigTark.setChecked(bigTark);
                    rbBack.setChecked(isBack);
                    // Any nonzero payer code checks this box, not just 1.
                    rbPayAtDest.setChecked(payer != 0);
                    rbOnlinePay.setChecked(isOnlinePayment);
                    rbBasket.setChecked(hasBasket);
                    // Checked for any positive stop time. The matching label comes from
                    // getStopTimeText.
                    rbStopTime.setChecked(stopTime > 0);
                    rbReturned.setChecked(isReturned);
                    rbBulkyLoad.setChecked(isBulkyLoad);
                    rbInsurance.setChecked(fromStore);

                    txtSendTime.setText(sendTime);
                    txtTripCode.setText(tripCode + "");
                    txtStopTime.setText(getStopTimeText(stopTime));
                    txtDistance.setText(distance + " کیلومتر");
                    txtDescription.setText(description);

                    // Overrides the text just set whenever the description is empty or only
                    // whitespace.
                    if (description.trim().isEmpty()) {
                        txtDescription.setText("ندارد");
                    }

                    // Date and send time are parsed together, then formatted with the period of
                    // day.
                    txtDate.setText(PersianDate.formatDateWithPeriod(PersianDate.parseDateTime(tripDate, sendTime)));

                    /*dismiss Loading*/
                    vfLoader.setDisplayedChild(0);

                }
            } catch (Exception e) {
                // Also catches view errors, not only parse errors. Any failure while filling the
                // screen goes to the same error dialog as a network failure.
                e.printStackTrace();
                // Details that cannot be read or shown: the handler's dialog for an error with no HTTP
                // code (0), whose retry asks again, as for a failed request.
                new NetworkErrorHandler().handleError(0, retry);
            }
        }

        @Override
        public void onError(int statusCode, Exception error, Runnable retry, Object... args) {
            // Errors are passed on together with retry, so whatever NetworkErrorHandler offers can rerun
            // this same request.
            new NetworkErrorHandler().handleError(statusCode, retry);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Maps a stop time to its label. Only the eight listed values (0, 10, 20, 30, 60, 120, 180,
     * 240) have labels. Any other value, such as 45, returns a single space, so the text view
     * looks blank.
     */
    private String getStopTimeText(int stopTime) {
        String stop = " ";
        switch (stopTime) {
            case 0:
                stop = "ندارد";
                break;
            case 10:
                stop = "ده دقیقه";
                break;
            case 20:
                stop = "بیست دقیقه";
                break;
            case 30:
                stop = "نیم ساعت";
                break;
            case 60:
                stop = "یک ساعت";
                break;
            case 120:
                stop = "دو ساعت";
                break;
            case 180:
                stop = "سه ساعت";
                break;
            case 240:
                stop = "چهار ساعت";
                break;
        }

        return stop;
    }

    /**
     * Works in two passes: first parses every JSON entry into a Place, then clears the container
     * and inflates one row per place. It is static and takes the fragment for its context and for
     * each row's click listener.
     */
    public static void addAddresses(TripDetailsFragment fragment, JSONArray addresses, LinearLayout llAddress) {
        try {
            List<Place> addressList = new ArrayList<>();

            for (int i = 0; i < addresses.length(); i++) {
                Place place = new Place();

                JSONObject job = addresses.getJSONObject(i);
                // The phone number is stored as the place label and the name as its description.
                // The name is what appears in each row's name field.
                String label = AppUtils.getString(job, "phoneNumber", "");
                String description = AppUtils.getString(job, "name", "");
                String desc = AppUtils.getString(job, "desc", "");
                String address = AppUtils.getString(job, "address", "");
                String unit = AppUtils.getString(job, "unit", "");
                String floor = AppUtils.getString(job, "floor", "");
                String plaque = AppUtils.getString(job, "plaque", "");
                // Missing coordinates default to 0.
                double latitude = AppUtils.getDouble(job, "lat", 0);
                double longitude = AppUtils.getDouble(job, "lng", 0);
                int isOrigin = AppUtils.getInt(job, "isOrigin", 0);

                place.label = label;
                place.description = description;
                place.address = address;

                // wrap the longitude into [-180, 180) and clamp the latitude into [-90, 90]
                if (longitude < -180.0 || !(longitude < 180.0)) {
                    // Example: 190 gives ((10 % 360) + 360) % 360 - 180 = -170, and -190 gives
                    // Java's -370 % 360 = -10, then (350 % 360) - 180 = 170. Exactly 180 fails the
                    // test above and maps to -180.
                    longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
                }

                // Latitude is clamped, not wrapped, so 95 becomes 90 and -120 becomes -90.
                place.latitude = Math.max(-90.0, Math.min(90.0, latitude));
                place.longitude = longitude;
                // Only isOrigin equal to 1 marks a place as the sender. Its row later gets the
                // sender caption.
                place.isDefault = isOrigin == 1;

                addressList.add(place);
            }

            // Clearing before adding keeps a repeated call from doubling the rows. Because this
            // happens after parsing, a parse failure leaves the previous rows in place.
            llAddress.removeAllViews();

            for (int idx = 0; idx < addressList.size(); idx++) {
                Place place = addressList.get(idx);
                // Inflated without a parent. The row is attached by addView at the end of the
                // loop.
                View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_address, null, false);
                AppUtils.setFont(view);
                TextView txtAddress = view.findViewById(R.id.txtAddress);
                TextView txtAddressCaption = view.findViewById(R.id.txtAddressCaption);
                // Looks up the clickable container inside the inflated row, not the fragment-level
                // llAddress passed in.
                LinearLayout llItemAddress = view.findViewById(R.id.llAddress);
                ImageView imgDivider = view.findViewById(R.id.imgDivider);
                TextView txtName = view.findViewById(R.id.txtName);

                txtAddress.setText(place.address);
                txtName.setText(place.description);

                if (place.isDefault) {
                    txtAddressCaption.setText("فرستنده" + " : ");
                } else {
                    // Receivers are numbered by their index in the whole list, the origin
                    // included. With the origin first and three addresses, the two receivers read
                    // 1 and 2. With two or fewer addresses there is no number.
                    if (addressList.size() > 2)
                        txtAddressCaption.setText("گیرنده " + idx + " : ");
                    else
                        txtAddressCaption.setText("گیرنده" + " : ");
                }

                // Only the last row loses its divider, so a single address shows none.
                if (idx == addressList.size() - 1) {
                    imgDivider.setVisibility(View.GONE);
                }
                // Each row's click handler gets the fragment and its own Place.
                llItemAddress.setOnClickListener(new CallAddressClickListener(fragment, place));

                llAddress.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a status-change reply. On success it switches to panel 3. Otherwise it shows an
     * error dialog whose confirm button reruns the same request.
     */
    public HttpClient.HttpListener setStatusListener = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(final Runnable retry, Object... args) {

            try {
                JSONObject response = new JSONObject(args[0].toString());
                if (AppUtils.getBoolean(response, "status", false)) {
                    vf_manage.setDisplayedChild(3);
                } else {
                    // The title is written to titleText and, when the title view already exists,
                    // directly to that view, so the text appears either way. The same is done for
                    // the confirm button text.
                    MessageDialog dialog = new MessageDialog(getContext(), 1);
                    dialog.titleText = "خطا";
                    TextView titleView = dialog.titleTextView;
                    if (titleView != null) {
                        titleView.setText("خطا");
                    }
                    dialog.setMessage("عملیات با خطا مواجه گشت");
                    dialog.positiveCallback = new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(MessageDialog dialog) {
                            retry.run();
                        }
                    };
                    dialog.positiveText = "تلاش مجدد";
                    Button confirmButton = dialog.positiveButton;
                    if (confirmButton != null) {
                        confirmButton.setText("تلاش مجدد");
                    }
                    // The close button has no callback and only dismisses the dialog.
                    dialog.setNegativeButton("بستن", null);
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int statusCode, Exception error, Runnable retry, Object... args) {
            new NetworkErrorHandler().handleError(statusCode, retry);
        }

        @Override
        public void onComplete() {
            // Hides the loading indicator once the request completes.
            AppUtils.hideLoading();
        }
    };

    /**
     * Handles the trip-submission reply, which has two levels of status. The outer "status" says
     * the request was accepted. The inner result "status" says whether the submission succeeded,
     * and "msg" is shown to the driver in both inner cases.
     */
    public HttpClient.HttpListener submitListener = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(Runnable retry, Object... args) {
            try {
                JSONObject response = new JSONObject(args[0].toString());
                if (AppUtils.getBoolean(response, "status", false)) {
                    // Refreshes the driver's status whenever the server accepted the request,
                    // before the inner result is checked.
                    new DriverStatusChecker().checkStatus(MyApplication.appContext);
                    JSONObject result = AppUtils.getJSONObject(response, "result", new JSONObject());
                    boolean status = AppUtils.getBoolean(result, "status", false);
                    String msg = AppUtils.getString(result, "msg", "");
                    if (status) {
                        MessageDialog dialog = new MessageDialog(getContext(), 2);
                        dialog.titleText = "موفق";
                        TextView titleView = dialog.titleTextView;
                        if (titleView != null) {
                            titleView.setText("موفق");
                        }
                        dialog.setMessage(msg);
                        dialog.positiveCallback = new MessageDialog.DialogCallback() {
                            @Override
                            public void onConfirm(MessageDialog dialog) {
                                // Confirming success goes back from the current activity, which
                                // leaves this screen.
                                MyApplication.currentActivity.onBackPressed();
                            }
                        };
                        dialog.positiveText = "باشه";
                        Button confirmButton = dialog.positiveButton;
                        if (confirmButton != null) {
                            confirmButton.setText("باشه");
                        }
                        dialog.show();
                    } else {
                        MessageDialog dialog = new MessageDialog(getContext(), 1);
                        dialog.titleText = "خطا";
                        TextView titleView = dialog.titleTextView;
                        if (titleView != null) {
                            titleView.setText("خطا");
                        }
                        dialog.setMessage(msg);
                        // Not cancelable, so the driver can only confirm and reopen the price
                        // dialog.
                        dialog.setCancelable(false);
                        dialog.positiveCallback = new MessageDialog.DialogCallback() {
                            @Override
                            public void onConfirm(MessageDialog dialog) {
                                // args[1] is passed back as the sign id. The request that used
                                // this listener must therefore have supplied a second argument, or
                                // this confirm throws.
                                showPriceDialog(TripDetailsFragment.this, args[1].toString());
                            }
                        };
                        dialog.positiveText = "ثبت مجدد مبلغ";
                        Button confirmButton = dialog.positiveButton;
                        if (confirmButton != null) {
                            confirmButton.setText("ثبت مجدد مبلغ");
                        }
                        dialog.show();
                    }

                } else {
                    // The request itself was rejected, so the same submission can be retried from
                    // the dialog.
                    MessageDialog dialog = new MessageDialog(getContext(), 1);
                    dialog.titleText = "خطا";
                    TextView titleView = dialog.titleTextView;
                    if (titleView != null) {
                        titleView.setText("خطا");
                    }
                    dialog.setMessage("درخواست اتمام با خطا مواجه شد");
                    dialog.positiveCallback = new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(MessageDialog dialog) {
                            retry.run();
                        }
                    };
                    dialog.positiveText = "تلاش مجدد";
                    Button confirmButton = dialog.positiveButton;
                    if (confirmButton != null) {
                        confirmButton.setText("تلاش مجدد");
                    }
                    dialog.setNegativeButton("بستن", null);
                    dialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int statusCode, Exception error, Runnable retry, Object... args) {
            new NetworkErrorHandler().handleError(statusCode, retry);
        }

        @Override
        public void onComplete() {
            AppUtils.hideLoading();
        }
    };

    /**
     * Handles the reply that returns the management panel to child 1. A failure shows the same
     * retry dialog as setStatusListener.
     */
    public HttpClient.HttpListener statusListener = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(final Runnable retry, Object... args) {

            try {
                JSONObject response = new JSONObject(args[0].toString());
                if (AppUtils.getBoolean(response, "status", false)) {
                    vf_manage.setDisplayedChild(1);
                } else {
                    MessageDialog dialog = new MessageDialog(getContext(), 1);
                    dialog.titleText = "خطا";
                    TextView titleView = dialog.titleTextView;
                    if (titleView != null) {
                        titleView.setText("خطا");
                    }
                    dialog.setMessage("عملیات با خطا مواجه گشت");
                    dialog.positiveCallback = new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(MessageDialog dialog) {
                            retry.run();
                        }
                    };
                    dialog.positiveText = "تلاش مجدد";
                    Button confirmButton = dialog.positiveButton;
                    if (confirmButton != null) {
                        confirmButton.setText("تلاش مجدد");
                    }
                    dialog.setNegativeButton("بستن", null);
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int statusCode, Exception error, Runnable retry, Object... args) {
            new NetworkErrorHandler().handleError(statusCode, retry);
        }

        @Override
        public void onComplete() {
            AppUtils.hideLoading();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the shimmer animation when there is one, so it does not keep running while the
        // fragment is paused.
        if (animator != null) animator.cancel();
    }

    public HttpClient.HttpListener photoUploadListener = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(final Runnable retry, Object... args) {

            // Logs the raw upload reply at error level before parsing.
            Log.e(TAG, "onResponse: " + args[0].toString());
            JSONObject response;
            try {
                response = new JSONObject(args[0].toString());
                if (AppUtils.getBoolean(response, "status", false)) {
                    JSONObject result = AppUtils.getJSONObject(response, "result", new JSONObject());
                    // The server's "StreamId" becomes the sign id. It is null when the key is
                    // missing, and still passed on to the price dialog.
                    String signId = AppUtils.getString(result, "StreamId", null);
                    showPriceDialog(TripDetailsFragment.this, signId);
                } else {
                    MessageDialog dialog = new MessageDialog(getContext(), 1);
                    dialog.titleText = "خطا";
                    TextView titleView = dialog.titleTextView;
                    if (titleView != null) {
                        titleView.setText("خطا");
                    }
                    dialog.setMessage("بارگزاری عکس با خطا مواجه گشت ");
                    dialog.positiveCallback = new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(MessageDialog dialog) {
                            retry.run();
                        }
                    };
                    dialog.positiveText = "تلاش مجدد";
                    Button confirmButton = dialog.positiveButton;
                    if (confirmButton != null) {
                        confirmButton.setText("تلاش مجدد");
                    }
                    dialog.setNegativeButton("بستن", null);
                    dialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int statusCode, Exception error, Runnable retry, Object... args) {
            new NetworkErrorHandler().handleError(statusCode, retry);
        }

        @Override
        public void onComplete() {
            AppUtils.hideLoading();
        }
    };

    /**
     * Shows the loading indicator, then uploads the image as the multipart field "document". The
     * reply goes to photoUploadListener, whose onComplete hides the indicator again.
     */
    public static void uploadDocument(TripDetailsFragment fragment, File image) {
        AppUtils.showLoading();
        HttpClient request = HttpClient.create(fragment.getContext(), ServerUrls.buildApiUrl("/filio"));
        request.headers = MyApplication.getAuthHeaders();
        request.listener = fragment.photoUploadListener;
        request.uploadFile("document", image);
    }


    /**
     * Opens the price entry dialog tied to a TripFinishListener carrying the sign id. Nothing is
     * shown when there is no current activity or it is finishing.
     */
    public static void showPriceDialog(final TripDetailsFragment fragment, String signId) {

        InputPriceDialog dialog = new InputPriceDialog();
        int amount = fragment.receivableAmount;
        TripFinishListener listener = new TripFinishListener(fragment, signId);
        Activity activity = MyApplication.currentActivity;
        if (activity != null && !activity.isFinishing()) {
            dialog.dialog = new Dialog(MyApplication.currentActivity);
            // Android requires window features to be requested before setContentView, so this
            // order must stay.
            dialog.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.dialog.setContentView(R.layout.dialog_price_trip);
            dialog.dialog.setCancelable(true);
            dialog.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = dialog.dialog.getWindow().getAttributes();
            dialog.dialog.getWindow().setAttributes(attributes);
            dialog.dialog.getContext();
            AppUtils.setFont(dialog.dialog.getWindow().getDecorView());
            // Binding after setContentView lets ButterKnife find edtPrice in the dialog layout,
            // and the watcher below needs that field.
            ButterKnife.bind(dialog, dialog.dialog);
            dialog.listener = listener;
            AppUtils.addThousandSeparatorWatcher(dialog.edtPrice);
            // Prefills only when the amount is positive and the "showMessagePage" preference is
            // true. For example, an amount of 120000 is shown formatted by formatThousands, while
            // 0 leaves the field empty.
            if (amount > 0 && MyApplication.preferences.sharedPreferences.getBoolean("showMessagePage", false)) {
                dialog.edtPrice.setText(AppUtils.formatThousands("" + amount));
            }
            dialog.dialog.show();
        }

    }
}
