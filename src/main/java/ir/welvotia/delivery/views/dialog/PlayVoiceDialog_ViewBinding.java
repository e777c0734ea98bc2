/*
 * Connects PlayVoiceDialog to its layout and turns button presses into calls on it. The
 * constructor fills the seek bar, flippers, progress and time fields, then hooks the close, play,
 * replay, forward, pause and root-area clicks. Close and root both dismiss and null target.dialog,
 * which PlayVoiceDialog.PrepareTask reads to drop a download that finishes later. unbind clears
 * the fields and handlers and throws if run twice.
 */
package ir.welvotia.delivery.views.dialog;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.welvotia.delivery.iranpeyk.R;

public class PlayVoiceDialog_ViewBinding implements Unbinder {
    public PlayVoiceDialog target;
    public View closeView;
    public View playView;
    public View replayView;
    public View forwardView;
    public View pauseView;
    public View rootView;

    public PlayVoiceDialog_ViewBinding(final PlayVoiceDialog target, View source) {
        this.target = target;

        // No change listener is attached to the seek bar here; the progress timer sets its
        // position.
        target.skbVoiceTime = Utils.findRequiredViewAsType(source, R.id.skbTime, "field 'skbVoiceTime'", SeekBar.class);
        target.vfDownload = Utils.findRequiredViewAsType(source, R.id.vfDownload, "field 'vfDownload'", ViewFlipper.class);
        target.vfPlayPause = Utils.findRequiredViewAsType(source, R.id.vfPlayPause, "field 'vfPlayPause'", ViewFlipper.class);
        target.textProgress = Utils.findRequiredViewAsType(source, R.id.textProgress, "field 'textProgress'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
        target.txtTimeRemaining = Utils.findRequiredViewAsType(source, R.id.txtTimeRemaining, "field 'txtTimeRemaining'", TextView.class);

        closeView = Utils.findRequiredView(source, R.id.imgClose, "method 'onClosePress'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // A failing dismiss is only logged, and dialog is nulled either way, which also
                // marks the dialog closed for a pending download.
                try {
                    if (target.dialog != null) {
                        target.dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                target.dialog = null;
            }
        });

        playView = Utils.findRequiredView(source, R.id.imgPlay, "method 'onPlayPress'");
        playView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // startPlayback starts the player if one exists and creates a timer only when none
                // is running.
                target.startPlayback();
            }
        });

        replayView = Utils.findRequiredView(source, R.id.imgReplay, "method 'onReplayPress'");
        replayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Nothing happens until prepare has created a player.
                MediaPlayer player = target.mediaPlayer;
                if (player != null) {
                    int position = player.getCurrentPosition();
                    // Steps back by seekStep milliseconds, clamped at the start, so 3000 - 5000 =
                    // -2000 seeks to 0.
                    position -= target.seekStep;
                    if (position >= 0) {
                        target.mediaPlayer.seekTo(position);
                    } else {
                        target.mediaPlayer.seekTo(0);
                    }
                }
            }
        });

        forwardView = Utils.findRequiredView(source, R.id.imgForward, "method 'onForwardPress'");
        forwardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                MediaPlayer player = target.mediaPlayer;
                if (player != null) {
                    int position = player.getCurrentPosition();
                    Log.i("PlayVoiceDialog", "onForwardPress: " + position);
                    // Steps forward by seekStep milliseconds, clamped at the end, so with a
                    // duration of 60000, 58000 + 5000 = 63000 seeks to 60000.
                    position += target.seekStep;
                    if (position <= target.mediaPlayer.getDuration()) {
                        target.mediaPlayer.seekTo(position);
                    } else {
                        target.mediaPlayer.seekTo(target.mediaPlayer.getDuration());
                    }
                }
            }
        });

        pauseView = Utils.findRequiredView(source, R.id.imgPause, "method 'onPausePress'");
        pauseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Pause also stops the progress timer, so the seek bar and time freeze until play
                // is pressed again.
                target.pausePlayback();
            }
        });

        rootView = Utils.findRequiredView(source, R.id.rlroot, "method 'onRootPress'");
        // A tap on the root area runs the same steps as the close button.
        rootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                try {
                    if (target.dialog != null) {
                        target.dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                target.dialog = null;
            }
        });
    }

    @Override
    public void unbind() {
        PlayVoiceDialog target = this.target;
        if (target != null) {
            this.target = null;
            target.skbVoiceTime = null;
            target.vfDownload = null;
            target.vfPlayPause = null;
            target.textProgress = null;
            target.progressBar = null;
            target.txtTime = null;
            target.txtTimeRemaining = null;

            // Each handler holds target, so clearing them leaves these views with no reference to
            // it.
            closeView.setOnClickListener(null);
            closeView = null;
            playView.setOnClickListener(null);
            playView = null;
            replayView.setOnClickListener(null);
            replayView = null;
            forwardView.setOnClickListener(null);
            forwardView = null;
            pauseView.setOnClickListener(null);
            pauseView = null;
            rootView.setOnClickListener(null);
            rootView = null;
            return;
        }
        // Reached when an earlier unbind already nulled target.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
