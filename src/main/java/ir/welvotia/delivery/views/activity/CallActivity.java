/*
 * Full-screen in-call screen for the phone core's current call, shown over the lock screen.
 * onCreate sets communication audio with the speaker off, takes the current call and attaches a
 * core listener. The listener sets the title and background for each call state, starts a 1-second
 * duration timer when the call connects and closes the screen 2 seconds after it ends.
 * CallActivity_ViewBinding fills the view fields and wires the speaker, mute, hold and end buttons
 * to the call field; onDestroy detaches the listener and stops the timer.
 */
package ir.welvotia.delivery.views.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;

import app.phone.LinphoneService;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

/**
 * Call screen for the current call. The state listener is attached only while the activity is
 * alive, from onCreate to onDestroy.
 */
public class CallActivity extends AppCompatActivity {

    /**
     * Replaced on each state callback, so the buttons act on the call the latest event concerned;
     * it is null when no call was current at start.
     */
    public Call call;
    public CoreListenerStub listener;
    @BindView(R.id.rl_back)
    public RelativeLayout rl_back;
    @BindView(R.id.btn_speaker)
    public ImageView speaker;
    @BindView(R.id.btn_mute)
    public ImageView mic;
    @BindView(R.id.btn_hold)
    public ImageView btnHold;
    @BindView(R.id.txtTime)
    public TextView txtTime;
    @BindView(R.id.txt_title)
    public TextView title;
    public Timer timer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_call);
        // ButterKnife.bind locates CallActivity_ViewBinding by name; the view fields are non-null
        // only after this call.
        ButterKnife.bind(this);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // The icon is set to match the speakerphone being forced off; the speaker button reads the
        // real state on each press.
        speaker.setImageResource(R.drawable.ic_round_volume_off_24);
        audioManager.setSpeakerphoneOn(false);

        call = LinphoneService.instance.core.getCurrentCall();

        listener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call changedCall, Call.State state, String message) {
                call = changedCall;

                if (state == Call.State.IncomingReceived) {
                    title.setText("\u062f\u0631 \u0627\u0646\u062a\u0638\u0627\u0631 \u067e\u0627\u0633\u062e");
                } else if (state == Call.State.Connected) {
                    title.setText("\u062f\u0631 \u062d\u0627\u0644 \u0645\u06a9\u0627\u0644\u0645\u0647");
                    rl_back.setBackgroundColor(getResources().getColor(R.color.blue_nights));
                    // A new Timer is made on each Connected event, while durationTask is one
                    // TimerTask, which Java allows to be scheduled only once.
                    timer = new Timer("Linphone scheduler");
                    timer.schedule(durationTask, 0, 1000);
                } else if (state == Call.State.End || state == Call.State.Released) {
                    title.setText("\u062a\u0645\u0627\u0633 \u067e\u0627\u06cc\u0627\u0646 \u06cc\u0627\u0641\u062a");
                    rl_back.setBackgroundColor(getResources().getColor(R.color.red));
                    // Closing waits 2 seconds so the end title and red background stay visible;
                    // both End and Released reach this branch.
                    MyApplication.mainHandler.postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, 2000);
                }
            }
        };
        // The screen opens once the call is already connected: show the state it is in now.
        if (call != null) {
            listener.onCallStateChanged(LinphoneService.instance.core, call, call.getState(), null);
        }
        LinphoneService.instance.core.addListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addListener from onCreate, so the core stops calling into a screen whose
        // views are gone.
        LinphoneService.instance.core.removeListener(listener);
        try {
            // timer is still null when the call never connected; the catch absorbs that case.
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // The listener stays attached while paused (e.g. screen off), so a call that connects or
        // ends meanwhile still starts the timer or closes the screen.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public TimerTask durationTask = new TimerTask() {
        @Override
        public void run() {
            // Posted to the main handler because views must not be touched from the Timer thread;
            // a null call fails inside the try and is printed.
            MyApplication.mainHandler.post(new Runnable() {
                @SuppressLint("DefaultLocale")
                @Override
                public void run() {
                    try {
                        txtTime.setVisibility(View.VISIBLE);
                        // getDuration is in seconds: 125 gives min 2 and sec 5, shown as 02:05.
                        int min = call.getDuration() / 60;
                        int sec = call.getDuration() - min * 60;
                        txtTime.setText(String.format("%02d:%02d", min, sec));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

}
