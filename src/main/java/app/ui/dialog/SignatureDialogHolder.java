package app.ui.dialog;

import android.app.Dialog;

import java.io.File;

/**
 * Static slot read by the save and dismiss listeners; it must be set before they run.
 */
public class SignatureDialogHolder {
    public static Dialog dialog;

    /**
     * Told by SignatureSaveListener when the signature has been saved to a file.
     */
    public interface SignatureCallback {
        void onSignatureSaved(File file);
    }
}
