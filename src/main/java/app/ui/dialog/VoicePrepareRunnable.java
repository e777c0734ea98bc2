package app.ui.dialog;

import ir.welvotia.delivery.views.dialog.PlayVoiceDialog;

public class VoicePrepareRunnable implements Runnable {
    public final PlayVoiceDialog.VoiceDownloadListener downloadListener;

    public VoicePrepareRunnable(PlayVoiceDialog.VoiceDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * voiceFile is read when this runs, not when the runnable was created.
     */
    @Override
    public void run() {
        PlayVoiceDialog dialog = downloadListener.dialog;
        dialog.prepare(dialog.voiceFile);
    }
}
