/*
 * On an editable form, a tap on a photo field stores that field's id in preferences. It then opens
 * an image picker that crops, compresses with a limit of 256 and caps the image at 1080 by 1080
 * pixels.
 */
package app.ui.adapter;

import android.view.View;

import com.github.dhaval2404.imagepicker.ImagePicker;

import app.map.model.ServiceItem;
import app.session.Preferences;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.views.adapter.DocFieldsAdapter;

public class DocFieldPhotoClickListener implements View.OnClickListener {
    public final DocFieldsAdapter adapter;
    public final ServiceItem item;

    public DocFieldPhotoClickListener(DocFieldsAdapter adapter, ServiceItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (adapter.editable) {
            // remember which field the picked image belongs to
            Preferences preferences = MyApplication.preferences;
            preferences.editor.putString("tempValue", "" + item.id);
            // commit writes synchronously, so the id is saved before the picker opens.
            preferences.editor.commit();
            ImagePicker.with(adapter.fragment).crop().compress(256).maxResultSize(1080, 1080).start();
        }
    }
}
