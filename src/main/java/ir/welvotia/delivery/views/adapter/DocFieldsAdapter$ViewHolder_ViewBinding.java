/*
 * Looks up the six views of one document-field row by id and stores them on the given ViewHolder.
 * unbind() later sets those same six fields back to null. Each lookup throws if the id is absent
 * or the view has the wrong class, so the row layout must contain all six. unbind() works only
 * once, because the first call clears the target reference and any later call throws
 * IllegalStateException.
 */
package ir.welvotia.delivery.views.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import ir.welvotia.delivery.iranpeyk.R;

public class DocFieldsAdapter$ViewHolder_ViewBinding implements Unbinder {
  public DocFieldsAdapter.ViewHolder target;

  public DocFieldsAdapter$ViewHolder_ViewBinding(DocFieldsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.edtNumber = Utils.findRequiredViewAsType(source, R.id.edtNumber, "field 'edtNumber'", EditText.class);
    target.edtText = Utils.findRequiredViewAsType(source, R.id.edtText, "field 'edtText'", EditText.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.rlImage = Utils.findRequiredViewAsType(source, R.id.rlImage, "field 'rlImage'", RelativeLayout.class);
    // The layout's view must be an AppCompatImageView or a subclass of it, or this lookup throws.
    target.imgDriverLicense = Utils.findRequiredViewAsType(source, R.id.imgDriverLicense, "field 'imgDriverLicense'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    DocFieldsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtNumber = null;
    target.edtText = null;
    target.txtTitle = null;
    target.txtDate = null;
    target.rlImage = null;
    target.imgDriverLicense = null;
  }
}
