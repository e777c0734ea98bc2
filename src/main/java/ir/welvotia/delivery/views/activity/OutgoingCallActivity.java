/*
 * Places an outgoing call through the Linphone Core held by LinphoneService.instance and shows the
 * calling screen, even over the lock screen. onCreate reads the number from the intent, invites
 * the interpreted address, sets communication audio mode with the speaker off, and registers a
 * listener on the core. When the call reaches Connected the screen hands over to CallActivity; on
 * End or Released it closes. The speaker toggle lives in the generated binding, and onDestroy
 * unbinds the views and removes the listener.
 */
package ir.welvotia.delivery.views.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.phone.LinphoneService;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ir.welvotia.delivery.iranpeyk.R;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

public class OutgoingCallActivity extends AppCompatActivity {
    /**
     * The core is shared through LinphoneService.instance; this screen neither creates it nor
     * shuts it down.
     */
    public Core core;
    public String number;
    public Call currentCall;
    public ImageView endCallButton;
    public CoreListenerStub callListener;
    public Unbinder unbinder;
    @BindView(R.id.btn_speaker)
    public ImageView speaker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_call_outgoing);
        number = getIntent().getExtras().getString("number");
        // Binding must follow setContentView, since it looks the views up in the inflated layout;
        // speaker is used right after.
        unbinder = ButterKnife.bind(this);
        endCallButton = findViewById(R.id.btn_end_call);

        core = LinphoneService.instance.core;

        Address address = core.interpretUrl(number);
        CallParams params = core.createCallParams(null);
        // If interpretUrl returns null, no call is placed and the screen closes.
        if (address != null)
            core.inviteAddressWithParams(address, params);
        else finish();

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Starts with the speaker off and its off icon, matching the AudioManager state that the
        // binding's toggle reads on the first tap.
        speaker.setImageResource(R.drawable.ic_round_volume_off_24);
        audioManager.setSpeakerphoneOn(false);
        callListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                // currentCall is updated on every state change, including IncomingReceived, before
                // the state is checked.
                currentCall = call;
                if (state == Call.State.IncomingReceived)
                    return;

                if (state == Call.State.Connected) {
                    Intent intent = new Intent(OutgoingCallActivity.this, CallActivity.class);
                    startActivity(intent);
                    finish();
                } else if (state == Call.State.End || state == Call.State.Released) {
                    finish();
                }
            }
        };
        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no calls the tap does nothing. Otherwise it ends the current call, or the
                // first call in the list when no call is current.
                if (core.getCallsNb() > 0) {
                    Call call = core.getCurrentCall();
                    if (call == null) {
                        call = core.getCalls()[0];
                    }

                    call.terminate();
                }
            }
        });
        core.addListener(callListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        core.removeListener(callListener);
    }

    @Override
    public void onPause() {
        // The listener stays registered while the screen is paused, so a call that connects or
        // ends meanwhile still moves the screen on.

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
