/*
 * Binds DocumentActivity's pager, tab strip and send button, and attaches two click handlers. The
 * send handler looks at the current page. For an editable document it opens a confirmation dialog
 * whose positive action is a DocumentUploadTask for that position; otherwise it calls nextPage
 * directly. The back handler delegates to onBackPressed. unbind clears the fields and listeners
 * once.
 */
package ir.welvotia.delivery.views.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.dialog.MessageDialog;

import app.ui.listener.DocumentUploadTask;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class DocumentActivity_ViewBinding implements Unbinder {
    public DocumentActivity target;
    /**
     * The two clicked views are kept so unbind can detach their listeners.
     */
    public View sendButtonView;
    public View backButtonView;

    public DocumentActivity_ViewBinding(DocumentActivity activity, View view) {
        this.target = activity;
        activity.viewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
        activity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        // The view is fetched once and used both as the btnSendDoc field and as the click target.
        View view2 = Utils.findRequiredView(view, R.id.btnSendDoc, "field 'btnSendDoc' and method 'onSendDoc'");
        activity.btnSendDoc = Utils.castView(view2, R.id.btnSendDoc, "field 'btnSendDoc'", AppCompatButton.class);
        sendButtonView = view2;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // cannot open two dialogs or skip two pages.
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                int position = activity.viewPager.getCurrentItem();
                if(activity.documents.get(position).editable) {
                    MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 3);
                    dialog.titleText = "توجه";
                    // titleText is stored for later, and the title view is updated only if it
                    // already exists, so the title shows whether or not the dialog's views have
                    // been created yet.
                    if (dialog.titleTextView != null) {
                        dialog.titleTextView.setText("توجه");
                    }
                    dialog.setMessage("توجه داشته باشید در صورت ثبت اطلاعات، دیگر تا زمان بازبینی توسط مرکز امکان ویرایش اطلاعات  وجود ندارد. لذا در ورود صحیح اطلاعات دقت کافی را داشته باشد");
                    // The upload task gets the position captured at click time, so it acts on the
                    // page shown when the button was pressed.
                    dialog.positiveCallback = new DocumentUploadTask(activity,position);
                    dialog.positiveText = "ارسال شود";
                    if (dialog.positiveButton != null) {
                        dialog.positiveButton.setText("ارسال شود");
                    }
                    // The negative button has a null callback.
                    dialog.setNegativeButton("باز بینی میکنم", null)
                            .show();
                }else {
                   activity.nextPage();
                }



            }
        });
        View view3 = Utils.findRequiredView(view, R.id.llBack, "method 'onBackPress'");
        backButtonView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        DocumentActivity documentActivity = target;
        if (documentActivity != null) {
            target = null;
            documentActivity.viewPager = null;
            documentActivity.tabLayout = null;
            documentActivity.btnSendDoc = null;
            sendButtonView.setOnClickListener(null);
            sendButtonView = null;
            backButtonView.setOnClickListener(null);
            backButtonView = null;
            return;
        }
        // Reached on a second call, when target is already null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
