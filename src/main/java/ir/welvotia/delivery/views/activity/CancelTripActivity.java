/*
 * Alert screen shown over the lock screen with a red status bar and a ripple animation. Each
 * resume registers it as MyApplication.currentActivity and starts the alarm ringtone and repeating
 * vibration. The binding's accept button finishes currentActivity. Destroying the screen stops
 * vibration and ringtone and opens SplashActivity.
 */
package ir.welvotia.delivery.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.skyfishjy.library.RippleBackground;

import androidx.appcompat.app.AppCompatActivity;
import app.helper.AppUtils;

import app.helper.RingtoneServiceController;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class CancelTripActivity extends AppCompatActivity  {


    public String tag = CancelTripActivity.class.getSimpleName();
    public ViewGroup rootView;
    @BindView(R.id.rbContent)
    public RippleBackground rbContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The colour applies only because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set above.
        getWindow().setStatusBarColor(getResources().getColor(R.color.a_red));
        setContentView(R.layout.activity_cancel_trip);
        // The layout's own root, the first child of the content frame, is used for font setup and
        // for binding.
        rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        AppUtils.setFont(rootView);
        ButterKnife.bind(this, rootView);

        rbContent.startRippleAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Vibrator vibrator = AppUtils.vibrator;
        if (vibrator != null) {
            vibrator.cancel();
        }
        RingtoneServiceController.stopRingtone(this);

        // Runs on every destroy, whatever the cause, so each exit from this screen opens
        // SplashActivity.
        startActivity(new Intent(CancelTripActivity.this, SplashActivity.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(tag, "onPud: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(tag, "onResume: ");
        // Set before the alarm starts, so the binding's accept button finishes this screen while
        // it is in front.
        MyApplication.currentActivity = this;
        RingtoneServiceController.startRingtone(this, AppUtils.rawResourceUri(this, R.raw.alarm_l));
        AppUtils.vibrateRepeating(MyApplication.appContext);
    }

}
