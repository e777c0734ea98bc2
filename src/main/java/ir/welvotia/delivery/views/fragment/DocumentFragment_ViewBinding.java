/*
 * Connects DocumentFragment's lstDocs and txtError fields to views found by id under the given
 * root, failing if either is missing or of the wrong type. unbind nulls both fields and the
 * target, and a second call throws.
 */
package ir.welvotia.delivery.views.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import ir.welvotia.delivery.iranpeyk.R;

public class DocumentFragment_ViewBinding implements Unbinder {
  public DocumentFragment target;

  public DocumentFragment_ViewBinding(DocumentFragment target, View source) {
    this.target = target;

    target.lstDocs = Utils.findRequiredViewAsType(source, R.id.lstDocs, "field 'lstDocs'", RecyclerView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
  }

  @Override
  public void unbind() {
    DocumentFragment target = this.target;
    // A repeated unbind fails here because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lstDocs = null;
    target.txtError = null;
  }
}
