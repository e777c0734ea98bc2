/*
 * Reformats the number in an EditText with thousands grouping after each edit and keeps the cursor
 * at the end.
 */
package app.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;


import java.text.DecimalFormat;

public class ThousandSeparatorWatcher implements TextWatcher {

    public final EditText editText;
    public boolean updating;

    public ThousandSeparatorWatcher(EditText editText){
        this.editText=editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText below fires this watcher again; the updating flag makes that nested call return
        // at once, so the reformat does not recurse without end.
        if (updating) {
            return;
        }

        updating = true;
        String str = s.toString();
        Log.i("LOG", "afterTextChanged: " + str);
        str = AppUtils.toEnglishDigits(str);
        str = AppUtils.removeSeparators(str);
        // Input that is empty after cleanup stays empty, so a cleared field is not refilled.
        if (str.isEmpty()) {
            updating = false;
            return;
        }
        // Parsing as a double and formatting with #,### turns 1234567 into 1,234,567; the
        // separator character follows the default locale.
        double value = Double.parseDouble(str);

        DecimalFormat format = new DecimalFormat("#,###");
        editText.setText(format.format(value));

        // Replacing the text resets the cursor, so it is moved back to the end.
        editText.setSelection(editText.getText().toString().length());
        updating = false;
    }
}
