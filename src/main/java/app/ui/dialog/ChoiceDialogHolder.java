/*
 * Static slot for the dialog that the three theme choice listeners dismiss.
 */
package app.ui.dialog;

import android.app.Dialog;

public class ChoiceDialogHolder {
    public static Dialog dialog;
}
