/*
 * Loads the driver's financial summary with one authenticated GET when the view is created, then
 * fills the screen from the response on the main thread. On success it stores the account and card
 * details and the credit in shared preferences, where DepositToAccountFragment later reads them.
 * It shows the day, week and month earnings, and draws a column chart of daily earnings through
 * drawChart. The view flipper shows child 1 while the request runs and returns to child 0 in
 * onComplete, whatever the outcome. The online payment button works only when the OnlinePayment
 * preference is set.
 */
package ir.welvotia.delivery.views.fragment.financial;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.helper.AppUtils;

import app.ui.support.NetworkErrorHandler;

import app.map.model.DateCount;
import app.session.ServerUrls;
import app.helper.FragmentReplacer;
import app.helper.PersianDate;
import app.network.HttpClient;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the driver's earnings and credit and draws the weekly earnings chart.
 */
public class FinancialFragment extends Fragment {
  public static final String TAG = FinancialFragment.class.getSimpleName();

  @BindView(R.id.viewFlipper)
  public ViewFlipper viewFlipper;

  @BindView(R.id.chart)
  public ColumnChartView chart;

  @BindView(R.id.txtEarningDay)
  public TextView txtEarningDay;

  @BindView(R.id.txtEarningWeek)
  public TextView txtEarningWeek;

  @BindView(R.id.txtEarningMonth)
  public TextView txtEarningMonth;

  @BindView(R.id.txtCreditValue)
  public TextView txtCreditValue;

  @BindView(R.id.currency)
  public TextView currency;

  @BindView(R.id.desc)
  public TextView desc;


  @BindView(R.id.btnOnlinePayment)
  public LinearLayout btnOnlinePayment;


  /**
   * Bound by onCreateView before the request starts; the response handlers post their work to the
   * main handler, so views are touched only on the UI thread.
   */
  public HttpClient.HttpListener requestListener = new HttpClient.HttpListener() {
    @Override
    public void onSuccess(Runnable retry, Object... objects) {
      MyApplication.mainHandler.post(new Runnable() {
        @Override
        public void run() {
          try {
            // here we must change all data in ui objects
            JSONObject response = new JSONObject(objects[0].toString());
            boolean status = AppUtils.getBoolean(response, "status", false);
            // When status is false or missing, nothing is stored or shown; the flipper still
            // switches back in onComplete.
            if (status) {
              // getting objects and fields
              JSONObject jsonObject = AppUtils.getJSONObject(response, "result", new JSONObject());
              String cardName = AppUtils.getString(jsonObject, "cardName", "");
              String cardNumber = AppUtils.getString(jsonObject, "cardNumber", "");
              String cardBank = AppUtils.getString(jsonObject, "cardBank", "");
              String accountName = AppUtils.getString(jsonObject, "accName", "");
              String accountNumber = AppUtils.getString(jsonObject, "accNumber", "");
              String accountBank = AppUtils.getString(jsonObject, "accBank", "");

              // These keys must match the ones DepositToAccountFragment reads, or its account
              // details will show empty.
              MyApplication.preferences.editor.putString("ACC_NAME", accountName);
              MyApplication.preferences.editor.putString("ACC_NUMBER", accountNumber);
              MyApplication.preferences.editor.putString("ACC_BANK", accountBank);
              MyApplication.preferences.editor.putString("CARD_NUMBER", cardNumber);
              MyApplication.preferences.editor.commit();


              // A missing field defaults to 0, so 0 may stand for no data as well as for no
              // earnings.
              int todayEarning = AppUtils.getInt(jsonObject, "eToday", 0);
              int weekEarning = AppUtils.getInt(jsonObject, "eWeek", 0);
              int monthEarning = AppUtils.getInt(jsonObject, "eMonth", 0);
              JSONArray earningWeek = AppUtils.getJSONArray(jsonObject, "earningWeek", new JSONArray());
              // setting detected data on ui objects
              txtEarningDay.setText(AppUtils.formatThousands("" + todayEarning));
              txtEarningWeek.setText(AppUtils.formatThousands("" + weekEarning));
              txtEarningMonth.setText(AppUtils.formatThousands("" + monthEarning));

              // The credit is committed first and then read back through preferences.getCredit for
              // display, so the display depends on that getter matching this key.
              int credit = AppUtils.getInt(jsonObject, "credit", 0);
              MyApplication.preferences.editor.putInt("credit",credit);
              MyApplication.preferences.editor.commit();
              Log.i(TAG, "run111: "+jsonObject);
              Log.i(TAG, "run111: "+credit);

              // Each array item becomes one DateCount holding its earning and its parsed date; the
              // items keep the order the server sends, which is the order of the chart columns.
              ArrayList<DateCount> dateCounts = new ArrayList<DateCount>();
              for (int i = 0; i < earningWeek.length(); i++) {
                DateCount dateCount = new DateCount();
                dateCount.earning = AppUtils.getInt(earningWeek.getJSONObject(i), "earning", 0);
                dateCount.date = PersianDate.parseDate(AppUtils.getString(earningWeek.getJSONObject(i), "date", ""));
                int count = AppUtils.getInt(earningWeek.getJSONObject(i), "tripCount", 0);
                dateCounts.add(dateCount);
              }


              // The chart is rebuilt from scratch on every successful response and replaces any
              // earlier data.
              drawChart(FinancialFragment.this, dateCounts);

              Log.i(TAG, "run222: "+MyApplication.preferences.getCredit());
              // Only the magnitude is shown, for example -45000 shows as 45,000; the sign is shown
              // by color and text below.
              txtCreditValue.setText(AppUtils.formatThousands("" + Math.abs(MyApplication.preferences.getCredit())));
              // a positive credit means the driver owes money
              if( MyApplication.preferences.getCredit() > 0 ) {
                // Zero falls into the else branch, so a zero credit is shown in green like a
                // negative one.
                txtCreditValue.setTextColor(getResources().getColor(R.color.a_red));
                currency.setTextColor(getResources().getColor(R.color.a_red));
                desc.setText("بدهکار میباشید");

              } else {
                txtCreditValue.setTextColor(getResources().getColor(R.color.a_green));
                currency.setTextColor(getResources().getColor(R.color.a_green));
                desc.setText("بستانکار میباشید");

              }

            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });
    }

    @Override
    public void onError(int statusCode, Exception e, Runnable retry, Object... objects) {
      new NetworkErrorHandler().handleError(statusCode, retry);
    }

    @Override
    public void onComplete() {
      MyApplication.mainHandler.post(new Runnable() {
        @Override
        public void run() {
          // Child 0 is shown after failures as well, so the screen never stays on the loading
          // child.
          viewFlipper.setDisplayedChild(0);
        }
      });

    }
  };

  /**
   * Builds one column per DateCount, in list order, with the x-axis label at the same index: a
   * date whose Persian day is 5 is labeled with a zero-padded 05 and its month name. Each column
   * has one value, the earning divided by 1000, so 125000 toman is drawn as 125.0.
   */
  public static void drawChart(FinancialFragment owner, ArrayList<DateCount> dateCounts) {
    ColumnChartView chart = owner.chart;
    ContainerScrollType type = ContainerScrollType.HORIZONTAL;
    boolean isZoomEnabled = false;
    boolean isExpanded = false;
    // Both flags are false, so the chart neither scrolls inside its container nor zooms.
    chart.setContainerScrollEnabled(isExpanded, type);

    ArrayList<AxisValue> axisXValues = new ArrayList<AxisValue>();
    ArrayList<Column> columns = new ArrayList<Column>();
    for (int i = 0, length = dateCounts.size(); i < length; i++) {
      Date d = dateCounts.get(i).date;
      PersianDate.PersianDateState state = new PersianDate().new PersianDateState(d);
      // The Locale keeps the digits of the day label in Latin form whatever the device locale.
      axisXValues.add(new AxisValue(i, String.format(new Locale("en_US"), "%02d %s", state.day, state.monthName).toCharArray()));

      List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
      Log.i(TAG, new StringBuilder("generateChart: ").append(dateCounts.get(i).earning / 1000f).toString());

      // earnings are shown in thousands of toman
      values.add(new SubcolumnValue(
        dateCounts.get(i).earning / 1000f,
        ChartUtils.nextColor()));

      Column column = new Column(values);
      column.setHasLabels(true);
      // Value labels appear only on the tapped column, which keeps seven labels from crowding the
      // chart.
      column.setHasLabelsOnlyForSelected(true);
      columns.add(column);
    }
    ColumnChartData data = new ColumnChartData();
    Axis axisX = new Axis(axisXValues);
    axisX.setTypeface(MyApplication.iranSansTypeface);
    axisX.setHasTiltedLabels(true);
    axisX.setTextColor(owner.getResources().getColor(R.color.colorOnPrimary));
    Axis axisY = new Axis();
    // The y-axis name states the thousand-toman unit that matches the division above.
    axisY.setName("به هزار تومان");
    axisY.setHasLines(true);
    axisY.setTypeface(MyApplication.iranSansTypeface);

    axisY.setTextColor(owner.getResources().getColor(R.color.colorOnPrimary));
    data.setAxisXBottom(axisX);
    data.setAxisYLeft(axisY);
    data.setColumns(columns);

    // The chart is used through the owner, so drawChart must run after its views are bound.
    owner.chart.setZoomEnabled(isZoomEnabled);
    owner.chart.setColumnChartData(data);
  }


  public FinancialFragment() {

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_financial_menu, container, false);
    ButterKnife.bind(this, view);
    AppUtils.setFont(view);
    // With the preference unset, the button is only dimmed and gets no listener, so taps do
    // nothing.
    if (!MyApplication.preferences.sharedPreferences.getBoolean("OnlinePayment", false)){
      btnOnlinePayment.setAlpha(0.3f);
    }else {
      btnOnlinePayment.setAlpha(1f);
      btnOnlinePayment.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The payment screen replaces this one and is added to the back stack, so back returns
          // here.
          FragmentReplacer.create(MyApplication.currentActivity, new OnlinePaymentFragment());
          FragmentReplacer replacer = FragmentReplacer.instance;
          replacer.addToBackStack = true;
          replacer.replaceFragment();
        }
      });
    }

    this.txtCreditValue.setTypeface(MyApplication.iranSansBlackTypeface);
    this.txtEarningDay.setTypeface(MyApplication.iranSansBlackTypeface);
    this.txtEarningWeek.setTypeface(MyApplication.iranSansBlackTypeface);
    this.txtEarningMonth.setTypeface(MyApplication.iranSansBlackTypeface);


    // Child 1 stays visible until onComplete switches to child 0.
    viewFlipper.setDisplayedChild(1);
    String url = ServerUrls.buildApiUrl("/driver/private/credit");
    HttpClient httpClient = HttpClient.create(MyApplication.appContext, url);
    // The listener must be set before get is called, or the response would have no handler.
    httpClient.listener = requestListener;
    httpClient.headers = MyApplication.getAuthHeaders();
    httpClient.get();

    return view;
  }

}
