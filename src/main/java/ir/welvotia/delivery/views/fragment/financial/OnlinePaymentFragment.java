/*
 * Shows the user's credit balance, lets them pick a preset or type a charge amount, and hands a
 * payment URL to an ACTION_VIEW intent. onCreateView binds the views and fills the balance and the
 * three preset radio labels from preferences. It preselects an amount from the sign and size of
 * the balance and installs the listeners. The radio group writes the chosen preset into the amount
 * field. The send button checks that field against the minimum and maximum charge from
 * MyApplication.preferences before building the URL.
 */
package ir.welvotia.delivery.views.fragment.financial;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.helper.AppUtils;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class OnlinePaymentFragment extends Fragment {

    public static final String TAG = OnlinePaymentFragment.class.getSimpleName();
    @BindView(R.id.txtCreditValue)
    public TextView txtCreditValue;
    @BindView(R.id.desc)
    public TextView desc;
    @BindView(R.id.priceGroup)
    public RadioGroup priceGroup;
    @BindView(R.id.btnSendTrakonesh)
    public Button btnSendTrakonesh;
    @BindView(R.id.clear)
    public ImageView clear;
    @BindView(R.id.edtValueCredit)
    public EditText edtValueCredit;
    @BindView(R.id.tenTH)
    public RadioButton tenTH;
    @BindView(R.id.twentyTH)
    public RadioButton twentyTH;
    @BindView(R.id.thirtyTH)
    public RadioButton thirtyTH;
    @BindView(R.id.currency)
    public TextView currency;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_online_payment, container, false);
        // bind must run before any field below is used, or those fields are still null.
        ButterKnife.bind(this, view);
        AppUtils.setFont(view);

        // Math.abs drops the sign, so balances of -25000 and 25000 show the same formatted digits.
        // The sign is carried instead by the message and text color chosen further down.
        txtCreditValue.setText(AppUtils.formatThousands(Math.abs(MyApplication.preferences.getCredit()) + ""));
        txtCreditValue.setTypeface(MyApplication.iranSansBlackTypeface);

        // The listener is installed before the balance block below, so the priceGroup.check()
        // calls there fire it and write a preset into the amount field.
        priceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The switch reads the group's checked id rather than the checkedId argument. Each
                // preset comes from its own preference key with a default: with no 'otwo' stored,
                // choosing twentyTH writes 20000, formatted, into the field. Any other id leaves
                // the field unchanged.
                switch (priceGroup.getCheckedRadioButtonId()) {
                    case R.id.tenTH: {
                        edtValueCredit.setText(AppUtils.formatThousands(MyApplication.preferences.sharedPreferences.getInt("oone", 10000) + ""));
                        break;
                    }
                    case R.id.twentyTH: {
                        edtValueCredit.setText(AppUtils.formatThousands(MyApplication.preferences.sharedPreferences.getInt("otwo", 20000) + ""));
                        break;
                    }
                    case R.id.thirtyTH: {
                        edtValueCredit.setText(AppUtils.formatThousands(MyApplication.preferences.sharedPreferences.getInt("othree", 30000) + ""));
                        break;
                    }
                }
            }
        });

        // A negative balance gets one fixed message and one text color, and preselects the middle
        // preset. Otherwise a balance above the minimum charge is prefilled in full: a credit of
        // 150000 with a minimum of 50000 puts 150000 in the field. A balance at or below the
        // minimum falls back to the middle preset.
        if (MyApplication.preferences.getCredit() < 0) {
            desc.setText("\u0628\u0633\u062a\u0627\u0646\u06a9\u0627\u0631 \u0645\u06cc\u0628\u0627\u0634\u06cc\u062f");
            txtCreditValue.setTextColor(Color.parseColor("#33691E"));
            currency.setTextColor(Color.parseColor("#33691E"));
            priceGroup.check(R.id.twentyTH);
        } else {
            desc.setText("\u0628\u062f\u0647\u06a9\u0627\u0631 \u0645\u06cc\u0628\u0627\u0634\u06cc\u062f");
            txtCreditValue.setTextColor(Color.parseColor("#E91E63"));
            currency.setTextColor(Color.parseColor("#E91E63"));
            if (MyApplication.preferences.getCredit() > MyApplication.preferences.getMinChargeAvailable()) {
                edtValueCredit.setText(AppUtils.formatThousands(Math.abs(MyApplication.preferences.getCredit()) + ""));
            } else {
                priceGroup.check(R.id.twentyTH);
            }
        }

        // The labels use the same keys and defaults as the listener above, so each label matches
        // the amount its button writes.
        tenTH.setText(AppUtils.formatThousands(MyApplication.preferences.sharedPreferences.getInt("oone", 10000) + ""));
        twentyTH.setText(AppUtils.formatThousands(MyApplication.preferences.sharedPreferences.getInt("otwo", 20000) + ""));
        thirtyTH.setText(AppUtils.formatThousands(MyApplication.preferences.sharedPreferences.getInt("othree", 30000) + ""));

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtValueCredit.setText("");
            }
        });

        btnSendTrakonesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field gets an inline error and nothing is parsed or sent.
                if (edtValueCredit.getText().toString().equals("")) {
                    edtValueCredit.setError("\u0645\u0628\u0644\u063a \u0648\u0627\u0631\u062f \u0646\u0634\u062f\u0647 \u0627\u0633\u062a");
                    return;
                }

                // The separators added by the watcher are stripped so the text can be parsed as an
                // int.
                String amount = AppUtils.removeSeparators(edtValueCredit.getText().toString());

                Log.i(TAG, "onClick: " + amount);
                try {
                    Integer.valueOf(amount);
                } catch (NumberFormatException e) {
                    // Not a number, or one too large for an int: refused as above the maximum.
                    amount = Integer.MAX_VALUE + "";
                }

                // An amount below the minimum resets the field to the minimum itself and sends
                // nothing. For example, 3000 against a minimum of 10000 leaves 10000 in the field
                // for a second tap. An amount above the maximum is reset to the maximum in the
                // same way.
                if (Integer.valueOf(amount) < MyApplication.preferences.getMinChargeAvailable()) {
                    MyApplication.postErrorToast("\u062d\u062f\u0627\u0642\u0644 \u0645\u0628\u0644\u063a \u0648\u0631\u0648\u062f\u06cc " + MyApplication.preferences.getMinChargeAvailable(), Toast.LENGTH_SHORT, Gravity.TOP);
                    edtValueCredit.setText(MyApplication.preferences.getMinChargeAvailable() + "");
                    return;
                }
                if (Integer.valueOf(amount) > MyApplication.preferences.getMaxChargeAvailable()) {
                    MyApplication.postErrorToast("\u062d\u062f\u0627\u06a9\u062b\u0631 \u0645\u0628\u0644\u063a \u0648\u0631\u0648\u062f\u06cc " + MyApplication.preferences.getMaxChargeAvailable(), Toast.LENGTH_SHORT, Gravity.TOP);
                    edtValueCredit.setText(MyApplication.preferences.getMaxChargeAvailable() + "");
                    return;
                }

                // The URL has the form payment_url/amount/userId, where amount is the result of
                // AppUtils.toEnglishDigits.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.preferences.sharedPreferences.getString("payment_url", null) + "/" + AppUtils.toEnglishDigits(amount) + "/" + MyApplication.preferences.getUserCode())));

            }
        });

        // The watcher is attached after the initial setText calls, so it sees only later changes:
        // typing, preset choices, clearing and the resets in the send handler.
        AppUtils.addThousandSeparatorWatcher(edtValueCredit);

        return view;

    }


}
