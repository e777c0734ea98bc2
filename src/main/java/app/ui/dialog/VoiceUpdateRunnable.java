package app.ui.dialog;

import ir.welvotia.delivery.views.dialog.PlayVoiceDialog;

public class VoiceUpdateRunnable implements Runnable {
    public final PlayVoiceDialog.PrepareTask callback;

    public VoiceUpdateRunnable(PlayVoiceDialog.PrepareTask runnable) {
        this.callback = runnable;
    }

    /**
     * voiceFile is read when this runs, not when the runnable was created.
     */
    @Override
    public void run() {
        PlayVoiceDialog dialog = callback.dialog;
        dialog.prepare(dialog.voiceFile);
    }
}
