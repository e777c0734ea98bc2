package ir.welvotia.delivery.views.fragment.financial;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.helper.AppUtils;

import app.ui.support.NetworkErrorHandler;

import app.session.ServerUrls;
import app.dialog.MessageDialog;
import app.helper.PersianPriceWatcher;
import app.helper.PriceListener;
import app.network.HttpClient;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import org.json.JSONObject;

/**
 * Lets the driver report a deposit to the company account, showing the account details
 * saved from the credit request.
 */
public class DepositToAccountFragment extends Fragment {
  @BindView(R.id.llback)
  public LinearLayout llback;
  @BindView(R.id.edt4Digit)
  public EditText edt4Digit;

  @BindView(R.id.edtTrackingCode)
  public EditText edtTrackingCode;

  @BindView(R.id.edtPrice)
  public EditText edtPrice;

  @BindView(R.id.edtBankName)
  public EditText edtBankName;

  @BindView(R.id.txtPersianPrice)
  public TextView txtPersianPrice;

  @BindView(R.id.edtDesc)
  public EditText edtDesc;

  @BindView(R.id.txtAccountBankName)
  public TextView txtAccountBankName;

  @BindView(R.id.txtCardNumber)
  public TextView txtCardNumber;

  @BindView(R.id.txtAccountNumber)
  public TextView txtAccountNumber;

  @BindView(R.id.txtAccountOwnerName)
  public TextView txtAccountOwnerName;

  /**
   * Callbacks for the deposit POST. UI work is posted to MyApplication.mainHandler so the dialogs
   * and field updates run on the main thread.
   */
  public HttpClient.HttpListener depositListener = new HttpClient.HttpListener() {
    @Override
    public void onSuccess(Runnable retry, Object... objects) {
      MyApplication.mainHandler.post(new Runnable() {
        @Override
        public void run() {
          try {
            // here we extract default success status from json data
            JSONObject response = new JSONObject(objects[0].toString());
            // A missing "status" defaults to false, so it is handled as a failure.
            boolean status = AppUtils.getBoolean(response,
                    "status", false);
            if (status) {
              // here we show a success dialog
              // with the price of the deposit
              int price = AppUtils.getInt(response, "price", 0);
              String trackingCode = AppUtils.getString(response, "trackingCode", "");
              final MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 2);
              dialog.titleText = "موفق آمیز";
              // The title is set on the field and, when it already exists, on the view too, so it
              // shows whether or not the view has been built.
              TextView titleView = dialog.titleTextView;
              if (titleView != null) {
                titleView.setText("موفق آمیز");
              }
              dialog.setMessage("درخواست واریزی شما به مبلغ " + AppUtils.formatThousands("" + price) + " تومان در سیستم مرکز ثبت گردید.");
              // A null callback means pressing the button only closes the dialog.
              dialog.positiveCallback = null;
              dialog.positiveText = "باشه";
              Button positiveButton = dialog.positiveButton;
              if (positiveButton != null) {
                positiveButton.setText("باشه");
              }
              dialog.show();
              // here after showing success operation result
              // we clear all editTexts
              edt4Digit.setText("");
              edtBankName.setText("");
              edtDesc.setText("");
              edtTrackingCode.setText("");
              edtPrice.setText("");
            } else {//if status not equals to success
              final MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 3);
              dialog.titleText = "خطا";
              TextView titleView = dialog.titleTextView;
              if (titleView != null) {
                titleView.setText("خطا");
              }
              dialog.setMessage("خطایی به وجود آمده لطفا مجدد تلاش نمایید");
              dialog.positiveCallback = null;
              dialog.positiveText = "باشه";
              Button positiveButton = dialog.positiveButton;
              if (positiveButton != null) {
                positiveButton.setText("باشه");
              }
              dialog.show();
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });
    }

    @Override
    public void onError(int statusCode, Exception e, Runnable retry, Object... objects) {
      // Errors go to the shared retry prompt with this request's retry runnable. No dialog is
      // built here.
      new NetworkErrorHandler().handleError(statusCode, retry);
    }

    @Override
    public void onComplete() {
      // Hides the progress that submitDeposit shows before sending.
      MyApplication.mainHandler.post(new Runnable() {
        @Override
        public void run() {
          AppUtils.hideLoading();
        }
      });
    }
  };

  public DepositToAccountFragment() {

  }

  /**
   * Sends the deposit details to the server.
   *
   * @param owner         fragment that receives the server response
   * @param lastDigits    last digits of the card used for the deposit
   * @param trackingCode  tracking code of the deposit
   * @param price         deposited price
   * @param bankName      name of the bank
   * @param description   description of the deposit
   */
  public static void submitDeposit(DepositToAccountFragment owner, String lastDigits, String trackingCode, String price, String bankName, String description) {
    //here we send the deposit request
    //to the server
    AppUtils.showLoading();
    // This is the same endpoint FinancialFragment reads with GET; this method sends a POST.
    String url = ServerUrls.buildApiUrl("/driver/private/credit");
    HttpClient httpClient = HttpClient.create(MyApplication.appContext, url);
    // The response goes to owner's listener, so owner must be the fragment whose fields are
    // cleared on success.
    httpClient.listener = owner.depositListener;
    httpClient.addParam("price", price);
    // The last card digits are sent under the "cardNumber" parameter.
    httpClient.addParam("cardNumber", lastDigits);
    httpClient.addParam("trackingCode", trackingCode);
    httpClient.addParam("bankName", bankName);
    httpClient.addParam("desc", description);
    // extraArgs carries the price string exactly as passed in.
    httpClient.extraArgs = new Object[]{price};
    httpClient.headers = MyApplication.getAuthHeaders();
    httpClient.post2();
  }

  /**
   * Hides the soft keyboard when anything in the tree but a text field is touched.
   */
  public static void hideKeyboardOnTouch(View view) {
    if (!(view instanceof EditText)) {
      view.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
          return false;
        }
      });
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        hideKeyboardOnTouch(group.getChildAt(i));
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_deposit_account, container, false);
    ButterKnife.bind(this, view);

    // The price field is formatted while typing, and a PersianPriceWatcher writes the amount in
    // words under it.
    AppUtils.addThousandSeparatorWatcher(this.edtPrice);
    this.edtPrice.addTextChangedListener(new PersianPriceWatcher(new PriceListener() {
      @Override
      public void onPriceInWords(String words) {
        txtPersianPrice.setText(words);
      }
    }));
    // hide the keyboard
    hideKeyboardOnTouch(view);
    AppUtils.setFont(view);

    llback.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Back is delegated to the current activity, not to this fragment's manager.
        MyApplication.currentActivity.onBackPressed();
      }
    });

    // account info saved by FinancialFragment from the /driver/private/credit api
    String cardNumber_txt = MyApplication.preferences.sharedPreferences.getString("CARD_NUMBER","");
    String account_number_txt = MyApplication.preferences.sharedPreferences.getString("ACC_NUMBER","");
    String account_name_txt = MyApplication.preferences.sharedPreferences.getString("ACC_NAME","");
    String account_bank_txt = MyApplication.preferences.sharedPreferences.getString("ACC_BANK","");


    // Until FinancialFragment has stored these keys, each text defaults to "".
    this.txtCardNumber.setText(cardNumber_txt);
    this.txtAccountOwnerName.setText(account_name_txt);
    this.txtAccountNumber.setText(account_number_txt);
    this.txtAccountBankName.setText(account_bank_txt);

    return view;
  }

}
