package ir.welvotia.delivery.views.dialog;

import android.app.Dialog;
import android.widget.EditText;

import butterknife.BindView;

import ir.welvotia.delivery.iranpeyk.R;

public class InputPriceDialog {
    public Dialog dialog;
    /**
     * The accept handler casts this to TripFinishListener, so other implementations only get the
     * error toast.
     */
    public PriceListener listener;
    @BindView(R.id.edtPrice)
    public EditText edtPrice;

    public interface PriceListener {
    }
}
