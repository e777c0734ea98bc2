/*
 * ButterKnife binding for CallActivity. The constructor finds each required view in the given
 * root, stores it in the activity's fields and attaches debounced click listeners. The speaker
 * button toggles the speakerphone through AudioManager. Mute and hold act on activity.call, read
 * at click time, so they follow whichever call the state listener stored last. End terminates a
 * call taken from the phone core. unbind clears the activity's fields and detaches every listener.
 */
package ir.welvotia.delivery.views.activity;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.phone.LinphoneService;

import ir.welvotia.delivery.iranpeyk.R;

import org.linphone.core.Call;
import org.linphone.core.Core;

/**
 * Binds the call screen's views and click handlers. unbind() undoes the binding, and calling it twice
 * throws.
 */
public class CallActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    public CallActivity target;

    /**
     * Clickable views kept so that unbind can remove their listeners.
     */
    public View speakerView;
    public View muteView;
    public View holdView;
    public View endCallView;

    public CallActivity_ViewBinding(final CallActivity activity, View view) {
        target = activity;

        // Throws when the id is missing from the layout or the view has another type, so a layout
        // change fails at bind time.
        activity.title = Utils.findRequiredViewAsType(view, R.id.txt_title, "field 'title'", TextView.class);
        activity.txtTime = Utils.findRequiredViewAsType(view, R.id.txtTime, "field 'txtTime'", TextView.class);
        activity.rl_back = Utils.findRequiredViewAsType(view, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
        speakerView = Utils.findRequiredView(view, R.id.btn_speaker, "field 'speaker' and method 'onSpeakerPress'");
        activity.speaker = Utils.castView(speakerView, R.id.btn_speaker, "field 'speaker'", ImageView.class);
        // Debounced, so rapid repeated taps are dropped until the listener enables itself again
        // and cannot toggle twice at once.
        speakerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The mode is set to in-communication on every press. The icon shows the new speaker state:
                // volume-up when on, volume-off when off.
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                if (audioManager.isSpeakerphoneOn()) {
                    activity.speaker.setImageResource(R.drawable.ic_round_volume_off_24);
                    audioManager.setSpeakerphoneOn(false);
                } else {
                    activity.speaker.setImageResource(R.drawable.ic_round_volume_up_24);
                    audioManager.setSpeakerphoneOn(true);
                }
            }
        });
        muteView = Utils.findRequiredView(view, R.id.btn_mute, "field 'mic' and method 'onMutePress'");
        activity.mic = Utils.castView(muteView, R.id.btn_mute, "field 'mic'", ImageView.class);
        muteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The state is read from the call, not from the icon, so the icon follows the call
                // even if mute was changed elsewhere.
                if (activity.call.getMicrophoneMuted()) {
                    activity.mic.setImageResource(R.drawable.ic_baseline_mic_24);
                    activity.call.setMicrophoneMuted(false);
                } else {
                    activity.mic.setImageResource(R.drawable.ic_round_mic_off_24);
                    activity.call.setMicrophoneMuted(true);
                }
            }
        });
        holdView = Utils.findRequiredView(view, R.id.btn_hold, "field 'btnHold' and method 'onHoldPress'");
        activity.btnHold = Utils.castView(holdView, R.id.btn_hold, "field 'btnHold'", ImageView.class);
        holdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Only Paused counts as held; from any other state, including one still pausing, a
                // press asks the call to pause.
                if (activity.call.getState() == Call.State.Paused) {
                    activity.call.resume();
                    activity.btnHold.setImageResource(R.drawable.ic_round_pause_24);
                } else {
                    activity.call.pause();
                    activity.btnHold.setImageResource(R.drawable.ic_round_play_arrow_24);
                }
            }
        });
        endCallView = Utils.findRequiredView(view, R.id.btn_end_call, "method 'onEndPress'");
        endCallView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Core core = LinphoneService.instance.core;
                // With no calls nothing happens. Otherwise the current call, or the first listed
                // call when none is current, is terminated, and the screen then closes through the
                // End state callback.
                if (core.getCallsNb() > 0) {
                    Call currentCall = core.getCurrentCall();
                    if (currentCall == null) currentCall = core.getCalls()[0];
                    currentCall.terminate();
                }
            }
        });
    }

    @Override
    public void unbind() {
        CallActivity activity = target;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clears the activity's view fields so it no longer holds views after unbinding.
        activity.title = null;
        activity.txtTime = null;
        activity.rl_back = null;
        activity.speaker = null;
        activity.mic = null;
        activity.btnHold = null;

        speakerView.setOnClickListener(null);
        speakerView = null;
        muteView.setOnClickListener(null);
        muteView = null;
        holdView.setOnClickListener(null);
        holdView = null;
        endCallView.setOnClickListener(null);
        endCallView = null;
    }
}
