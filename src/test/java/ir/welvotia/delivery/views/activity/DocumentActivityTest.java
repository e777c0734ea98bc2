/*
 * Tests the driver's document screen against a MockWebServer backend. The flow is a failed first
 * fetch, a retry from the error dialog, then three document pages whose fields are filled and
 * posted one at a time, ending at the main screen. DOCS is the server's list: an editable document
 * with number, date and image fields, an editable one with a reviewer note and a prefilled text
 * field, and one that may not be edited. A separate test binds DocFieldsAdapter directly to check
 * that a reused row keeps nothing from the row bound before it.
 */
package ir.welvotia.delivery.views.activity;

import static ir.welvotia.delivery.views.activity.SplashActivityTest.answer;
import static ir.welvotia.delivery.views.activity.SplashActivityTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.helper.PersianDate;
import app.map.model.ServiceItem;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.adapter.DocFieldsAdapter;
import ir.welvotia.delivery.views.fragment.DocumentFragment;
import ir.welvotia.delivery.views.fragment.UploadProfileFragmentTest;

import java.util.Arrays;
import java.util.Date;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentActivityTest {
    /**
     * The JSON uses single quotes and bare keys. From the views the tests look up, FieldTypeId 4
     * is shown with edtNumber, 2 with txtDate, 1 with imgDriverLicense and 3 with edtText.
     */
    static final String DOCS = "{status:true,result:["
            + "{id:1,docTitle:'گواهینامه',isEditable:1,note:'',fields:[{id:11,FieldName:'شماره',FieldTypeId:4},"
            + "{id:12,FieldName:'تاریخ اعتبار',FieldTypeId:2},{id:13,FieldName:'تصویر',FieldTypeId:1}]},"
            + "{id:2,docTitle:'کارت خودرو',isEditable:1,note:'نام خوانا نیست',fields:[{id:21,FieldName:'نام مالک',FieldTypeId:3,Value:'رضا'}]},"
            + "{id:3,docTitle:'بیمه',isEditable:0,note:'',fields:[{id:31,FieldName:'شماره بیمه',FieldTypeId:4,Value:'77'}]}]}";

    /**
     * A fresh backend for each test, used both to script replies per route and to read back the
     * requests the app sent.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Finds a page's fragment by the tag "f" plus the page number and returns the laid-out row at
     * position, so that page and row must already be on screen.
     */
    static View row(DocumentActivity activity, int page, int position) {
        DocumentFragment fragment = (DocumentFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + page);
        return fragment.lstDocs.findViewHolderForAdapterPosition(position).itemView;
    }

    static ServiceItem field(int type, String value) {
        ServiceItem item = new ServiceItem();
        item.type = type;
        item.value = value;
        return item;
    }

    @Test
    public void aRecycledRowShowsNoDateOrImageOfTheRowBefore() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The fields are a date of 86400000 ms (one day after the epoch), an empty date and an
        // image with no value; binding them in turn to one holder imitates recycling.
        DocFieldsAdapter adapter = new DocFieldsAdapter(Arrays.asList(field(2, "86400000"), field(2, null), field(1, null)), true, activity, null);
        DocFieldsAdapter.ViewHolder row = (DocFieldsAdapter.ViewHolder) adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        // A bitmap is set by hand, so the last bind must replace it with the msg_photo
        // placeholder.
        row.imgDriverLicense.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        adapter.onBindViewHolder(row, 1);
        // Row 1 has no date, so the text bound for row 0 must have been cleared.
        assertEquals("", row.txtDate.getText().toString());
        adapter.onBindViewHolder(row, 2);
        assertEquals(R.drawable.msg_photo, shadowOf(row.imgDriverLicense.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theDriverFillsAndSendsEachDocumentThenReachesTheMainScreen() throws Exception {
        MyApplication.preferences.editor.putString("token", "tk1").putInt("carCode", 501).commit();
        // The first fetch answers 500; the positive button of the error dialog retries, and that
        // second fetch gets the document list.
        backend.reply("GET /driver/private/documents", 500, "{}");
        DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        backend.take("GET /driver/private/documents");
        backend.reply("GET /driver/private/documents", DOCS);
        answer("خطای 500", R.id.btnDialogPositive);
        RecordedRequest fetch = backend.take("GET /driver/private/documents");
        // The retried fetch carries the stored token as x-auth-token and the stored carCode 501 as
        // a query parameter.
        assertEquals("tk1", fetch.getHeader("x-auth-token"));
        assertEquals("501", fetch.getRequestUrl().queryParameter("carCode"));
        // One tab per document; page f0 must exist before rows are read, and the 200 ms idle lets
        // its list lay out.
        TestBackend.idleUntil(() -> activity.tabLayout.getTabCount() == 3);
        TestBackend.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("f0") != null);
        TestBackend.idle(200);
        // An editable document gets the send label on the button.
        assertEquals("ثبت", activity.btnSendDoc.getText().toString());

        ((TextView) row(activity, 0, 0).findViewById(R.id.edtNumber)).setText("5551234");
        tap(row(activity, 0, 1).findViewById(R.id.txtDate));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle(200);
        String today = PersianDate.formatNumeric(new Date());
        // Accepting the date dialog unchanged picks today, shown by PersianDate.formatNumeric.
        assertEquals(today, ((TextView) row(activity, 0, 1).findViewById(R.id.txtDate)).getText().toString());
        // The upload answers with stream id img9; the app then fetches /filio/img9, both calls
        // carry the token, and the loader must be hidden afterwards.
        backend.reply("POST /filio", "{status:true,result:{StreamId:'img9'}}");
        tap(row(activity, 0, 2).findViewById(R.id.imgDriverLicense));
        UploadProfileFragmentTest.pickImage(activity);
        assertEquals("tk1", backend.take("POST /filio").getHeader("x-auth-token"));
        assertEquals("tk1", backend.take("GET /filio/img9").getHeader("x-auth-token"));
        assertFalse(UploadProfileFragmentTest.loaderShown());

        backend.reply("POST /driver/private/documents", "{status:true}");
        tap(activity.btnSendDoc);
        // Sending asks for confirmation first; the body has docTypeId and one entry per field in
        // row order.
        answer("توجه", R.id.btnDialogPositive);
        JSONObject sent = new JSONObject(backend.take("POST /driver/private/documents").getBody().readUtf8());
        assertEquals(1, sent.getInt("docTypeId"));
        assertEquals("5551234", sent.getJSONArray("fields").getJSONObject(0).getString("value"));
        // The date travels as epoch milliseconds in a string, and turning it back must give
        // today's date.
        long day = Long.parseLong(sent.getJSONArray("fields").getJSONObject(1).getString("value"));
        assertEquals(today, PersianDate.formatNumeric(new Date(day)));
        // The image field sends its stream id as its value.
        assertEquals("{\"id\":13,\"value\":\"img9\"}", sent.getJSONArray("fields").getJSONObject(2).toString());

        // the reviewer's note shows on its page
        TestBackend.idleUntil(() -> activity.viewPager.getCurrentItem() == 1);
        TestBackend.idle(300);
        assertEquals("ویرایش اطلاعات", activity.btnSendDoc.getText().toString());
        assertEquals(View.VISIBLE, ((DocumentFragment) activity.getSupportFragmentManager().findFragmentByTag("f1")).txtError.getVisibility());
        ((TextView) row(activity, 1, 0).findViewById(R.id.edtText)).setText("رضا رضایی");
        tap(activity.btnSendDoc);
        answer("توجه", R.id.btnDialogPositive);
        sent = new JSONObject(backend.take("POST /driver/private/documents").getBody().readUtf8());
        // The whole body is compared as a string, so it also fixes which keys are sent and their
        // order.
        assertEquals("{\"fields\":[{\"id\":21,\"value\":\"رضا رضایی\"}],\"docTypeId\":2}", sent.toString());

        // a document that may not be edited only moves on; after the last comes the main screen
        TestBackend.idleUntil(() -> activity.viewPager.getCurrentItem() == 2);
        TestBackend.idle(300);
        assertEquals("مرحله بعدی", activity.btnSendDoc.getText().toString());
        assertFalse(row(activity, 2, 0).findViewById(R.id.edtNumber).isEnabled());
        tap(activity.btnSendDoc);
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
