/*
 * Binds UploadProfileFragment's image view and wires two clicks. Tapping the image opens the image
 * picker with the fragment as its target, so the result returns to the fragment's
 * onActivityResult. Tapping the send button uploads target.imageFile through uploadListener, or
 * shows an error toast when nothing has been picked. unbind clears the field and both listeners
 * and throws if called twice.
 */
package ir.welvotia.delivery.views.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.dhaval2404.imagepicker.ImagePicker;

import app.helper.AppUtils;

import app.session.ServerUrls;
import app.network.HttpClient;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class UploadProfileFragment_ViewBinding implements Unbinder {
    public UploadProfileFragment target;

    public View viewImgDriver;
    public View viewBtnAction;

    public UploadProfileFragment_ViewBinding(final UploadProfileFragment target, View source) {
        this.target = target;

        View view;
        // imgDriver is both a bound field and a click target, so the single lookup is cast for the
        // field and also kept for unbind.
        view = Utils.findRequiredView(source, R.id.imgDriver, "field 'imgDriver' and method 'onImagePress'");
        target.imgDriver = Utils.castView(view, R.id.imgDriver, "field 'imgDriver'", ImageView.class);
        viewImgDriver = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // configure and start the image picker
                ImagePicker.with(target).crop().compress(256).maxResultSize(1080, 1080).start();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnAction, "method 'onSendPress'");
        viewBtnAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // imageFile is set only by a successful pick, so this check blocks an upload
                // before any image has been chosen.
                if (target.imageFile == null) {
                    MyApplication.postErrorToast("عکس وارد نشده است", Toast.LENGTH_SHORT, Gravity.TOP);
                } else {
                    // Called before the upload. AppUtils::hideLoading is posted later, by uploadListener.onError, by
                    // uploadListener on status false or by profileListener.onComplete.
                    AppUtils.showLoading();
                    HttpClient request = HttpClient.create(target.getContext(), ServerUrls.buildApiUrl("/filio"));
                    request.headers = MyApplication.getAuthHeaders();
                    request.listener = target.uploadListener;
                    // The picked file is sent under the name document, and its reply goes to
                    // uploadListener.
                    request.uploadFile("document", target.imageFile);
                }
            }
        });
    }

    @Override
    public void unbind() {
        UploadProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgDriver = null;

        // Both listeners are removed so the views no longer reach the released target.
        viewImgDriver.setOnClickListener(null);
        viewImgDriver = null;
        viewBtnAction.setOnClickListener(null);
        viewBtnAction = null;
    }
}
