/*
 * Forwards a saved signature file to TripDetailsFragment.uploadDocument for the fragment this
 * listener was built with.
 */
package app.ui.listeners;

import app.ui.dialog.SignatureDialogHolder;

import java.io.File;

import ir.welvotia.delivery.views.fragment.TripDetailsFragment;

public class TripDetailsListener implements SignatureDialogHolder.SignatureCallback {

    public final TripDetailsFragment fragment;

    public TripDetailsListener(TripDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSignatureSaved(File file) {
        TripDetailsFragment.uploadDocument(fragment, file);
    }
}
