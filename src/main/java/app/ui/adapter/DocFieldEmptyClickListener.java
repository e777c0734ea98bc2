package app.ui.adapter;

import android.view.View;

import app.widget.datepicker.PersianDatePicker;

import ir.welvotia.delivery.views.adapter.DocFieldsAdapter;

/**
 * Click handler of a date field: on an editable form it opens the field's Persian date picker.
 */
public class DocFieldEmptyClickListener implements View.OnClickListener {
    public final DocFieldsAdapter adapter;
    public final PersianDatePicker picker;

    public DocFieldEmptyClickListener(DocFieldsAdapter adapter, PersianDatePicker picker) {
        this.adapter = adapter;
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        if (adapter.editable) {
            picker.show();
        }
    }
}
