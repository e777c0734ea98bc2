/*
 * Builds a solar hijri date dialog in code on every show(): year, month and day NumberPickers
 * under a header. Each picker change calls update(), which clamps the day to the month's length
 * and rewrites the header; OK converts the three values through toDate. toDate and daysInMonth
 * both rely on find, which searches the days near PersianDate.toDate's result for the one
 * PersianDateState reads back as the requested date. show() fills the public view fields, so
 * update() only works after it; the static typeface is shared by all instances.
 */
package app.widget.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.helper.PersianDate;

import ir.welvotia.delivery.iranpeyk.R;

import java.util.Calendar;
import java.util.Date;

/**
 * The app's Persian (solar hijri) date dialog: year, month and day pickers under a header that
 * shows the chosen day. OK hands the chosen day to the listener, cancel only closes. Days are
 * converted with app.helper.PersianDate, so PersianDate.formatNumeric(date) gives back exactly the
 * picked year/month/day.
 */
public class PersianDatePicker {

    public interface Listener {
        /** date: the picked day at 12:00 local time. */
        void onDateSelected(Date date);
    }

    /**
     * Index 0 is month 1, because the month picker's range starts at 1 and its displayed values
     * must number max − min + 1 = 12.
     */
    public static final String[] MONTH_NAMES = {"فروردين", "ارديبهشت", "خرداد", "تير", "مرداد",
            "شهريور", "مهر", "آبان", "آذر", "دي", "بهمن", "اسفند"};

    /** Font of the dialog's header and buttons; null keeps the default. */
    public static Typeface typeface;

    public final Context context;
    public Date initDate = new Date();
    public Listener listener;
    public int actionTextColor = Color.parseColor("#111111");
    public int headerColor = Color.parseColor("#555555");
    public int headerTextColor = Color.WHITE;
    public AlertDialog dialog;
    public NumberPicker yearPicker;
    public NumberPicker monthPicker;
    public NumberPicker dayPicker;
    public TextView header;

    public PersianDatePicker(Context context) {
        this.context = context;
    }

    public PersianDatePicker setInitDate(Date date) {
        initDate = date;
        return this;
    }

    public PersianDatePicker setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public PersianDatePicker setActionTextColor(int color) {
        actionTextColor = color;
        return this;
    }

    public PersianDatePicker setHeaderColors(int background, int text) {
        headerColor = background;
        headerTextColor = text;
        return this;
    }

    public void show() {
        // a light dialog in the night theme too, so that the callers' dark button text stays readable
        Context context = new ContextThemeWrapper(this.context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        PersianDate.PersianDateState init = new PersianDate().new PersianDateState(initDate);
        PersianDate.PersianDateState today = new PersianDate().new PersianDateState();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextSize(18);
        // Converts 16 dp to pixels, so a density of 2.0 gives 32 px.
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad);
        header.setBackgroundColor(headerColor);
        header.setTextColor(headerTextColor);
        if (typeface != null) {
            header.setTypeface(typeface);
        }
        root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        // Forced left to right so the year, month and day pickers keep that order from left to
        // right in a right-to-left locale too.
        pickers.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        yearPicker = new NumberPicker(context);
        // The range runs from 100 years before today's year to 20 years after it, widened to
        // include the initial year; with today in 1403 that is 1303 to 1423.
        yearPicker.setMinValue(Math.min(init.year, today.year - 100));
        yearPicker.setMaxValue(Math.max(init.year, today.year + 20));
        yearPicker.setValue(init.year);
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(MONTH_NAMES);
        monthPicker.setValue(init.month);
        dayPicker = new NumberPicker(context);
        dayPicker.setMinValue(1);
        // The maximum is set before the value so that an initial day 31 fits in months 1 to 6.
        dayPicker.setMaxValue(daysInMonth(init.year, init.month));
        dayPicker.setValue(init.day);
        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> update();
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        pickers.addView(yearPicker, params);
        pickers.addView(monthPicker, new LinearLayout.LayoutParams(params));
        pickers.addView(dayPicker, new LinearLayout.LayoutParams(params));
        root.addView(pickers);
        // Every picker exists by this point, which update() needs before it reads their values.
        update();

        dialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setView(root)
                .setPositiveButton("تایید", (d, which) -> {
                    Date picked = toDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                    if (listener != null) {
                        listener.onDateSelected(picked);
                    }
                })
                .setNegativeButton("انصراف", null)
                .create();
        dialog.show();
        // AlertDialog creates its buttons only when it is shown, so they are styled after show().
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null) {
                button.setTextColor(actionTextColor);
                if (typeface != null) {
                    button.setTypeface(typeface);
                }
            }
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Keeps the day inside the chosen month and shows the chosen day in the header. */
    public final void update() {
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        int days = daysInMonth(year, month);
        // Switching from a leap year to a non-leap year with Esfand 30 selected moves the day to
        // 29.
        if (dayPicker.getValue() > days) {
            dayPicker.setValue(days);
        }
        dayPicker.setMaxValue(days);
        Date date = toDate(year, month, dayPicker.getValue());
        header.setText(PersianDate.formatDayMonth(date) + " " + year);
    }

    /** Months 1-6 have 31 days, 7-11 have 30, Esfand 30 in a leap year and 29 otherwise. */
    public static int daysInMonth(int year, int month) {
        if (month <= 6) {
            return 31;
        }
        if (month <= 11) {
            return 30;
        }
        // Esfand has 30 days only if some day is read back as year/12/30, so a failed search means
        // a 29-day Esfand.
        return find(year, 12, 30) != null ? 30 : 29;
    }

    /** The day that PersianDate shows as year/month/day, at 12:00 local time. */
    public static Date toDate(int year, int month, int day) {
        Date date = find(year, month, day);
        // If no nearby day matches, PersianDate.toDate's own answer is returned.
        return date != null ? date : PersianDate.toDate(new PersianDate.DateFields(year, month, day, 12, 0, 0));
    }

    /**
     * PersianDate.toDate and PersianDateState may differ by a day, so the days around toDate's
     * answer are checked against PersianDateState. null when no day is shown as year/month/day.
     */
    public static Date find(int year, int month, int day) {
        Date guess = PersianDate.toDate(new PersianDate.DateFields(year, month, day, 12, 0, 0));
        // The nearest offsets are tried first, up to two days either way.
        for (int offset : new int[]{0, -1, 1, -2, 2}) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(guess);
            calendar.add(Calendar.DAY_OF_MONTH, offset);
            // Each candidate is set to noon, so a daylight-saving shift of an hour cannot move it
            // into another day.
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date candidate = calendar.getTime();
            PersianDate.PersianDateState state = new PersianDate().new PersianDateState(candidate);
            if (state.year == year && state.month == month && state.day == day) {
                return candidate;
            }
        }
        return null;
    }
}
