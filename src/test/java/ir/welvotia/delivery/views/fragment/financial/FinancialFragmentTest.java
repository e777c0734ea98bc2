/*
 * Tests the driver's financial screens: the overview, online top-up, deposit form, deposit reports
 * and turnover. Each one runs inside a bare FragmentActivity against the scripted backend. logIn
 * seeds the preferences the screens read, such as the token, user code, payment URL and default
 * amount. Each test adds its fragment with open, queues backend replies before the action that
 * triggers them, and waits for the fragment to show the result. Small null-tolerant helpers read
 * the texts of views and of the latest dialog, and the fragments' fields are read directly.
 */
package ir.welvotia.delivery.views.fragment.financial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.helper.PersianDate;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.ColumnChartData;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinancialFragmentTest {
    @Rule
    public TestBackend backend = new TestBackend();
    private FragmentActivity activity;
    /**
     * Computed once, in numeric Persian-calendar form; the turnover test uses it both as the row
     * date and as the expected query date.
     */
    private final String today = PersianDate.formatNumeric(new Date());

    @Before
    public void logIn() throws Exception {
        // The payment URL and user code together form the top-up link, so 30000 gives
        // .../pay/30000/1001. The 25000 under otwo is the 25,000 the top-up screen later shows as
        // its default amount.
        MyApplication.preferences.editor.putString("token", "tk").putInt("userCode", 1001)
                .putString("payment_url", "http://server.example:8081/pay").putInt("otwo", 25000).commit();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyApplication.currentActivity = activity;
    }

    private <F extends Fragment> F open(F fragment) {
        // commitNow runs the fragment's lifecycle at once, so its views exist when open returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * The OnlinePayment flag is written before the fragment is created so it is read on creation.
     * The flipper must show child 1 while the credit request is pending, then child 0 once desc
     * has been filled.
     */
    private FinancialFragment overview(boolean onlinePayment, int credit) {
        MyApplication.preferences.editor.putBoolean("OnlinePayment", onlinePayment).commit();
        backend.reply("GET /driver/private/credit", "{status:true,result:{cardNumber:'6037',accName:'Peyk',accBank:'Melli',"
                + "eToday:12000,eWeek:85000,eMonth:310000,credit:" + credit + ","
                + "earningWeek:[{date:'1405/09/05',earning:25000,tripCount:2},{date:'1405/09/06',earning:0}]}}");
        FinancialFragment fragment = open(new FinancialFragment());
        assertEquals(1, fragment.viewFlipper.getDisplayedChild());
        assertEquals("tk", backend.take("GET /driver/private/credit").getHeader("x-auth-token"));
        TestBackend.idleUntil(() -> fragment.desc.length() > 0 && fragment.viewFlipper.getDisplayedChild() == 0);
        return fragment;
    }

    private Fragment shown() {
        // Waits 300 ms so fragment transactions settle before the fragment in the content view is
        // read.
        TestBackend.idle(300);
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static String s(TextView view) {
        // Returns null for a missing view instead of throwing, so a text assertion fails with a
        // clear value.
        return view == null ? null : view.getText().toString();
    }

    private static String text(View root, int id) {
        return root == null ? null : s(root.findViewById(id));
    }

    private static String dialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields null when there is no dialog or the latest one is closed, so assertNull on it
        // means no dialog is up.
        return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView(), id) : null;
    }

    private static void tapDialog(int id) {
        // Assumes a dialog has been shown; with none this throws a NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void theOverviewShowsEarningsTheWeekChartAndTheDebtInRed() {
        FinancialFragment fragment = overview(false, 250000);
        // Amounts come out grouped with commas, so 12000 becomes 12,000.
        assertEquals("12,000 85,000 310,000 250,000", s(fragment.txtEarningDay) + " " + s(fragment.txtEarningWeek) + " "
                + s(fragment.txtEarningMonth) + " " + s(fragment.txtCreditValue));
        assertEquals("بدهکار میباشید", s(fragment.desc));
        // A positive credit such as 250000 is a debt and is shown in red.
        assertEquals(activity.getColor(R.color.a_red), fragment.txtCreditValue.getCurrentTextColor());
        // The overview reply is also saved: the account name goes under ACC_NAME and the credit
        // into preferences.
        assertEquals("Peyk", MyApplication.preferences.sharedPreferences.getString("ACC_NAME", ""));
        assertEquals(250000, MyApplication.preferences.getCredit());

        ColumnChartData chart = fragment.chart.getColumnChartData();
        assertEquals(2, chart.getColumns().size());
        // An earning of 25000 gives a column of 25, so the chart counts in thousands.
        assertEquals(25f, chart.getColumns().get(0).getValues().get(0).getValue(), 0.001f);
        // The date 1405/09/05 is labelled as the day 05 followed by the month name.
        assertEquals("05 آذر", new String(chart.getAxisXBottom().getValues().get(0).getLabelAsChars()));

        // With OnlinePayment false the button is dimmed to 0.3 alpha and gets no click listener.
        assertEquals(0.3f, fragment.btnOnlinePayment.getAlpha(), 0.001f);
        assertFalse(fragment.btnOnlinePayment.hasOnClickListeners());
    }

    @Test
    public void aCreditIsGreenAndEachButtonOpensItsScreenWhoseBackReturns() {
        FinancialFragment fragment = overview(true, -40000);
        // A negative credit of -40000 is shown as 40,000 with the creditor wording, and the
        // currency label turns green.
        assertEquals("40,000 بستانکار میباشید", s(fragment.txtCreditValue) + " " + s(fragment.desc));
        assertEquals(activity.getColor(R.color.a_green), fragment.currency.getCurrentTextColor());

        int[] buttons = {R.id.btnOnlinePayment, R.id.btnDepositToAccount, R.id.btnReportPayment, R.id.btnTurnover};
        // The deposit screen's back control uses the lower-case id llback; the other three use
        // llBack.
        int[] backs = {R.id.llBack, R.id.llback, R.id.llBack, R.id.llBack};
        Class<?>[] screens = {OnlinePaymentFragment.class, DepositToAccountFragment.class,
                ReportPaymentFragment.class, TurnoverFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertTrue(screens[i].isInstance(shown()));
            activity.findViewById(backs[i]).performClick();
            // Returning to the overview requests the credit again; that request is taken here so
            // later takes match the next screen's request.
            backend.take("GET /driver/private/credit");
            assertTrue(shown() instanceof FinancialFragment);
        }
    }

    private String pay(OnlinePaymentFragment fragment) {
        fragment.btnSendTrakonesh.performClick();
        TestBackend.idle(100);
        // Returns null when no activity was started, which is how a refused top-up shows.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        return opened == null ? null : opened.getAction() + " " + opened.getData();
    }

    @Test
    public void aTopUpOpensThePaymentPageWithTheAmountAndTheDriversCode() {
        MyApplication.preferences.editor.putInt("credit", 250000).commit();
        OnlinePaymentFragment fragment = open(new OnlinePaymentFragment());
        // With a stored debt of 250000, the amount field starts with the whole debt, 250,000.
        assertEquals("250,000 بدهکار میباشید 250,000 25,000", s(fragment.txtCreditValue) + " " + s(fragment.desc) + " "
                + s(fragment.edtValueCredit) + " " + s(fragment.twentyTH));
        fragment.thirtyTH.performClick();
        assertEquals("30,000", s(fragment.edtValueCredit));
        assertEquals(Intent.ACTION_VIEW + " http://server.example:8081/pay/30000/1001", pay(fragment));
    }

    @Test
    public void theTopUpAmountIsCheckedAgainstEmptyMinimumAndMaximum() {
        // A credit of -3000 makes the driver a creditor, and the limits bound the amount from 5000
        // to 500000.
        MyApplication.preferences.editor.putInt("credit", -3000).putInt("minChargeAvailable", 5000)
                .putInt("maxChargeAvailable", 500000).commit();
        OnlinePaymentFragment fragment = open(new OnlinePaymentFragment());
        assertEquals("بستانکار میباشید", s(fragment.desc));
        assertEquals(Color.parseColor("#33691E"), fragment.currency.getCurrentTextColor());
        assertEquals("25,000", s(fragment.edtValueCredit));
        // Tapping the balance row fills the field with the balance's absolute value, 3000 shown as
        // 3,000.
        activity.findViewById(R.id.rlMojodi).performClick();
        assertEquals("3,000", s(fragment.edtValueCredit));

        // Each case gives the typed value, the expected toast and what the field is reset to. 3000
        // is raised to the minimum, 900000 is lowered to the maximum, and a lone comma is refused
        // with the maximum's toast and set to the maximum.
        for (String[] c : new String[][]{{"3000", "حداقل مبلغ ورودی 5000", "5,000"}, {"900000", "حداکثر مبلغ ورودی 500000", "500,000"},
                {",", "حداکثر مبلغ ورودی 500000", "500,000"}}) {
            fragment.edtValueCredit.setText(c[0]);
            assertNull(pay(fragment));
            assertEquals(c[1], text(ShadowToast.getLatestToast().getView(), R.id.text));
            assertEquals(c[2], s(fragment.edtValueCredit));
        }

        fragment.clear.performClick();
        assertEquals("", s(fragment.edtValueCredit));
        // An empty field is refused with an error on the field itself, not a toast.
        assertNull(pay(fragment));
        assertEquals("مبلغ وارد نشده است", fragment.edtValueCredit.getError().toString());
        fragment.edtValueCredit.setText("5000");
        assertEquals(Intent.ACTION_VIEW + " http://server.example:8081/pay/5000/1001", pay(fragment));
    }

    /** Types card digits, tracking code, amount, bank and description (missing ones empty), then taps send. */
    private void fill(DepositToAccountFragment f, String... values) {
        // Fields are filled in this order; values beyond those given are emptied, so earlier input
        // never lingers.
        EditText[] fields = {f.edt4Digit, f.edtTrackingCode, f.edtPrice, f.edtBankName, f.edtDesc};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(i < values.length ? values[i] : "");
        }
        activity.findViewById(R.id.btnSend).performClick();
        // The short idle lets the click's handlers run before assertions.
        TestBackend.idle(50);
    }

    @Test
    public void aConfirmedDepositIsPostedThenTheFormIsCleared() throws Exception {
        MyApplication.preferences.editor.putString("ACC_NAME", "Peyk").putString("CARD_NUMBER", "6037-99").commit();
        DepositToAccountFragment fragment = open(new DepositToAccountFragment());
        assertEquals("Peyk 6037-99", s(fragment.txtAccountOwnerName) + " " + s(fragment.txtCardNumber));

        // The reply is queued now because the POST is only sent after the confirm dialog's
        // positive button.
        backend.reply("POST /driver/private/credit", "{status:true,price:150000,trackingCode:'884512'}");
        fill(fragment, "5678", "884512", "150000", "Mellat", "");
        // Typing 150000 is reformatted to 150,000 and also spelled out in words below the field.
        assertEquals("150,000", s(fragment.edtPrice));
        assertEquals("یکصد و پنجاه هزار تومان", s(fragment.txtPersianPrice));
        assertEquals("آیا درخواست واریزی شما به مبلغ 150,000 تومان مورد تایید می باشد", dialog(R.id.txtDialogMessage));
        tapDialog(R.id.btnDialogPositive);

        RecordedRequest request = backend.take("POST /driver/private/credit");
        assertEquals("tk", request.getHeader("x-auth-token"));
        // The price is sent as a string without commas, and the empty description is replaced by a
        // fixed placeholder text.
        assertEquals("{\"price\":\"150000\",\"cardNumber\":\"5678\",\"trackingCode\":\"884512\",\"bankName\":\"Mellat\","
                + "\"desc\":\"بدون توضیح\"}", new JSONObject(request.getBody().readUtf8()).toString());
        // On success the whole form is emptied; the wait is on the price field.
        TestBackend.idleUntil(() -> fragment.edtPrice.length() == 0);
        assertEquals("درخواست واریزی شما به مبلغ 150,000 تومان در سیستم مرکز ثبت گردید.", dialog(R.id.txtDialogMessage));
        assertEquals("", s(fragment.edt4Digit) + s(fragment.edtTrackingCode) + s(fragment.edtBankName) + s(fragment.edtDesc)
                + s(fragment.txtPersianPrice));
    }

    @Test
    public void theDepositFormChecksEachFieldShowsARefusalAndSpellsAmounts() {
        DepositToAccountFragment fragment = open(new DepositToAccountFragment());
        String[] values = {"5678", "1", "2000", "Mellat", "x".repeat(101)};
        EditText[] fields = {fragment.edt4Digit, fragment.edtTrackingCode, fragment.edtPrice, fragment.edtBankName, fragment.edtDesc};
        String[] errors = {"۴ رقم اخر کارت خود را وارد کنید", "شماره پیگیری را وارد کنید", "مبلغ را وارد کنید",
                "نام بانک را وارد کنید", "لطفا توضیحی کوتاه تر بنویسید"};
        for (int i = 0; i < fields.length; i++) {
            // copyOf keeps the first i values, so field i is the first empty one; i = 2 gives
            // {"5678", "1"}. For i = 4 all five are given, with a 101-character description that
            // is too long.
            fill(fragment, Arrays.copyOf(values, i == 4 ? 5 : i));
            assertEquals(errors[i], fields[i].getError().toString());
        }
        // No confirm dialog appears for any of the invalid forms.
        assertNull(dialog(R.id.txtDialogMessage));

        backend.reply("POST /driver/private/credit", "{status:false}");
        // A 100-character description passes, so the limit is 100.
        fill(fragment, "5678", "1", "2000", "Mellat", "x".repeat(100));
        tapDialog(R.id.btnDialogPositive);
        backend.take("POST /driver/private/credit");
        TestBackend.idleUntil(() -> "خطا".equals(dialog(R.id.txtDialogTitle)));
        // On a false status an error dialog appears and the form keeps its values.
        assertEquals("2,000", s(fragment.edtPrice));

        activity.findViewById(R.id.llInfo).performClick();
        assertEquals(activity.getString(R.string.txt_financial_add_record_desc), dialog(R.id.txtDialogMessage));

        // The spelled amounts range from zero to billions; for example, 1005 is read as a thousand
        // and five.
        String[][] words = {{"0", "صفر"}, {"15", "پانزده"}, {"1005", "یک هزار و پنج"}, {"2000013", "دو میلیون و سیزده"},
                {"1650000000", "یک میلیارد و ششصد و پنجاه میلیون"}, {"999", "نهصد و نود و نه"}};
        for (String[] w : words) {
            fragment.edtPrice.setText(w[0]);
            assertEquals(w[1] + " تومان", s(fragment.txtPersianPrice));
        }
    }

    @Test
    public void theDepositReportsShowDateIdAmountCardAndStatus() {
        backend.reply("GET /driver/private/credit/transactions", "{status:true,result:["
                + "{saveDate:'1405/09/20',amount:150000,card4Digit:'5678',trackingCode:'884512',replyStatus:0},"
                + "{amount:90000,replyStatus:1},{amount:5000,replyStatus:2}]}");
        ReportPaymentFragment fragment = open(new ReportPaymentFragment());
        assertEquals("tk", backend.take("GET /driver/private/credit/transactions").getHeader("x-auth-token"));
        TestBackend.idleUntil(() -> fragment.vfReportPayment.getDisplayedChild() == 0);

        String[] words = {"در حال بررسی", "تایید شده", "واریزی مورد تایید نمی باشد"};
        int[] colors = {Color.YELLOW, Color.GREEN, Color.RED};
        for (int i = 0; i < 3; i++) {
            // getView is called with a null convertView, so each row is inflated fresh from its
            // item.
            View row = fragment.listView.getAdapter().getView(i, null, fragment.listView);
            assertEquals(words[i], text(row, R.id.txtStatus));
            assertEquals(colors[i], ((ColorDrawable) row.findViewById(R.id.txtStatus).getBackground()).getColor());
        }
        View row = fragment.listView.getAdapter().getView(0, null, fragment.listView);
        // The report shows the price unformatted, followed by the currency word with its own
        // spaces.
        assertEquals("1405/09/20 884512 150000  تومان  5678", text(row, R.id.txtDate) + " " + text(row, R.id.txtFinancialId)
                + " " + text(row, R.id.txtPrice) + " " + text(row, R.id.txt4Digit));

        activity.findViewById(R.id.llDepositToAccount).performClick();
        assertTrue(shown() instanceof DepositToAccountFragment);
    }

    @Test
    public void theTurnoverOfTodayAndOfAPickedDayShowsAmountsColouredByCreditOrDebit() {
        backend.reply("GET /driver/private/turn-over", "{status:true,result:["
                + "{credit:600000,debit:0,desc:'trip 5003',moreDesc:'received for trip 5003',date:'" + today + "',time:'10:55'},"
                + "{credit:0,debit:25000,desc:'fee',moreDesc:'daily fee',date:'" + today + "',time:'23:05'}]}");
        TurnoverFragment fragment = open(new TurnoverFragment());
        assertEquals(today, backend.take("GET /driver/private/turn-over").getRequestUrl().queryParameter("date"));
        TestBackend.idleUntil(() -> fragment.vfReportPayment.getDisplayedChild() == 0);
        assertEquals(fragment.dateTitlePrefix + PersianDate.formatDayMonth(new Date()), s(fragment.txtDate));
        // The list is a RecyclerView, so it has to be measured and laid out before rows are bound
        // and have view holders.
        fragment.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        fragment.listView.layout(0, 0, 1080, 1920);
        TextView credit = fragment.listView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtAmount);
        View debit = fragment.listView.findViewHolderForAdapterPosition(1).itemView;
        // 600000 shows as 60,000 and 25000 as 2,500, so the amount is divided by ten; credits are
        // green and debits red.
        assertEquals("60,000", credit.getText().toString());
        assertEquals(activity.getColor(R.color.a_green), credit.getCurrentTextColor());
        assertEquals("fee 2,500", text(debit, R.id.txtTitle) + " " + text(debit, R.id.txtAmount));
        assertEquals(activity.getColor(R.color.a_red), ((TextView) debit.findViewById(R.id.txtAmount)).getCurrentTextColor());
        // The row's date line ends with the day and month, then a word and the time.
        assertTrue(text(debit, R.id.txtDate).endsWith(PersianDate.formatDayMonth(new Date()) + " ساعت 23:05"));
        // Tapping a row shows its moreDesc in a message dialog.
        debit.findViewById(R.id.rlRoot).performClick();
        assertEquals("daily fee", dialog(R.id.txtDialogMessage));
        // a row with neither credit nor debit shows 0, not the amount its recycled row had
        backend.reply("GET /driver/private/turn-over", "{status:true,result:[{credit:0,debit:0,desc:'none',date:'" + today + "',time:'12:00'}]}");
        fragment.requestTurnover(today);
        backend.take("GET /driver/private/turn-over");
        TestBackend.idleUntil(() -> TurnoverFragment.adapter.getItemCount() == 1 && fragment.vfReportPayment.getDisplayedChild() == 0);
        // Laying out again rebinds the reused row holders with the single new item.
        fragment.listView.layout(0, 0, 1080, 1920);
        TextView zero = fragment.listView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtAmount);
        assertEquals("0 " + activity.getColor(R.color.text), zero.getText() + " " + zero.getCurrentTextColor());

        activity.findViewById(R.id.llDate).performClick();
        // The date picker is an AlertDialog holding NumberPickers; as used here, index 0 is the
        // year, 1 the month and 2 the day.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        NumberPicker day = wheels.get(2);
        // Switching between day 1 and 2 guarantees the picked date differs from the one shown.
        day.setValue(day.getValue() == 1 ? 2 : 1);
        // The request's date is zero-padded as yyyy/MM/dd, for example 1405/09/02.
        String picked = String.format("%04d/%02d/%02d", wheels.get(0).getValue(), wheels.get(1).getValue(), day.getValue());
        backend.reply("GET /driver/private/turn-over", "{status:true,result:[]}");
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(picked, backend.take("GET /driver/private/turn-over").getRequestUrl().queryParameter("date"));
        // An empty result makes the flipper show child 2.
        TestBackend.idleUntil(() -> fragment.vfReportPayment.getDisplayedChild() == 2);
        assertTrue(s(fragment.txtDate).contains(String.format(" %02d ", day.getValue())));
    }

    /**
     * Walks the view tree depth-first and does not look inside a NumberPicker, so the pickers come
     * out in layout order.
     */
    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
