package app.ui.dialog;

import android.app.Dialog;

/**
 * Static slot read by the save and dismiss listeners; it must be set before they run.
 */
public class SignatureDialogHolder {
    public static Dialog dialog;

    /**
     * Marker type; SignatureSaveListener casts it to TripDetailsListener.
     */
    public interface SignatureCallback {}
}
