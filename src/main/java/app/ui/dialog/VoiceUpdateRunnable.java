/*
 * When run, reads the dialog from the task at that moment and calls its prepare with the dialog's
 * current voiceFile.
 */
package app.ui.dialog;

import ir.welvotia.delivery.views.dialog.PlayVoiceDialog;

public class VoiceUpdateRunnable implements Runnable {
    public final PlayVoiceDialog.PrepareTask downloadListener;

    public VoiceUpdateRunnable(PlayVoiceDialog.PrepareTask downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void run() {
        PlayVoiceDialog dialog = downloadListener.dialog;
        dialog.prepare(dialog.voiceFile);
    }
}
