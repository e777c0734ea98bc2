/*
 * Static slot holding one Dialog, shared across all callers.
 */
package app.ui.dialog;

import android.app.Dialog;

public class ActiveDialogHolder {
    public static Dialog dialog;
}
