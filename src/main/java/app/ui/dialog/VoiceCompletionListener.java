/*
 * When the media player finishes, resets the dialog's seek bar to zero and calls its
 * pausePlayback.
 */
package app.ui.dialog;

import android.media.MediaPlayer;

import ir.welvotia.delivery.views.dialog.PlayVoiceDialog;

public class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayVoiceDialog dialog;

    public VoiceCompletionListener(PlayVoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        dialog.skbVoiceTime.setProgress(0);
        dialog.pausePlayback();
    }
}
