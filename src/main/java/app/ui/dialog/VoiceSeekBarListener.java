/*
 * Seeks the dialog's media player only when the user releases the seek bar, not while dragging. It
 * also writes the released position to the time label as minutes and seconds.
 */
package app.ui.dialog;

import android.widget.SeekBar;

import app.helper.DebugLog;

import ir.welvotia.delivery.views.dialog.PlayVoiceDialog;

import java.util.Locale;

public class VoiceSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayVoiceDialog dialog;

    public VoiceSeekBarListener(PlayVoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        DebugLog.log("ALEX3", seekBar.getProgress());

        // Progress is in milliseconds: 125400 gives 125 seconds, shown as 02:05.
        int seconds = seekBar.getProgress() / 1000;
        String time = String.format(new Locale("en_US"), "%02d:%02d",
                seconds / 60, seconds % 60);
        dialog.txtTimeRemaining.setText(time);
        dialog.mediaPlayer.seekTo(seekBar.getProgress());
    }
}
