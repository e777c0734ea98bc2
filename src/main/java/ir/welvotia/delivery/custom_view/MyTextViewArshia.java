/*
 * Text view that is only built from XML. Passing 0 as defStyleAttr means no theme default text
 * view style is applied.
 */
package ir.welvotia.delivery.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MyTextViewArshia extends AppCompatTextView {

    public MyTextViewArshia(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

}
