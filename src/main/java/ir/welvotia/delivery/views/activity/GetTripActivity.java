/*
 * A full-screen incoming-trip offer that can appear over the lock screen. onCreate sets window
 * flags, disables the keyguard, binds views and installs a press-and-hold accept gesture. After
 * 100 ms it cancels notification 102, starts the ripple and reads tripCode. Each onResume restarts
 * the ringtone, repeating vibration and a 30-second TripCountdownTimer. onDestroy stops these and
 * re-enables the keyguard. Holding the accept button for 1500 ms calls TripAcceptor, with a
 * TripCancelListener as its listener.
 */
package ir.welvotia.delivery.views.activity;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.skyfishjy.library.RippleBackground;

import androidx.appcompat.app.AppCompatActivity;
import app.helper.AppUtils;

import app.helper.RingtoneServiceController;
import app.driver.status.TripAcceptor;
import app.notify.NotificationHelper;
import app.ui.listener.TripCancelListener;
import app.ui.listener.TripCountdownTimer;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class GetTripActivity extends AppCompatActivity {
    @BindView(R.id.rbContent)
    public RippleBackground rbContent;
    @BindView(R.id.btnAccept)
    public AppCompatButton btnAccept;
    @BindView(R.id.imAccept)
    public ImageView imAccept;
    @BindView(R.id.tv_timer)
    public TextView tv_timer;
    public ViewGroup rootView;
    /**
     * Replaced on every onResume. onDestroy cancels it without a null check, so it expects
     * onResume to have run at least once.
     */
    public CountDownTimer timeoutTimer;
    public String TAG = GetTripActivity.class.getSimpleName();
    /**
     * A new timer is made on each press and cancelled on release, so acceptance needs one
     * uninterrupted hold.
     */
    public CountDownTimer holdTimer;
    public boolean accepting;
    /**
     * Stays 0 until the delayed runnable reads the intent extra. A hold takes 1500 ms, so by the
     * time one completes the value has been read.
     */
    public int tripCode;
    /** The lock that onCreate disables, re-enabled in onDestroy. */
    public KeyguardManager.KeyguardLock keyguardLock;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // These three flags let the window show over the lock screen, dismiss the keyguard and
        // turn the screen on.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_get_trip);

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        KeyguardManager.KeyguardLock lock = keyguardManager.newKeyguardLock("abc");
        lock.disableKeyguard();
        keyguardLock = lock;

        this.rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        AppUtils.setFont(rootView);
        ButterKnife.bind(this, rootView);



        // On press, the image grows to full width over 1500 ms, the same length as holdTimer, so
        // the animation ends when acceptance fires. Returning false leaves the button's normal
        // touch handling in place.
        btnAccept.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.i(TAG, "onTouch: " + motionEvent);
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    imAccept.animate().scaleX(1).setDuration(1500).start();
                    // Ticks every 10 ms are ignored; only onFinish matters.
                    holdTimer = new CountDownTimer(1500, 10) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // holdTimer stays set after finishing, so this check passes unless the
                            // timer was never assigned.
                            if (holdTimer != null) {
                                holdTimer.cancel();
                                TripAcceptor tripAcceptor = new TripAcceptor(tripCode, getApplicationContext());
                                tripAcceptor.listener = new TripCancelListener (GetTripActivity.this);
                                tripAcceptor.acceptTrip();
                                Log.i(TAG, "onSlideComplete: ");
                            }

                        }
                    }.start();
                    accepting = true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    // On release or cancel, the image shrinks back to half width in 100 ms and the
                    // pending acceptance is stopped.
                    imAccept.animate().scaleX(.5f).setDuration(100).start();
                    if (holdTimer != null) holdTimer.cancel();
                    accepting = false;
                }
                return false;
            }
        });

        // Runs 100 ms after onCreate on the main handler. getExtras() must be non-null there, or
        // reading tripCode throws.
        MyApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationHelper.cancelNotification(102);
                rbContent.startRippleAnimation();
                tripCode = getIntent().getExtras().getInt("tripCode");

            }
        }, 100);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppUtils.vibrator != null) {
            AppUtils.vibrator.cancel();
        }
        RingtoneServiceController.stopRingtone(this);
        this.timeoutTimer.cancel();
        keyguardLock.reenableKeyguard();
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
        RingtoneServiceController.startRingtone(this, AppUtils.rawResourceUri(this, R.raw.receive_service));
        AppUtils.vibrateRepeating(MyApplication.appContext);

        // Cancelling the old timer first keeps two 30-second countdowns from running after a pause
        // and resume.
        if (timeoutTimer != null) timeoutTimer.cancel();
        timeoutTimer = new TripCountdownTimer(this, 30000, 1000).start();

    }
}
