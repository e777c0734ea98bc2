/*
 * Runs the main map screen of a driver app. It draws the driver's own marker, station markers and
 * trip-count markers through a NeshanMapController, and it keeps status text, a drivers'-turn
 * list, a balance, a news badge and a taxi-meter panel up to date. Positions arrive from two
 * sources, fused location updates while the screen is in the foreground and a local broadcast from
 * a location service, and both feed updateTripState. Server calls for stations, station status,
 * SOS and news reply through HttpListener fields, which post their view work to the main handler.
 * The static serviceBound flag and the TaxiMeterBinder are shared with every instance: onStart
 * binds the meter, and onStop or the broadcast receiver unbinds it.
 */
package ir.welvotia.delivery.views.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.squareup.picasso.RequestCreator;

import app.helper.AppUtils;

import app.dialog.MessageDialog;
import app.helper.FragmentReplacer;
import app.helper.ImageHelper;
import app.helper.RingtoneServiceController;
import app.network.HttpClient;
import app.config.MapDefaults;
import app.core.driver.map.MarkerIconFactory;
import app.map.camera.MapActions;
import app.map.camera.MarkerState;
import app.map.camera.NeshanMapController;
import app.driver.status.DriverStatusChecker;
import app.map.model.MapMarker;
import app.map.model.RoutePoints;
import app.map.model.TripSummary;
import app.phone.TaxiMeterService;
import app.session.MapSession;
import app.session.ServerUrls;
import app.ui.support.AppInfo;
import app.ui.support.CircleCropTransformation;
import app.ui.listener.MenuSheetCallback;
import app.ui.listener.OpenMapIntentListener;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.service.LocationFinder;
import ir.welvotia.delivery.views.adapter.DriversTurnAdapter;
import ir.welvotia.delivery.views.dialog.NewsDialog;
import ir.welvotia.delivery.views.fragment.AccountFragment;
import ir.welvotia.delivery.views.fragment.MessagesFragment;
import ir.welvotia.delivery.views.fragment.NewsFragment;
import ir.welvotia.delivery.views.fragment.TripActiveFragment;
import ir.welvotia.delivery.views.fragment.TripFreeFragment;
import ir.welvotia.delivery.views.fragment.TripHistoryFragment;
import ir.welvotia.delivery.views.fragment.financial.FinancialFragment;
import ir.welvotia.delivery.webSocket.DingiWorkerStableConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initMap(this) in onCreate hands this activity to the map controller, so the MapActions callbacks
 * further down (map ready, camera idle, map and marker clicks) arrive here.
 */
public class MainActivity extends AppCompatActivity implements MapActions {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set by serviceConnection and read by locationReceiver to show the trip distance and price.
     * It is not cleared on disconnect, so code that reads it must check serviceBound first.
     */
    public static TaxiMeterService.TaxiMeterBinder taxiMeterBinder;
    /**
     * Android does not call onServiceDisconnected on a normal unbindService, so every place that
     * unbinds also sets this back to false by hand.
     */
    public static boolean serviceBound = false;
    /**
     * A single static connection for all instances. bindService and unbindService must always be
     * given this same object, or the unbind would not match the earlier bind.
     */
    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast without a check, which assumes the only service bound through
            // this connection is TaxiMeterService (onStart binds exactly that).
            taxiMeterBinder = (TaxiMeterService.TaxiMeterBinder) service;
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };
    /**
     * Time in milliseconds of the last throttled map update from the broadcast. It is static, so
     * the 5000 ms window carries over to a recreated activity.
     */
    public static long lastUpdateTime = 0;
    /**
     * Seeded in onCreate with the default center, zoom 12.2 and bearing 0. This class writes its
     * fields nowhere else, so every recomputation of station visibility that uses it centers on
     * that default.
     */
    public MarkerState currentLocation = new MarkerState();
    /**
     * Acquired in onCreate with a 20-minute timeout and released in onDestroy. It stays null if
     * the acquire throws.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * One entry per station, each holding a label marker and an icon marker at the same position.
     * The whole list is replaced every time a stations response arrives.
     */
    public ArrayList<RoutePoints> stationMarkers = new ArrayList<>();
    /**
     * Box markers for the trip counts. refreshTripMarkers removes them from the map and rebuilds
     * them on each status update.
     */
    public ArrayList<Marker> tripMarkers = new ArrayList<>();
    public Unbinder unbinder;
    /**
     * Gate for updateTripState. onResume sets it and only onDestroy clears it, so it stays true
     * while the activity is paused or stopped.
     */
    public boolean resumed = false;
    public boolean stationActive = false;
    /**
     * True while the station button is in its expanded pose. animateStationExpand and
     * animateStationCollapse set it, and the error handler of statusCallback reads it to move the
     * button back to the opposite pose.
     */
    public boolean stationEntered = false;
    /**
     * Listener for the PUT to the station endpoint sent by sendStationStatus. onComplete hides the
     * progress bar that the request showed and triggers a status check.
     */
    public HttpClient.HttpListener statusCallback = new HttpClient.HttpListener() {
        @Override
        public void onComplete() {
            // The visibility change is posted to the main handler so the view is touched on the
            // main thread, whichever thread the client calls back on.
            MyApplication.mainHandler.post(() -> {
                psbStatus.setVisibility(View.GONE);
            });
            // A fresh status check runs after every station request, whatever its outcome.
            new DriverStatusChecker().checkStatus(MyApplication.appContext);
        }

        @Override
        public void onError(int statusCode, Exception e, Runnable retryOnAuthFailed, Object... params) {
            MyApplication.mainHandler.post(() -> {
                // The request failed, so the button's current pose is reversed and an error toast
                // is shown. When the button is expanded it collapses with the registration-failed
                // text; otherwise it expands with the exit-failed text.
                if (stationEntered) {
                    collapseStation(MainActivity.this);
                    MyApplication.postErrorToast("ثبت ایستگاه انجام نشد", Toast.LENGTH_SHORT, Gravity.BOTTOM);
                } else {
                    expandStation(MainActivity.this);
                    MyApplication.postErrorToast("خروج از ایستگاه انجام نشد", Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }
            });
        }

        @Override
        public void onSuccess(Runnable retryOnAuthFailed, Object... params) {
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (params != null) {
                            // params[0] holds the response body as text. Parse errors are caught
                            // by the catch below and only logged.
                            JSONObject jsonObject = new JSONObject(params[0].toString());
                            boolean status = AppUtils.getBoolean(jsonObject, "status", false);
                            if (status) {
                                final JSONObject result = AppUtils.getJSONObject(jsonObject, "result", new JSONObject());
                                String endMessage = AppUtils.getString(result, "description", "");
                                int statusCode = AppUtils.getInt(result, "statusCode", -1);
                                // Codes 0 and 20 produce a short toast with the server's
                                // description. Any other code opens a modal error dialog with it.
                                // For example, statusCode 5 gives a dialog and then a collapse.
                                if (statusCode != 0 && statusCode != 20) {
                                    MessageDialog dialog = new MessageDialog(MainActivity.this, 1)
                                            .setMessage(endMessage);
                                    dialog.titleText = "خطا";
                                    dialog.positiveCallback = null;
                                    dialog.positiveText = "باشه";
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.show();
                                } else {
                                    MyApplication.postToast(endMessage, Toast.LENGTH_SHORT, Gravity.BOTTOM);
                                }
                                // Only code 0 leaves the button expanded. Code 20 and every other
                                // code, including the -1 used when statusCode is missing, collapse
                                // it.
                                if (statusCode == 0) {
                                    expandStation(MainActivity.this);
                                } else {
                                    collapseStation(MainActivity.this);
                                }
                                // Stations are reloaded so that the driver counts on the markers
                                // reflect the change just made.
                                fetchStations();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    /**
     * ButterKnife fills these view fields when bind runs in onCreate. They are null before that,
     * so nothing may touch them earlier.
     */
    @BindView(R.id.btnEnterExitStation)
    public AppCompatImageButton btnEnterExitStation;
    @BindView(R.id.btnEnterExitSystem)
    public AppCompatImageButton btnEnterExitSystem;
    @BindView(R.id.psb_status)
    public ProgressBar psbStatus;
    @BindView(R.id.llMenu)
    public LinearLayout llMenu;
    @BindView(R.id.imgMenuArrow)
    public ImageView imgMenuArrow;
    @BindView(R.id.txtStatus)
    public TextView txtStatus;
    @BindView(R.id.txtTripDistance)
    public TextView txtTripDistance;
    @BindView(R.id.vfFollowCamera)
    public ViewFlipper vfFollowCamera;
    @BindView(R.id.rlTaxiMeter)
    public RelativeLayout rlTaxiMeter;
    @BindView(R.id.txtTripPrice)
    public TextView txtTripPrice;
    @BindView(R.id.c_white)
    public AppCompatImageView cWhite;
    @BindView(R.id.txtAtCount)
    public AppCompatTextView txtAtCount;
    @BindView(R.id.btn_sos)
    public TextView txtSOS;
    @BindView(R.id.txt_balance)
    public TextView txtBalance;
    @BindView(R.id.txtCreditType)
    public TextView txtCreditType;
    @BindView(R.id.txtNewsCount)
    public AppCompatTextView txtNewsCount;
    @BindView(R.id.txtVersion)
    public TextView txtVersion;
    @BindView(R.id.tvDriverCode)
    public TextView tvDriverCode;
    @BindView(R.id.imgProfile)
    public ImageView imgProfile;
    @BindView(R.id.icNight)
    public ImageView icNight;
    @BindView(R.id.rcvTurn)
    public RecyclerView rcvTurn;
    /**
     * Handles the GET of stations. It rebuilds every station marker and then recomputes which of
     * them are visible.
     */
    public HttpClient.HttpListener stationsCallback = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(Runnable retryOnAuthFailed, Object... params) {
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (params != null) {
                            JSONObject stationsJson = new JSONObject(params[0].toString());
                            JSONArray stationsArray = AppUtils.getJSONArray(stationsJson, "result", new JSONArray());
                            // The old markers are removed from the map before the list is
                            // replaced. Without this they would stay drawn but no longer be
                            // tracked.
                            for (RoutePoints marker : stationMarkers) {
                                marker.labelMarker.remove();
                                marker.iconMarker.remove();
                            }
                            stationMarkers = new ArrayList<>();
                            // A missing lat or lng defaults to 0 and a missing stationCode or
                            // driverCount to 0. Each station is still added as a pair of markers.
                            for (int i = 0; i < stationsArray.length(); i++) {
                                JSONObject station = stationsArray.getJSONObject(i);
                                double latitude = AppUtils.getDouble(station, "lat", 0);
                                double longitude = AppUtils.getDouble(station, "lng", 0);
                                LatLng position = new LatLng(latitude, longitude);
                                int stationCode = AppUtils.getInt(station, "stationCode", 0);
                                int driverCount = AppUtils.getInt(station, "driverCount", 0);
                                String drivers = AppUtils.getString(station, "driverList", "");
                                // The station code is drawn on the label bitmap and the driver
                                // count on the icon bitmap.
                                addStationMarker(MainActivity.this, position, stationCode + "", driverCount);
                            }
                            // Marker visibility is recomputed around the last known position, with
                            // its zoom.
                            if (currentLocation != null) {
                                updateStationMarkers(new LatLng(currentLocation.latitude, currentLocation.longitude), currentLocation.zoom);
                            } else {
                                updateStationMarkers(new LatLng(34.093900, 49.707256), 12f);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    /**
     * Reply to the SOS long press. A dialog appears only when status is true; otherwise nothing is
     * shown. The dialog is hosted by MyApplication.currentActivity.
     */
    public HttpClient.HttpListener sosCallback = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(Runnable retryOnAuthFailed, Object... params) {
            try {
                JSONObject jsonObject = new JSONObject(params[0].toString());
                boolean status = AppUtils.getBoolean(jsonObject, "status", false);
                if (status) {
                    // The second constructor argument selects the dialog kind. This class uses 0
                    // for the routing prompt, 1 for errors and 2 here.
                    MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 2)
                            .setMessage("درخواست شما با موفقیت ثبت شد");
                    dialog.titleText = "موفق";
                    dialog.positiveCallback = null;
                    dialog.positiveText = "باشه";
                    dialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Receives the fused updates requested in onResume. Each location in a batch is passed through
     * handleLocation in order, without moving the camera.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null) {
                return;
            }
            for (Location location : locationResult.getLocations()) {
                // moveCamera is false, so the map only pans when updateTripState itself decides to
                // animate the camera.
                handleLocation(MainActivity.this, location, false);
            }
        }
    };
    /**
     * The same list object is given to turnAdapter in onCreate. setDriverCodes changes it in place
     * and then notifies the adapter, so the field must never be reassigned.
     */
    public ArrayList<String> driverCodes = new ArrayList<>();
    public DriversTurnAdapter turnAdapter;
    /**
     * Controls the llMenu bottom sheet. onBackPressed collapses it when it is expanded.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * The position from the latest broadcast. It stays null until the first one arrives.
     */
    public MarkerState lastLocation = null;
    /**
     * Registered in onStart for the action AE_Find_Location and removed in onStop. The extras
     * carry position, bearing, an alarm level and state for the meter display.
     */
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This call receives the position from the previous broadcast. On the first broadcast
            // lastLocation is still null, so updateTripState returns without doing anything.
            MainActivity.this.updateTripState(lastLocation);
            if (lastLocation == null) {
                lastLocation = new MarkerState();
            }
            // Missing extras default to 0, and a (0, 0) position is later outside the range in
            // which updateTripState draws the driver marker.
            lastLocation.latitude = intent.getDoubleExtra("Service_lat", 0);
            lastLocation.longitude = intent.getDoubleExtra("Service_lon", 0);
            lastLocation.bearing = intent.getFloatExtra("Service_bearing", 0);

            // Alarm level 1 plays al1, 2 plays al2, and any other positive value plays al3. Zero
            // or a negative value plays no sound and shows no flash.
            int alarm = intent.getIntExtra("periodNewTripAlarm", 0);
            if (alarm > 0) {
                int soundResource = R.raw.al3;
                if (alarm == 1) {
                    soundResource = R.raw.al1;
                } else if (alarm == 2) {
                    soundResource = R.raw.al2;
                }
                try {
                    RingtoneServiceController.startRingtone(MyApplication.currentActivity, AppUtils.rawResourceUri(MyApplication.currentActivity, soundResource));

                    // The white overlay flashes: a repeat count of 3 makes the animation play four
                    // times in total, and the listener hides the overlay again when it ends.
                    cWhite.setVisibility(View.VISIBLE);
                    Animation flash = AnimationUtils.loadAnimation(MyApplication.appContext, R.anim.fade_in_out);
                    flash.setRepeatCount(3);
                    cWhite.startAnimation(flash);
                    flash.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            cWhite.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // check-status no longer reports the pick-up (drop-off): let go of the meter, so that it ends, and hide its panel
            if (serviceBound && !MyApplication.preferences.sharedPreferences.getBoolean("isPUG", false)) {
                unbindService(serviceConnection);
                serviceBound = false;
                txtTripPrice.setText("");
                rlTaxiMeter.setVisibility(View.GONE);
            }
            if (serviceBound) {
                if (taxiMeterBinder == null) {
                    return;
                }
                try {
                    // The meter's tripDistance is divided by 1000 and rounded to two decimals. For
                    // example, 15600 becomes 15.6 and is shown as "15.6 km".
                    double distance = Math.round(taxiMeterBinder.getService().tripDistance / 1000.0F * 100.0) / 100.0;
                    txtTripDistance.setText(distance + " km");
                    // The real price is divided by 10 and truncated to an int, passed to
                    // roundToNearest with the roundNumber preference (0 when unset), and then
                    // formatted. Errors from the binder are logged and leave the old text in
                    // place.
                    txtTripPrice.setText(AppUtils.formatThousands("" + AppUtils.roundToNearest((int) (taxiMeterBinder.getRealPrice() / 10.0F),
                            MyApplication.preferences.sharedPreferences.getInt("roundNumber", 0))));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            // Unless carAnim is on, a broadcast that comes within 5000 ms of the last update is
            // dropped. With updates at t=0 and t=3000 ms, the second is skipped and the next one
            // at t=6000 ms goes through.
            if (Calendar.getInstance().getTimeInMillis() - lastUpdateTime < 5000 &&
                    !MyApplication.preferences.sharedPreferences.getBoolean("carAnim", false)) {
                return;
            }
            // The timestamp is taken before the update runs, so the window counts from when the
            // update started.
            lastUpdateTime = Calendar.getInstance().getTimeInMillis();
            MainActivity.this.updateTripState(lastLocation);
        }
    };
    /**
     * The driver's own marker. updateTripState creates it from the first position inside the
     * accepted range and moves it after that.
     */
    public Marker currentMarker = null;
    /**
     * Set only when currentMarker is first created. It holds back further marker updates for 1000
     * ms after that placement and is never pushed forward again.
     */
    public long nextMarkerUpdateTime = 0L;
    /**
     * Filled from statusDetails.mapDensities in refreshTripMarkers. Each item gives a position and
     * a count to draw.
     */
    public ArrayList<MapMarker> trips = new ArrayList<>();
    public NeshanMapController mapController;
    public float dragStartY;
    /**
     * Arms the press-back-twice-to-exit check. A Runnable posted in onBackPressed clears it after
     * 2000 ms.
     */
    public boolean backPressed;
    /**
     * Handles the GET of news. It parses the items, stores them, refreshes the unseen badge, then
     * reads the important items that are not yet accepted from local storage and hands them to a
     * NewsDialog.
     */
    public HttpClient.HttpListener newsCallback = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(Runnable retryOnAuthFailed, Object... params) {
            // params[0] is used without a check, so this handler relies on the client passing the
            // body as the first parameter.
            String result = params[0].toString();
            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean status = AppUtils.getBoolean(jsonObject, "status", false);
                if (status) {
                    JSONArray resultArray = AppUtils.getJSONArray(jsonObject, "result", new JSONArray());
                    ArrayList<TripSummary> newsList = new ArrayList<>();
                    for (int i = 0; i < resultArray.length(); i++) {
                        TripSummary news = new TripSummary();
                        news.id = AppUtils.getInt(resultArray.getJSONObject(i), "id", -1);
                        news.title = AppUtils.getString(resultArray.getJSONObject(i), "name", "");
                        news.content = AppUtils.getString(resultArray.getJSONObject(i), "description", "");
                        news.imageUrl = AppUtils.getString(resultArray.getJSONObject(i), "picUrl", "");
                        news.link = AppUtils.getString(resultArray.getJSONObject(i), "webLinkUrl", "");
                        news.important = AppUtils.getInt(resultArray.getJSONObject(i), "prioroty", 0);
                        newsList.add(news);
                    }
                    // The parsed list goes to storage first, so the query below reads the stored
                    // rows rather than the list parsed here.
                    app.storage.ImageHelper.syncNews(MyApplication.appContext, newsList);
                } else {
                    MyApplication.postErrorToast("مشکلی در خواندن تابلو اعلانات به وجود امده است", Toast.LENGTH_SHORT, Gravity.TOP);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // show unseen news
            MainActivity.refreshNewsBadge(MainActivity.this);

            // The database is opened against MyApplication.currentActivity, which onResume sets.
            FragmentActivity activity = MyApplication.currentActivity;
            ArrayList<TripSummary> news = new ArrayList<>();
            try (SQLiteDatabase db = app.storage.ImageHelper.getInstance(activity).getReadableDatabase()) {

                // Selects rows where _important is 1 and _accept is not 1. In SQL a NULL _accept
                // does not satisfy <>1, so such rows are left out as well.
                Cursor cursor = db.rawQuery("select * from newsDB where _accept<>1 and _important = 1", null);

                while (cursor.moveToNext()) {
                    TripSummary item = new TripSummary();
                    item.id = cursor.getInt(cursor.getColumnIndex("id"));
                    item.title = cursor.getString(cursor.getColumnIndex("_title"));
                    item.content = cursor.getString(cursor.getColumnIndex("_content"));
                    item.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
                    item.link = cursor.getString(cursor.getColumnIndex("_link"));
                    item.important = cursor.getInt(cursor.getColumnIndex("_important"));
                    int seen = cursor.getInt(cursor.getColumnIndex("_seen"));
                    int accepted = cursor.getInt(cursor.getColumnIndex("_accept"));
                    news.add(item);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog is created and showNextNews is called even when the query found nothing
            // or failed, in which case the list is empty.
            NewsDialog newsDialog = new NewsDialog();
            newsDialog.newsList = news;
            newsDialog.showNextNews();
        }
    };

    /**
     * The static helpers here take the activity explicitly, so listeners and callbacks can reach
     * its instance methods.
     */
    public static void refreshNewsBadge(MainActivity activity) {
        activity.updateNewsBadge();
    }

    public static void collapseStation(MainActivity activity) {
        activity.animateStationCollapse();
    }

    /**
     * Builds the two bitmaps for one station and adds both markers at the same position. Errors
     * while adding markers are caught, so the remaining stations in the response are still added.
     */
    public static void addStationMarker(MainActivity activity, LatLng position, String stationCode, int driverCount) {
        // decodeResource returns an immutable bitmap. The mutable ARGB_8888 copy is what lets
        // drawTextOnBitmap draw the station code onto it.
        Bitmap stationLabelBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.circle_black).copy(Bitmap.Config.ARGB_8888, true);
        ImageHelper.drawTextOnBitmap(activity, stationLabelBitmap, stationCode + "", MyApplication.iranSansBlackTypeface, 15, 0, 0, activity.getResources().getColor(R.color.colorOnPrimaryDark));

        Bitmap stationBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.circle_red).copy(Bitmap.Config.ARGB_8888, true);
        Log.i(TAG, "addStationMarker1: " + stationBitmap.getHeight());
        Log.i(TAG, "addStationMarker2: " + stationBitmap.getWidth());
        // The driver count is drawn with offsets of a quarter of the bitmap's width and height.
        // For an 80×80 bitmap both offsets are 20.
        ImageHelper.drawTextOnBitmap(activity, stationBitmap, driverCount + "", MyApplication.iranSansTypeface, 18, stationBitmap.getWidth() / 4, stationBitmap.getHeight() / 4, Color.WHITE);
        try {
            RoutePoints routePoint = new RoutePoints();
            // Both markers go through mapController, so this must not run before onCreate assigns
            // it.
            routePoint.labelMarker = activity.mapController.addMarker(stationLabelBitmap, new LatLng(position.latitude, position.longitude), 0f, true);
            routePoint.iconMarker = activity.mapController.addMarker(stationBitmap, new LatLng(position.latitude, position.longitude), 0f, true);
            activity.stationMarkers.add(routePoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a Location into a MarkerState with a 500 ms duration and zoom 14, then runs the update
     * on the main looper. updateTripState later overwrites that zoom and duration.
     */
    public static void handleLocation(MainActivity activity, Location location, boolean moveCamera) {
        MarkerState state = new MarkerState();
        state.latitude = location.getLatitude();
        state.longitude = location.getLongitude();
        state.bearing = location.getBearing();
        state.duration = 500f;
        state.zoom = 14f;
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting makes the camera and marker work run on the main thread, even when the location
        // arrives on another thread.
        handler.post(() -> {
            if (moveCamera) {
                activity.mapController.animateCamera(state);
            }
            activity.updateTripState(state);
        });
    }

    public static void expandStation(MainActivity activity) {
        activity.animateStationExpand();
    }

    /**
     * Shows the progress bar and PUTs the status flag to the same path that fetchStations reads
     * with GET. statusCallback hides the bar again in onComplete.
     */
    public void sendStationStatus(boolean onOff) {
        psbStatus.setVisibility(View.VISIBLE);
        HttpClient req = HttpClient.create(MainActivity.this, ServerUrls.buildApiUrl("/driver/private/station"));
        req.addParam("status", onOff);
        req.listener = statusCallback;
        req.headers = MyApplication.getAuthHeaders();
        req.put2();
    }

    /**
     * Child 1 of the flipper is the following state and child 0 the free state. commit writes the
     * preference synchronously before the method returns.
     */
    public final void setFollowCamera(boolean followCamera) {
        if (followCamera) {
            vfFollowCamera.setDisplayedChild(1);
            MyApplication.preferences.editor.putBoolean("followingCamera", true);
            MyApplication.preferences.editor.commit();
        } else {
            vfFollowCamera.setDisplayedChild(0);
            MyApplication.preferences.editor.putBoolean("followingCamera", false);
            MyApplication.preferences.editor.commit();
        }
    }

    /**
     * View.getHeight returns 0 until the button has been laid out.
     */
    public final float getSystemButtonHeight() {
        return btnEnterExitSystem.getHeight();
    }

    /**
     * Maps a bottom-sheet offset to a factor. With a station button 100 px high, an input of 0
     * gives 0.5, 100 gives 1.0 and 200 gives 1.5, which is capped at 1. An input of -200 gives
     * -0.5 and is not raised. A height of 0 with input 0 gives NaN, which becomes 0.
     */
    public final float computeSlideOffset(float bottomSheetSlideOffset) {
        float offset = 0.5f + bottomSheetSlideOffset / btnEnterExitStation.getHeight() / 2;
        return offset > 1 ? 1 : !Float.isNaN(offset) ? offset : 0f;
    }

    /**
     * stationEntered is set before the animation starts, so the rollback in statusCallback sees
     * the new pose at once.
     */
    public final void animateStationExpand() {
        try {
            stationEntered = true;
            Log.i(TAG, "enterStationAnim: true");
            // Full scale, raised by one full system-button height.
            btnEnterExitStation.animate().scaleX(1f).scaleY(1f).translationY(-btnEnterExitSystem.getHeight()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the system button a green circle with 15 dp of padding, shows the station button, and
     * asks MyApplication to update the location service with true. onCreate calls this when
     * LocationFinder is already running.
     */
    public final void activateStation() {
        btnEnterExitSystem.setBackgroundResource(R.drawable.bg_btn_circle_green);
        int padding = (int) AppUtils.dpToPx(getApplicationContext(),  15);
        btnEnterExitSystem.setPadding(padding, padding, padding, padding);
        btnEnterExitStation.setVisibility(View.VISIBLE);
        stationActive = true;
        MyApplication.updateLocationService(MainActivity.this, true);
    }

    /**
     * Half scale and a small lift. Integer division truncates toward zero, so a system button 130
     * px high gives 130 / -4 = -32.
     */
    public final void animateStationCollapse() {
        try {
            stationEntered = false;
            Log.i(TAG, "enterStationAnim: false");
            btnEnterExitStation.animate().scaleX(0.5f).scaleY(0.5f).translationY(btnEnterExitSystem.getHeight() / -4).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GET of the station list. stationsCallback replaces every station marker with the result.
     */
    public void fetchStations() {
        HttpClient req = HttpClient.create(MainActivity.this, ServerUrls.buildApiUrl("/driver/private/station"));
        req.listener = stationsCallback;
        req.headers = MyApplication.getAuthHeaders();
        req.get();
    }

    /**
     * A station stays visible only if its label marker lies strictly within ±0.030 degrees of
     * latitude and longitude of the given center. The label also needs zoom above 12.5 with the
     * stationIcon preference on (default true), and the icon needs zoom above 14.
     */
    public void updateStationMarkers(LatLng position, float zoom) {
        for (int i = 0; i < stationMarkers.size(); i++) {
            Marker labelMarker = stationMarkers.get(i).labelMarker;
            Marker iconMarker = stationMarkers.get(i).iconMarker;
            LatLng stationPosition = labelMarker.getPosition();
            // Both bounds use strict inequalities, so a station exactly 0.030 degrees away on
            // either axis counts as outside.
            double lowestLatitude = position.latitude - 0.030;
            double highestLatitude = position.latitude + 0.030;
            double lowestLongitude = position.longitude - 0.030;
            double highestLongitude = position.longitude + 0.030;
            if (lowestLatitude < stationPosition.latitude && stationPosition.latitude < highestLatitude &&
                    lowestLongitude < stationPosition.longitude && stationPosition.longitude < highestLongitude) {
                // At the default zoom of 12.2 both markers are hidden. At 13 only the label shows,
                // and at 15 both show.
                if (zoom > 12.5f && MyApplication.preferences.sharedPreferences.getBoolean("stationIcon", true)) {
                    if (!labelMarker.isVisible()) labelMarker.setVisible(true);
                    if (zoom > 14f) {
                        iconMarker.setVisible(true);
                    } else {
                        iconMarker.setVisible(false);
                    }
                    continue;
                }
            }
            // The hide step runs only while the label is visible, which keeps the icon's
            // visibility tied to the label's.
            if (labelMarker.isVisible()) {
                labelMarker.setVisible(false);
                iconMarker.setVisible(false);
            }
        }
    }

    /**
     * Shows the absolute credit in a heavy typeface. A positive credit is colored red with one
     * label, and zero or negative is colored green with the other. For example, -25000 shows the
     * formatted 25000 in green.
     */
    public final void updateBalanceViews() {
        txtBalance.setTypeface(MyApplication.iranSansBlackTypeface);
        txtCreditType.setTypeface(MyApplication.iranSansBlackTypeface);
        txtBalance.setText(AppUtils.formatThousands("" + Math.abs(MyApplication.preferences.getCredit())));
        if (MyApplication.preferences.getCredit() > 0) {
            txtBalance.setTextColor(getResources().getColor(R.color.a_red));
            txtCreditType.setTextColor(getResources().getColor(R.color.a_red));
            txtCreditType.setText("بدهکار");
        } else {
            txtBalance.setTextColor(getResources().getColor(R.color.a_green));
            txtCreditType.setTextColor(getResources().getColor(R.color.a_green));
            txtCreditType.setText("بستانکار");
        }
    }

    /**
     * The unseen count comes from local storage. The badge is hidden at 0 and shows the number
     * otherwise.
     */
    public final void updateNewsBadge() {
        int unseenNewsCount = app.storage.ImageHelper.getUnseenCount(MainActivity.this);
        if (unseenNewsCount == 0) {
            txtNewsCount.setVisibility(View.GONE);
        } else {
            txtNewsCount.setVisibility(View.VISIBLE);
            txtNewsCount.setText("" + unseenNewsCount);
        }
    }

    /**
     * Splits a comma-separated list into the shared driverCodes list. For example, "12,7" gives
     * ["12", "7"]. The adapter is notified after every call.
     */
    public final void setDriverCodes(String driverCodeList) {
        driverCodes.clear();
        String[] splittedCodes = driverCodeList.split(",");
        for (String code : splittedCodes) {
            driverCodes.add(code);
        }
        // split on an empty or blank string returns one element holding that string, so this check
        // is what leaves the list empty in that case.
        if (driverCodeList.trim().isEmpty()) {
            driverCodes.clear();
        }
        turnAdapter.notifyDataSetChanged();
    }

    /**
     * Vibrates with the pattern {500, 300, 500} and then asks whether to route to the tapped
     * point. Cancelling or touching outside dismisses the dialog without routing.
     */
    public void showNavigationPrompt(MarkerState markerState) {
        long[] vibrate = {500, 300, 500};
        AppUtils.vibrate(MyApplication.appContext, vibrate);

        MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 0)
                .setMessage("آیا مسیریابی به این نقطه انجام شود؟");
        dialog.titleText = "مسیریابی";
        // The confirm button passes the same MarkerState to OpenMapIntentListener, so only its
        // latitude and longitude need to be set.
        dialog.positiveCallback = new OpenMapIntentListener(MainActivity.this, markerState);
        dialog.positiveText = "شروع مسیریابی";
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Like the menu handlers, this pushes a fragment onto the back stack of
     * MyApplication.currentActivity, so back returns to the map.
     */
    public void openTripHistory() {
        FragmentReplacer replacer = FragmentReplacer.create(MyApplication.currentActivity, new TripHistoryFragment());
        replacer.addToBackStack = true;
        replacer.replaceFragment();
    }

    /**
     * Ignored until onResume sets resumed, or when no fix exists yet. In this class a MarkerState
     * carries the zoom level, the bearing and the animation duration in
     * milliseconds. This method overwrites zoom and duration on the caller's object.
     */
    @SuppressLint("SetTextI18n")
    public final void updateTripState(MarkerState markerState) {
        // The whole body sits inside one try, so any failure during a status or marker update is
        // logged and never reaches the caller.
        try {
            if (!resumed) {
                return;
            }
            if (markerState == null) return;

            // With carAnim on, marker and camera moves take 1000 ms; otherwise they happen at
            // once.
            boolean carAnim = MyApplication.preferences.sharedPreferences.getBoolean("carAnim", false);
            int animDuration = carAnim ? 1000 : 0;
            markerState.zoom = 12.2f;
            markerState.duration = animDuration;
            // When no status has been received, the icon, status text and turn list are left as
            // they are and only the marker and camera steps below run.
            if (MapSession.getInstance().statusDetails != null) {
                markerState.loadIcon(MyApplication.appContext, new MarkerIconFactory().getIcon(0));
                txtStatus.setText("وضعیت نا مشخص");
                driverCodes.clear();
                String driverCodeList = "";
                if (MapSession.getInstance().statusDetails.hasActiveTrip) {
                    markerState.loadIcon(MyApplication.appContext, new MarkerIconFactory().getIcon(1));
                    txtStatus.setText("در حال سرویس");
                    animateStationCollapse();
                } else if (MapSession.getInstance().statusDetails.inStation) {
                    markerState.loadIcon(MyApplication.appContext, new MarkerIconFactory().getIcon(2));
                    animateStationExpand();
                    txtStatus.setText("نوبت شما در ایستگاه " + MapSession.getInstance().statusDetails.stationCode + " : " + MapSession.getInstance().statusDetails.turn);
                    driverCodeList = MapSession.getInstance().statusDetails.turnDrivers;
                } else if (MapSession.getInstance().statusDetails.isOnline) {
                    markerState.loadIcon(MyApplication.appContext, new MarkerIconFactory().getIcon(4));
                    txtStatus.setText("شما ثبت ایستگاه نکرده اید");
                    animateStationCollapse();
                }
                // This check runs after the chain above, so an offline driver always ends with the
                // offline icon and text and an empty turn list. That holds even with an active
                // trip or a station set.
                if (!MapSession.getInstance().statusDetails.isOnline) {
                    markerState.loadIcon(MyApplication.appContext, new MarkerIconFactory().getIcon(3));
                    txtStatus.setText("شما غیر فعال هستید");
                    animateStationCollapse();
                    driverCodeList = "";
                }
                // Only the in-station case supplies turn drivers. Every other case passes an empty
                // string, which clears the list.
                setDriverCodes(driverCodeList);
                refreshTripMarkers();
            }
            // bearing is zeroed below for the marker and camera resets. The real bearing is kept
            // here so the following camera can rotate to it.
            float cacheAngle = markerState.bearing;
            // When following, the marker is moved with a bearing of 0. When not following, a
            // rotated camera is turned back to north, and the bearing is restored on the shared
            // state so later steps can still use it.
            if (MyApplication.preferences.isFollowingCamera()) {
                if (currentMarker != null) {
                    markerState.bearing = 0f;
                    mapController.updateMarker(currentMarker, markerState);
                }
            } else {
                // getCameraRequest() is read each time, so the reset runs only while the camera
                // still has a rotation.
                if (mapController.getCameraRequest().bearing != 0) {
                    float bearing = markerState.bearing;
                    markerState.bearing = 0f;
                    mapController.animateCamera(markerState);
                    markerState.bearing = bearing;
                }
            }
            // Before the first marker exists nextMarkerUpdateTime is 0, so this passes at once.
            // After that, it waits 1000 ms past the marker's creation.
            if (nextMarkerUpdateTime < (new Date()).getTime()) {
                try {
                    // Positions outside latitude 24 to 40 or longitude 44 to 62 are not drawn. The
                    // (0, 0) default from a broadcast without extras is therefore skipped.
                    if (markerState.latitude >= 24 && markerState.longitude <= 62 && markerState.latitude <= 40 && markerState.longitude >= 44) {
                        // The first accepted position creates the marker and animates the camera
                        // to it with bearing 0 at the zoom of 12.2 set above.
                        if (currentMarker == null) {
                            nextMarkerUpdateTime = (new Date()).getTime() + 1000L;
                            currentMarker = mapController.addMarker(markerState);
                            markerState.bearing = 0f;
                            mapController.animateCamera(markerState);
                        } else {
                            mapController.updateMarker(currentMarker, markerState);
                        }
                        // When following, the camera moves in to zoom 16 over 1000 ms and turns to
                        // the real bearing saved in cacheAngle.
                        if (MyApplication.preferences.isFollowingCamera()) {
                            markerState.zoom = 16f;
                            markerState.bearing = cacheAngle;
                            markerState.duration = 1000f;
                            mapController.animateCamera(markerState);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the local broadcast manager, so only broadcasts sent inside this app reach
     * locationReceiver. onStop removes it.
     */
    public final void registerLocationReceiver() {
        try {
            IntentFilter locationIntentFilter = new IntentFilter("AE_Find_Location");
            LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(locationReceiver, locationIntentFilter);
        } catch (Exception ignored) {
            registerLocationReceiver();
        }
    }

    /**
     * Requires a non-null statusDetails, which updateTripState checks before calling this. It
     * rebuilds the trip-count markers and the pending-count badge from that status.
     */
    public final void refreshTripMarkers() {
        trips.clear();

        trips.addAll(MapSession.getInstance().statusDetails.mapDensities);
        // A count of 0 or less hides the badge, but its text is still set.
        int pendingCount = MapSession.getInstance().statusDetails.atCount;
        if (pendingCount > 0) {
            txtAtCount.setVisibility(View.VISIBLE);
        } else {
            txtAtCount.setVisibility(View.GONE);
        }
        txtAtCount.setText(pendingCount + "");

        // Old markers are removed from the map before the list is cleared. Otherwise they would
        // stay drawn with no reference left.
        for (Marker mapMarker : tripMarkers) {
            mapMarker.remove();
        }
        tripMarkers.clear();

        for (MapMarker item : trips) {
            // A fresh mutable copy of the box image is made for each marker, because the count is
            // drawn into the bitmap itself.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.box).copy(Bitmap.Config.ARGB_8888, true);
            // The offsets are negative fractions of the size and are truncated toward zero. A
            // 100×76 bitmap gives -40 and -20.
            int xOffset = (int) (bitmap.getWidth() / -2.5);
            int yOffset = (int) (bitmap.getHeight() / -3.8);
            ImageHelper.drawTextOnBitmap(this, bitmap, item.count + "", MyApplication.iranSansBlackTypeface, 13, xOffset, yOffset, Color.parseColor("#ffffff"));
            Marker marker = mapController.addMarker(bitmap, item.position, 0f, true);
            tripMarkers.add(marker);
        }
    }

    /**
     * The camera's zoom is the one used for station visibility. Errors are logged and not
     * rethrown.
     */
    @Override
    public void onCameraIdle(MarkerState state) {
        try {
            LatLng target = new LatLng(state.latitude, state.longitude);
            updateStationMarkers(target, state.zoom);
            Log.e(TAG, "onCameraChange: " + target);
        } catch (Exception e) {
            Log.e(TAG, "onCameraChange: " + e.getMessage());
        }
    }

    /**
     * Runs once the controller has the map. It moves to the seeded currentLocation and turns off
     * the location dot, buildings, indoor maps and the compass.
     */
    @Override
    public void onMapReady() {
        // currentLocation still holds the default center and zoom 12.2 from onCreate here.
        mapController.moveCamera(currentLocation);
        mapController.setMyLocationEnabled(false);
        mapController.setBuildingsEnabled(false);
        mapController.setIndoorEnabled(false);
        mapController.setCompassEnabled(false);
        // Traffic is shown or hidden by the stored preference. onBackPressed applies it again when
        // the user returns to the map.
        mapController.setTrafficEnabled(MyApplication.preferences.isTrafficShown());


        // The field is created when it is declared, so the first branch is the one that runs in
        // this class.
        if (currentLocation != null) {
            updateStationMarkers(new LatLng(currentLocation.latitude, currentLocation.longitude), currentLocation.zoom);
        } else {
            updateStationMarkers(new LatLng(34.093900, 49.707256), 12f);
        }
    }

    /**
     * Posting the prompt to the main handler keeps the dialog on the main thread, whichever thread
     * the controller reports the click from.
     */
    @Override
    public void onMapClick(MarkerState markerState) {
        MyApplication.mainHandler.post(() -> showNavigationPrompt(markerState));
    }

    /**
     * A tap on a marker offers routing to its position.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only the position is copied, so the routing prompt ignores the marker's bearing, zoom
        // and icon.
        MarkerState markerState = new MarkerState();
        markerState.latitude = marker.getPosition().latitude;
        markerState.longitude = marker.getPosition().longitude;
        onMapClick(markerState);
        return true;
    }

    /**
     * Each menu handler pushes its fragment onto the back stack, so onBackPressed pops back to the
     * map.
     */
    @OnClick(R.id.btnAcceptTrip)
    public void onAcceptTripPress() {
        FragmentReplacer replacer = FragmentReplacer.create(MyApplication.currentActivity, new TripFreeFragment());
        replacer.addToBackStack = true;
        replacer.replaceFragment();
    }

    @OnClick(R.id.btnMyAccount)
    public void onAccountMenuPress() {
        FragmentReplacer replacer = FragmentReplacer.create(MyApplication.currentActivity, new AccountFragment());
        replacer.addToBackStack = true;
        replacer.replaceFragment();
    }

    @OnClick(R.id.btnActiveTrips)
    public void onActiveTripPress() {
        FragmentReplacer replacer = FragmentReplacer.create(MyApplication.currentActivity, new TripActiveFragment());
        replacer.addToBackStack = true;
        replacer.replaceFragment();
    }

    /**
     * Back pops a fragment if one is stacked. On the map itself, it collapses an expanded menu,
     * and otherwise exits only on a second press within 2000 ms.
     */
    @Override
    public void onBackPressed() {
        // The badge, balance and station visibility are refreshed before popping, so values
        // changed inside a fragment show up again on the map.
        updateNewsBadge();
        updateBalanceViews();
        if (currentLocation != null) {
            updateStationMarkers(new LatLng(currentLocation.latitude, currentLocation.longitude), currentLocation.zoom);
        }
        // Both the framework and the support fragment managers are checked, so a stacked fragment
        // from either one is popped first.
        if (getFragmentManager().getBackStackEntryCount() > 0 || getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            mapController.setTrafficEnabled(MyApplication.preferences.isTrafficShown());

            // Collapsing the menu consumes the press without arming the exit check.
            boolean expanded = (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
            if (expanded) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return;
            }
            // A press at t=0 arms the flag and shows a toast. A press at t=1500 ms exits, while
            // one at t=2500 ms only arms the flag again.
            if (backPressed) {
                super.onBackPressed();
                MyApplication.currentActivity.finish();
                return;
            }
            backPressed = true;
            MyApplication.postToast("برای خروج دوباره کلید بازگشت را بزنید", Toast.LENGTH_SHORT, Gravity.BOTTOM);
            // new Handler() binds to the current thread's looper, which is the main thread for
            // back presses.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The first child of the content frame is the layout's root. It receives the app font and
        // becomes the map's overlay view.
        ViewGroup contentView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        window.setNavigationBarColor(getResources().getColor(R.color.colorPrimary));

        AppUtils.setFont(contentView);

        // The Unbinder kept here is released in onDestroy.
        unbinder = ButterKnife.bind(this, getWindow().getDecorView());

        bottomSheetBehavior = BottomSheetBehavior.from(llMenu);
        MenuSheetCallback menuSheetCallback = new MenuSheetCallback(this);
        bottomSheetBehavior.addBottomSheetCallback(menuSheetCallback);

        // If the location service is already running, the station controls are switched on right
        // away.
        if (AppUtils.isServiceRunning(this, LocationFinder.class)) {
            activateStation();
        }
        Log.i(TAG, "initPage: "+ServerUrls.buildApiUrl("/filio")+"/"+MyApplication.preferences.getDriverImage());
        // The profile image URL is built from the file path and the stored image name and is
        // requested with the auth headers. It is cropped to a circle with a person icon as
        // placeholder.
        RequestCreator requestCreator = AppUtils.getPicasso(MainActivity.this, MyApplication.getAuthHeaders())
                .load(ServerUrls.buildApiUrl("/filio")+"/"+MyApplication.preferences.getDriverImage());
        requestCreator.transform(new CircleCropTransformation());
        requestCreator.placeholder(R.drawable.ic_round_person_24);
        requestCreator.into(imgProfile, null);

        setFollowCamera(MyApplication.preferences.isFollowingCamera());
        tvDriverCode.setText(MyApplication.preferences.getUserCode() + "");
        updateBalanceViews();
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // 20 × 60 × 1000 = 1,200,000 ms, so the dim-screen lock releases itself after 20
            // minutes. Any failure is ignored and leaves wakeLock null.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
            wakeLock.acquire(20 * 60 * 1000);
        } catch (Exception ignored) {
        }
        // The seeded state gives onMapReady its first camera position and gives station visibility
        // its center.
        currentLocation.zoom = 12.2f;
        currentLocation.latitude = MapDefaults.defaultLatitude;
        currentLocation.longitude = MapDefaults.defaultLongitude;
        currentLocation.bearing = 0f;
        // mapController does not exist yet, and stationMarkers is still empty, so this loop finds
        // no markers.
        updateStationMarkers(new LatLng(currentLocation.latitude, currentLocation.longitude), currentLocation.zoom);
        // initMap(this) later triggers onMapReady, which moves the camera to currentLocation.
        mapController = new NeshanMapController(MainActivity.this);
        mapController.mapMode = 0;
        mapController.setOverlayView(contentView);
        mapController.initMap(this);

        // get stations
        fetchStations();
        // setup drivers turn
        turnAdapter = new DriversTurnAdapter(MainActivity.this, driverCodes);
        // The adapter shows driverCodes horizontally, and setDriverCodes updates that list in
        // place.
        rcvTurn.setAdapter(turnAdapter);
        LinearLayoutManager rcvTurnLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rcvTurn.setLayoutManager(rcvTurnLayoutManager);
        turnAdapter.notifyDataSetChanged();

        txtSOS.setTypeface(MyApplication.iranSansBlackTypeface);

        txtVersion.setText(new AppInfo(MainActivity.this).getVersionName());

        // A nonzero stored tripCode opens the active-trip page straight away.
        if (MyApplication.preferences.sharedPreferences.getInt("tripCode", 0) != 0) {
            FragmentReplacer replacer = FragmentReplacer.create(MainActivity.this, new TripActiveFragment());
            replacer.addToBackStack = true;
            replacer.replaceFragment();
        }

        // The news reply opens the important unaccepted items in a NewsDialog once stored.
        HttpClient req = HttpClient.create(MainActivity.this, ServerUrls.buildApiUrl("/driver/private/news"));
        req.headers = MyApplication.getAuthHeaders();
        req.listener = newsCallback;
        req.get();

        // start dingi stable connection!
        DingiWorkerStableConnection.start(getApplicationContext());

        // The messages page opens only when the flag is true, which is the default when it is
        // absent. The flag is written false right after it is read, so the next onCreate skips the
        // page unless something sets it true again.
        boolean showMessagePage = MyApplication.preferences.sharedPreferences.getBoolean("showMessagePage", true);
        MyApplication.preferences.editor.putBoolean("showMessagePage", false);
        MyApplication.preferences.editor.commit();
        if(showMessagePage) {
            FragmentReplacer replacer = FragmentReplacer.create(MainActivity.this, new MessagesFragment());
            replacer.addToBackStack = true;
            replacer.replaceFragment();
        }
    }

    /**
     * Clearing resumed makes any update still queued on the main thread return early in
     * updateTripState.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed = false;
        try {
            // The wake lock release and the unbind share one try, and any exception is logged.
            wakeLock.release();
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btnFinancial)
    public void onFinancialPress() {
        FragmentReplacer replacer = FragmentReplacer.create(MyApplication.currentActivity, new FinancialFragment());
        replacer.addToBackStack = true;
        replacer.replaceFragment();
    }

    @OnClick(R.id.btnNews)
    public void onNewsPress() {
        FragmentReplacer replacer = FragmentReplacer.create(MyApplication.currentActivity, new NewsFragment());
        replacer.addToBackStack = true;
        replacer.replaceFragment();
    }

    /**
     * Only fused updates stop here. The broadcast receiver stays registered until onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The same callback object that onResume registered must be passed, or the updates would
        // not be removed.
        LocationServices.getFusedLocationProviderClient(MainActivity.this).removeLocationUpdates(locationCallback);
    }

    /**
     * Makes this the current activity for dialogs and fragment changes. It asks for fused updates
     * every 4000 ms on the main looper, but only when fine or coarse location permission has been
     * granted.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Dialogs, fragment changes and the news database in this class go through
        // MyApplication.currentActivity, so it has to point here before any of them run.
        MyApplication.currentActivity = this;

        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(4000);
            locationRequest.setFastestInterval(4000);
            LocationServices.getFusedLocationProviderClient(MainActivity.this).requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        }
        // resumed is set even when permission is missing, so broadcasts can still update the map.
        resumed = true;
    }

    /**
     * The long press sends a POST without parameters, and sosCallback shows a dialog when it
     * succeeds.
     */
    @OnLongClick(R.id.btn_sos)
    public void onSosLongPress() {
        HttpClient req = HttpClient.create(MainActivity.this, ServerUrls.buildApiUrl("/driver/private/sos"));
        req.headers = MyApplication.getAuthHeaders();
        req.listener = sosCallback;
        req.post2();
    }

    /**
     * Binds the meter and shows its panel only when three things are all true: the
     * runningTaxiMeter flag, a running TaxiMeterService, and the isPUG flag. Otherwise the panel
     * is hidden and its price cleared.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            // All three must hold. If isPUG is false, the meter is not bound even while the
            // service is running.
            if (MyApplication.preferences.sharedPreferences.getBoolean("runningTaxiMeter", false) &&
                    AppUtils.isServiceRunning(MainActivity.this, TaxiMeterService.class) && MyApplication.preferences.sharedPreferences.getBoolean("isPUG", false)) {
                Intent intent = new Intent(MainActivity.this, TaxiMeterService.class);
                // BIND_AUTO_CREATE, with the service already known to be running, lets this
                // binding keep it alive until onStop or the receiver unbinds it.
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                rlTaxiMeter.setVisibility(View.VISIBLE);

                // The night icon follows the isNight preference. It is only set while the meter
                // panel is shown.
                if (MyApplication.preferences.sharedPreferences.getBoolean("isNight", false))
                    icNight.setVisibility(View.VISIBLE);
                else
                    icNight.setVisibility(View.GONE);
            } else {
                txtTripPrice.setText("");
                rlTaxiMeter.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The receiver is registered after the try, so it is registered even if the meter setup
        // throws.
        registerLocationReceiver();
    }

    /**
     * The receiver registered in onStart is removed here, so a restarted screen holds one only.
     */
    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(locationReceiver);
        // the binding of onStart must not keep the meter alive once check-status stops it at drop-off
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

}
