package ir.welvotia.delivery.views.dialog;

import android.app.Dialog;
import android.widget.EditText;

import butterknife.BindView;

import ir.welvotia.delivery.iranpeyk.R;

public class InputPriceDialog {
    public Dialog dialog;
    /**
     * Told the entered amount by the accept handler (TripFinishListener for the trip finish).
     */
    public PriceListener listener;
    @BindView(R.id.edtPrice)
    public EditText edtPrice;

    public interface PriceListener {
        void onPrice(int price);
    }
}
