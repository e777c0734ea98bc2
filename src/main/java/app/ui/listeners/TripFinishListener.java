/*
 * When the driver enters the received amount, shows the loading indicator and posts a finish-trip
 * request with the signature id, trip code and amount, using the auth headers. The response is
 * handed to the fragment's submitListener.
 */
package app.ui.listeners;

import app.helper.AppUtils;

import app.session.ServerUrls;
import app.network.HttpClient;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.views.dialog.InputPriceDialog;
import ir.welvotia.delivery.views.fragment.TripDetailsFragment;

public class TripFinishListener implements InputPriceDialog.PriceListener {

    public final String signId;
    public final TripDetailsFragment fragment;

    public TripFinishListener(TripDetailsFragment fragment, String signId) {
        this.fragment = fragment;
        this.signId = signId;
    }

    @Override
    public void onPrice(int price) {
        AppUtils.showLoading();
        HttpClient request = HttpClient.create(fragment.getContext(), ServerUrls.buildApiUrl("/driver/private/trip/finished"));
        request.addParam("signId", signId);
        request.addParam("tripCode", fragment.tripCode);
        request.addParam("receivedAmount", price);
        request.headers = MyApplication.getAuthHeaders();
        request.listener = fragment.submitListener;
        // Passes the signature id back to submitListener along with the response.
        request.extraArgs = new Object[]{signId};
        request.post2();
    }
}
