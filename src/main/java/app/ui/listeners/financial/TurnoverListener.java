/*
 * On a date pick, reloads the turnover for the numeric Persian form of that day and sets the date
 * title to the fragment's prefix plus the day and month.
 */
package app.ui.listeners.financial;

import app.helper.PersianDate;
import app.widget.datepicker.PersianDatePicker;

import ir.welvotia.delivery.views.fragment.financial.TurnoverFragment;

import java.util.Date;

public class TurnoverListener implements PersianDatePicker.Listener {

    public final TurnoverFragment fragment;

    public TurnoverListener(TurnoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Date day) {
        TurnoverFragment.reloadTurnover(fragment, PersianDate.formatNumeric(day));
        fragment.txtDate.setText(fragment.dateTitlePrefix + PersianDate.formatDayMonth(day));
    }
}
