package app.ui.adapter;

import android.view.View;

import ir.welvotia.delivery.views.adapter.DocFieldsAdapter;

/**
 * Click handler that takes no action; the adapter argument is not stored.
 */
public class DocFieldEmptyClickListener implements View.OnClickListener {
    public DocFieldEmptyClickListener(DocFieldsAdapter d) {
    }

    @Override
    public void onClick(View view) {
    }
}
