/*
 * Binds OutgoingCallActivity's speaker button to its field and wires a click that toggles the
 * loudspeaker. unbind clears the field and the listener, and throws if called a second time.
 */
package ir.welvotia.delivery.views.activity;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.welvotia.delivery.iranpeyk.R;

public class OutgoingCallActivity_ViewBinding implements Unbinder {
    public OutgoingCallActivity target;

    public View speakerView;

    public OutgoingCallActivity_ViewBinding(OutgoingCallActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_speaker, "field 'speaker' and method 'onSpeakerPress'");
        target.speaker = Utils.castView(view, R.id.btn_speaker, "field 'speaker'", ImageView.class);
        speakerView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        // Toggle the loudspeaker and its icon
                        AudioManager audioManager = (AudioManager) target.getSystemService(Context.AUDIO_SERVICE);
                        // The mode is set on every tap before toggling, the same mode onCreate
                        // sets.
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        // The current AudioManager state decides the action, so the icon always
                        // matches the state just set: the off icon when the speaker is turned off,
                        // the up icon when it is turned on.
                        if (audioManager.isSpeakerphoneOn()) {
                            target.speaker.setImageResource(R.drawable.ic_round_volume_off_24);
                            audioManager.setSpeakerphoneOn(false);
                        } else {
                            target.speaker.setImageResource(R.drawable.ic_round_volume_up_24);
                            audioManager.setSpeakerphoneOn(true);
                        }
                    }
                });
    }

    @Override
    public void unbind() {
        OutgoingCallActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a second unbind call throw at the check above.
        this.target = null;

        target.speaker = null;

        speakerView.setOnClickListener(null);
        speakerView = null;
    }
}
