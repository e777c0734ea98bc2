/*
 * On dismissal, calls the dialog's pausePlayback and cancels its timer. The timer field is then
 * cleared, so a missing timer or a repeated dismiss is skipped. Any exception from these steps is
 * swallowed.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import ir.welvotia.delivery.views.dialog.PlayVoiceDialog;

public class VoiceDismissListener implements DialogInterface.OnDismissListener {
    public final PlayVoiceDialog dialog;

    public VoiceDismissListener(PlayVoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        try {
            dialog.pausePlayback();
            if (dialog.timer != null) {
                dialog.timer.cancel();
                dialog.timer = null;
            }
        } catch (Exception e) {
            // errors while stopping playback are ignored
        }
    }
}
