/*
 * Shows incoming trip offers as swipeable pages over a map, even over the lock screen, and drops
 * them after a set time. Trips come from the launching intent, handled 300 ms after onCreate, and
 * from a local "newTrip" broadcast registered between onResume and onPause. Each trip is appended
 * to the shared trips list that backs the pager adapter. Scrolling the pager drives three static
 * helpers that update the arrow buttons, redraw the trip's points on the map and fill in the
 * neighbouring price labels. Each arrival schedules removal of the first trip, and the activity
 * finishes once trips is empty.
 */
package ir.welvotia.delivery.views.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.helper.AppUtils;

import app.helper.RingtoneServiceController;
import app.config.MapDefaults;
import app.core.driver.map.MarkerIconFactory;
import app.map.camera.MapActions;
import app.map.camera.MarkerState;
import app.map.camera.NeshanMapController;
import app.map.model.Trip;
import app.ui.adapter.TripPagerAdapter;
import app.ui.listener.ViewPagerPageListener;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.ArrayList;

public class GetTripNewActivity extends AppCompatActivity implements MapActions {
    @BindView(R.id.view_pager)
    public ViewPager2 viewPager;
    @BindView(R.id.rlNextPage)
    public RelativeLayout rlNextPage;
    @BindView(R.id.rlBackPage)
    public RelativeLayout rlBackPage;
    @BindView(R.id.txtBackTripPrice)
    public TextView txtBackTripPrice;
    @BindView(R.id.txtNextTripPrice)
    public TextView txtNextTripPrice;
    public String tag = GetTripNewActivity.class.getSimpleName();
    /**
     * Set true in onResume and false in onPause, so it tracks whether an instance of this screen
     * is in the foreground.
     */
    public static boolean isActive = false;
    // neshan variables
    public ViewGroup rootView;
    /**
     * Created and initialised in onCreate with mapMode 0. onMapReady and showTripOnMap reach the
     * underlying map through mapWrapper only when mapMode is 0.
     */
    public NeshanMapController mapController;

    public TripPagerAdapter tripAdapter;
    /** The lock that onCreate disables, re-enabled in onDestroy. */
    public KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Registered in onResume for the "newTrip" action and unregistered in onPause, so broadcast
     * trips are added only while the screen is resumed.
     */
    public BroadcastReceiver tripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleNewTrip(GetTripNewActivity.this, intent);
        }
    };

    @Override
    public void onMapReady() {
        // Centres on the configured default position at zoom 14.2 with bearing 0. The shared
        // cameraOptions object carries these values into moveCamera.
        cameraOptions.zoom = 14.2f;
        cameraOptions.latitude = MapDefaults.defaultLatitude;
        cameraOptions.longitude = MapDefaults.defaultLongitude;
        cameraOptions.bearing = 0f;
        mapController.moveCamera(cameraOptions);
        mapController.setMyLocationEnabled(false);
        mapController.setBuildingsEnabled(false);
        mapController.setIndoorEnabled(false);
        mapController.setCompassEnabled(false);
        mapController.setTrafficEnabled(false);
        // also update the map's own UI settings
        if (mapController.mapMode == 0) {
            // The toolbar call goes straight to the wrapped map, so a failure is logged and
            // ignored rather than stopping map setup.
            try {
                mapController.mapWrapper.map.getUiSettings().setMapToolbarEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCameraIdle(MarkerState options) {

    }

    @Override
    public void onMapClick(MarkerState options) {

    }

    /**
     * A single camera state object that onMapReady fills in before moveCamera.
     */
    public MarkerState cameraOptions = new MarkerState();

    /**
     * Pending trips in arrival order. This list is handed to TripPagerAdapter, and pager positions
     * index into it.
     */
    public ArrayList<Trip> trips = new ArrayList<>();


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(tag, "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_trip_new);
        // The first child of the content frame is the inflated layout root, which exists only
        // after setContentView. It is used for fonts, view binding and as the map's overlay view.
        rootView = ((ViewGroup) ((ViewGroup) GetTripNewActivity.this
                .findViewById(android.R.id.content)).getChildAt(0));
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        window.setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        // These flags, together with the keyguard lock disabled below, let the offer show and turn
        // the screen on while the device is locked.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        AppUtils.setFont(rootView);
        // Binding must follow setContentView and come before any use of viewPager, the arrow views
        // or the price views below.
        ButterKnife.bind(this, rootView);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock lock = keyguardManager.newKeyguardLock("abc");
        lock.disableKeyguard();
        keyguardLock = lock;



        // Initialize map controller
        mapController = new NeshanMapController(this);
        mapController.mapMode = 0;
        mapController.overlayView = rootView;
        // mapMode and overlayView are set before initMap, which receives this activity as the
        // MapActions implementation.
        mapController.initMap(this);

        tripAdapter = new TripPagerAdapter(this, trips);

        viewPager.setAdapter(tripAdapter);
        // Keeps one neighbouring page laid out on each side. The transformer is given 50, and
        // SpaceItemDecoration gives each page a 25 px inset on both sides.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(new ViewPagerPageListener(this, 50));
        viewPager.addItemDecoration(new SpaceItemDecoration(this, 25));
        viewPager.registerOnPageChangeCallback(pageChangeListener);

        // The launching intent's trip is handled 300 ms later on the main handler, after the pager
        // and map setup above has been started.
        MyApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleNewTrip(GetTripNewActivity.this, getIntent());
            }
        }, 300);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the page callback and re-enables the keyguard that onCreate disabled.
        viewPager.unregisterOnPageChangeCallback(pageChangeListener);
        keyguardLock.reenableKeyguard();
    }

    /**
     * onPageScrolled fires repeatedly during a swipe, so the arrows, map and prices keep following
     * the page at position. Any exception, such as an index past the end of trips after a removal,
     * is logged and that update is skipped.
     */
    public ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            try {
                updateNavButtons(GetTripNewActivity.this, position);
                showTripOnMap(GetTripNewActivity.this, trips.get(position));
                updatePriceLabels(GetTripNewActivity.this, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Fills in the prices of the trips on either side of position, and only when there is more
     * than one trip. Example with prices 5000, 7000 and 9000: position 0 gives next 7000 and back
     * 0, position 1 gives back 5000 and next 9000, and position 2 gives back 7000 and next 0. A
     * side left at 0, including a neighbour whose price really is 0, shows a plain text label
     * instead of an amount.
     */
    public static void updatePriceLabels(GetTripNewActivity activity, int position) {
        if (activity.trips.size() > 1) {
            int backPrice = 0, nextPrice = 0;
            if (position == 0) {
                nextPrice = (activity.trips.get(1).price);

            } else if (position == activity.trips.size() - 1) {
                backPrice = (activity.trips.get(position - 1).price);
            } else {
                backPrice = (activity.trips.get(position - 1).price);
                nextPrice = (activity.trips.get(position + 1).price);
            }
            // Prices are formatted with thousands separators and given the toman suffix. The zero
            // checks below overwrite these texts.
            activity.txtNextTripPrice.setText(AppUtils.formatThousands(nextPrice + "") + " تومان");
            activity.txtBackTripPrice.setText(AppUtils.formatThousands(backPrice + "") + " تومان");
            if (nextPrice == 0)
                activity.txtNextTripPrice.setText("بعدی");
            if (backPrice == 0)
                activity.txtBackTripPrice.setText("قبلی");
        }

    }

    /**
     * Reads the Trip stored under the "tripCode" extra, plays the new-trip ringtone, appends the
     * trip and refreshes the pager. It then schedules removeTrip(0) after limitAcceptTime seconds
     * (default 30, so 30000 ms). Trips are appended at the end and every timer removes index 0, so
     * each timer removes whichever trip is first when it fires.
     */
    public static void handleNewTrip(GetTripNewActivity activity, Intent intent) {
        Trip newTrip = (Trip) intent.getSerializableExtra("tripCode");
        RingtoneServiceController.startRingtone(activity, AppUtils.rawResourceUri(activity, R.raw.a_new_trip));
        activity.trips.add(newTrip);
        // refresh the pager
        activity.tripAdapter.notifyDataSetChanged();
        MyApplication.mainHandler.postDelayed(() -> activity.removeTrip(0), MyApplication.preferences.sharedPreferences.getInt("limitAcceptTime", 30) * 1000);

    }

    /**
     * Moves one page forward unless the current page is the last trip.
     */
    @OnClick(R.id.rlNextPage)
    void onNextPagePress() {
        int nextIndex = viewPager.getCurrentItem() + 1;
        if (nextIndex != trips.size())
            viewPager.setCurrentItem(nextIndex);
    }

    /**
     * Moves one page back unless the current page is the first trip.
     */
    @OnClick(R.id.rlBackPage)
    void onBackPagePress() {
        int backIndex = viewPager.getCurrentItem() - 1;
        if (backIndex >= 0)
            viewPager.setCurrentItem(backIndex);
    }

    /**
     * Chooses which arrows are shown. On the first page only next is shown, and it is hidden if
     * there is only one trip. On the last page only back is shown, and on any other page both are
     * shown.
     */
    public static void updateNavButtons(GetTripNewActivity activity, int position) {
        if (position == 0) {
            if (activity.trips.size() != 1)
                activity.animateShow(activity.rlNextPage);
            else activity.animateHide(activity.rlNextPage);

            activity.animateHide(activity.rlBackPage);
        } else if (position == activity.trips.size() - 1) {
            activity.animateHide(activity.rlNextPage);
            activity.animateShow(activity.rlBackPage);
        } else {
            activity.animateShow(activity.rlNextPage);
            activity.animateShow(activity.rlBackPage);
        }
    }

    /**
     * Shrinks and fades the view over 200 ms, then makes it INVISIBLE, so it keeps its layout
     * space but stops receiving touches.
     */
    public final void animateHide(View view) {
        view.animate()
                .scaleY(0)
                .scaleX(0)
                .alpha(0)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }

    /**
     * Frames the trip on the map and redraws its markers for the origin, the last destination and
     * the stored last location.
     */
    public static void showTripOnMap(GetTripNewActivity activity, Trip trip) {
        try {
            // Fit bounds from transmitter location,origin and destination
            LatLng transmitterLatLng = new LatLng(MyApplication.preferences.getLastLocation().latitude, MyApplication.preferences.getLastLocation().longitude);
            LatLng originLatLng = trip.origin != null ? trip.origin.toLatLng() : null;
            // When a trip has several destinations, only the last one is used.
            LatLng destinationLatLng = trip.destinations.size() > 0 ? trip.destinations.get(trip.destinations.size()-1).toLatLng() : null;
            // Any point with a latitude below 10 is treated as missing, so a stored location of
            // (0, 0) is left out of both the framing and the markers.
            if ( transmitterLatLng.latitude < 10) {transmitterLatLng = null;}
            if (originLatLng != null && originLatLng.latitude < 10) {originLatLng = null;}
            if (destinationLatLng != null && destinationLatLng.latitude < 10) {destinationLatLng = null;}

            // Uses 60 dp of padding on every side. The bottom padding also adds the pager's
            // height, so the framed area leaves room for the pager.
            int padding = (int) AppUtils.dpToPx(activity.getApplicationContext(), 60);
            activity.mapController.zoomToBounds(padding, padding, padding, padding + activity.viewPager.getHeight(),
                    originLatLng,destinationLatLng,transmitterLatLng);

            // Add markers with icons
            Bitmap srcOrigin = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.origin), originIcon = srcOrigin.copy(Bitmap.Config.ARGB_8888, true);
            // The transmitter marker uses the getIcon(0) icon; the destination marker uses
            // dest1.
            Bitmap srcTransmitter = BitmapFactory.decodeResource(activity.getResources(), new MarkerIconFactory().getIcon(0)), transmitterIcon = srcTransmitter.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap srcDestination = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.dest1), destinationIcon = srcDestination.copy(Bitmap.Config.ARGB_8888, true);
            // clear existing markers
            if (activity.mapController.mapMode == 0) {
                try {
                    activity.mapController.mapWrapper.map.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Markers are drawn only in mapMode 0. An exception in any marker block escapes to the
            // method's catch, so the markers after it are skipped.
            if (originLatLng != null && activity.mapController.mapMode == 0 && originIcon != null) {
                activity.mapController.mapWrapper.map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(originIcon))
                        .rotation(0f).visible(true).position(new LatLng(originLatLng.latitude, originLatLng.longitude)));
            }

            if (transmitterLatLng != null && activity.mapController.mapMode == 0 && transmitterIcon != null) {
                activity.mapController.mapWrapper.map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(transmitterIcon))
                        .rotation(0f).visible(true).position(new LatLng(transmitterLatLng.latitude, transmitterLatLng.longitude)));
            }

            if (destinationLatLng != null && activity.mapController.mapMode == 0 && destinationIcon != null) {
                activity.mapController.mapWrapper.map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(destinationIcon))
                        .rotation(0f).visible(true).position(new LatLng(destinationLatLng.latitude, destinationLatLng.longitude)));
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the view to zero scale and zero alpha and makes it VISIBLE when the animation starts,
     * then grows it to full size over 200 ms. A view that is already shown therefore shrinks to
     * nothing and grows again on every call.
     */
    public final void animateShow(View triggerView) {
        triggerView.animate()
                .scaleY(1)
                .scaleX(1)
                .alpha(1)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        triggerView.setScaleY(0);
                        triggerView.setScaleX(0);
                        triggerView.setAlpha(0);
                        triggerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }

    /**
     * Gives every pager page the same left and right inset in pixels, with no top or bottom
     * offset. With the 25 passed in onCreate, adjacent pages end up 50 px apart.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpaceItemDecoration(Context context, int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            outRect.set(0, 0, 0, 0);
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ringtone and the trip receiver when the screen leaves the foreground, so no
        // trips are added while it is paused.
        isActive = false;
        RingtoneServiceController.stopRingtone(this);
        LocalBroadcastManager.getInstance(MyApplication.currentActivity).unregisterReceiver(tripReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this activity as the current one. onPause uses that value to get the broadcast
        // manager when unregistering.
        MyApplication.currentActivity = this;
        isActive = true;
        LocalBroadcastManager.getInstance(this).registerReceiver(tripReceiver, new IntentFilter("newTrip"));
    }

    @OnClick(R.id.imgClose)
    void onClosePress() {
        finish();
    }

    /**
     * Removes the trip at position from the adapter's list and refreshes the pager. A bad index is
     * logged and ignored. Once trips is empty the activity finishes, so the screen closes when the
     * last offer expires.
     */
    public void removeTrip(int position) {
        try {
            tripAdapter.trips.remove(position);
            tripAdapter.notifyItemRangeChanged(position, tripAdapter.trips.size());
            tripAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (trips.size() == 0)
            this.finish();
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        return false;
    }

}
