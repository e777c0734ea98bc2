package app.ui.adapter;

import java.util.Date;

import app.map.model.ServiceItem;
import app.widget.datepicker.PersianDatePicker;

import ir.welvotia.delivery.views.adapter.DocFieldsAdapter;

/**
 * Stores the day picked for a date field as epoch milliseconds (the form the adapter reads back)
 * and redraws the row, which shows it as a Persian date.
 */
public class DocFieldDateListener implements PersianDatePicker.Listener {
    public final DocFieldsAdapter adapter;
    public final int position;
    public final ServiceItem item;

    public DocFieldDateListener(DocFieldsAdapter adapter, int position, ServiceItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onDateSelected(Date date) {
        this.item.value = String.valueOf(date.getTime());
        this.adapter.notifyItemChanged(this.position);
    }
}
