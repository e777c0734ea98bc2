/*
 * Accepts a free trip when its row is clicked and reports the outcome in a dialog. onClick builds
 * a TripAcceptor for the trip's code with the adapter's context, attaches a listener and then
 * calls acceptTrip. On success the trip leaves the adapter's list, the adapter's listener is told,
 * and a dialog offers to open TripActiveFragment. On failure a dialog shows the returned message
 * with a single button.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.MessageDialog;
import app.helper.FragmentReplacer;
import app.driver.status.TripAcceptor;
import app.map.model.Trip;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.views.adapter.TripFreeAdapter;
import ir.welvotia.delivery.views.fragment.TripActiveFragment;

public class TripFreeClickListener implements View.OnClickListener {

    /**
     * Kept so that a successful acceptance can remove the trip from adapter.trips and call
     * adapter.listener.
     */
    public final TripFreeAdapter adapter;
    public final Trip trip;
    public final int position;

    public TripFreeClickListener(TripFreeAdapter adapter, Trip trip, int position) {
        this.adapter = adapter;
        this.trip = trip;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Each click builds its own acceptor and starts its own request, so two quick clicks send
        // two acceptance requests.
        TripAcceptor acceptor=new TripAcceptor(trip.tripCode,adapter.context);
        // The listener is assigned before acceptTrip is called, so it is already in place whenever
        // the acceptor reports back.
        acceptor.listener = new TripAcceptor.TripAcceptListener() {
            @Override
            public void onSuccess(String message) {

                // This trip is removed wherever it now is in the list (if still there), even when
                // the list changed before the answer arrived. The adapter's listener is then told.
                adapter.trips.remove(trip);
                adapter.listener.onDataChanged();

                // The dialog is built on MyApplication.currentActivity, meaning the activity
                // current when the answer arrives, which may not be the one where the click
                // happened.
                MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 2);
                // The title is stored in titleText and also pushed to titleTextView when that view
                // already exists. This way it applies whether or not the dialog's views have been
                // built.
                dialog.titleText = "\u0633\u0641\u0631 \u0628\u0647 \u0633\u0644\u0627\u0645\u062a";
                TextView titleView = dialog.titleTextView;
                if (titleView != null)
                    titleView.setText("\u0633\u0641\u0631 \u0628\u0647 \u0633\u0644\u0627\u0645\u062a");
                dialog.setMessage(message);
                dialog.positiveCallback = new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(MessageDialog messageDialog) {
                        // Confirming replaces the current fragment with a new TripActiveFragment.
                        // addToBackStack is set so that Back returns to the previous screen.
                        FragmentReplacer replacer = FragmentReplacer.create(MyApplication.currentActivity,
                                new TripActiveFragment());
                        replacer.addToBackStack = true;
                        replacer.replaceFragment();
                    }
                };
                // The button label follows the same two-step pattern as the title: it is stored in
                // positiveText and also written to positiveButton when that button already exists.
                dialog.positiveText = "\u0631\u0641\u062a\u0646 \u0628\u0647 \u0635\u0641\u062d\u0647 \u0645\u062f\u06cc\u0631\u06cc\u062a";
                Button button = dialog.positiveButton;
                if (button != null)
                    button.setText("\u0631\u0641\u062a\u0646 \u0628\u0647 \u0635\u0641\u062d\u0647 \u0645\u062f\u06cc\u0631\u06cc\u062a");
                dialog.show();

            }

            @Override
            public void onFailure(String message) {

                // The failure dialog is set up the same way as the success dialog: title, message,
                // then button label.
                MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 1);
                dialog.titleText = "\u0634\u0631\u0645\u0646\u062f\u0647";
                TextView titleView = dialog.titleTextView;
                if (titleView != null)
                    titleView.setText("\u0634\u0631\u0645\u0646\u062f\u0647");
                dialog.setMessage(message);
                // No confirm action is attached here, unlike the success dialog, whose confirm
                // opens the active-trip screen.
                dialog.positiveCallback = null;
                dialog.positiveText = "\u0628\u0633\u062a\u0646";
                Button button = dialog.positiveButton;
                if (button != null)
                    button.setText("\u0628\u0633\u062a\u0646");
                dialog.show();
            }
        };
        // Starts the request. Everything after it happens in the listener above.
        acceptor.acceptTrip();
    }
}
