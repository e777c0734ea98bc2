package app.ui.listeners;

import app.ui.dialog.SignatureDialogHolder;

import ir.welvotia.delivery.views.fragment.TripDetailsFragment;

public class TripDetailsListener implements SignatureDialogHolder.Callback2 {

    public final TripDetailsFragment fragment;

    public TripDetailsListener(TripDetailsFragment fragment) {
        this.fragment = fragment;
    }

}
