/*
 * Keeps a row's ServiceItem value in step with its text field, storing the full text after each
 * edit, but only while the adapter is editable.
 */
package app.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import app.map.model.ServiceItem;

import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.adapter.DocFieldsAdapter;

public class DocFieldTextWatcher implements TextWatcher {
    public final DocFieldsAdapter adapter;
    public final int position;
    public final DocFieldsAdapter.ViewHolder holder;
    public final ServiceItem item;

    public DocFieldTextWatcher(DocFieldsAdapter adapter, DocFieldsAdapter.ViewHolder holder, int position, ServiceItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The row position tagged on edtText is compared with the one captured at construction.
        // Text shown after the view is rebound to another row is therefore not written into this
        // item.
        int pos = (int) this.holder.edtText.getTag(R.id.position);
        if (this.position == pos && this.adapter.editable) {
            this.item.value = s.toString();
        }
    }
}
