/*
 * On click, dismisses the static SignatureDialogHolder.dialog, which must be assigned before
 * clicking.
 */
package app.ui.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public DismissClickListener(SignatureDialogHolder holder) {
    }

    @Override
    public void onClick(View v) {
        SignatureDialogHolder.dialog.dismiss();
    }
}
