package app.ui.listeners.financial;

import i.b.a.p.a;
import i.b.a.q.b;

import app.helper.PersianDate;

import ir.welvotia.delivery.views.fragment.financial.TurnoverFragment;

public class TurnoverListener implements a {

    public final TurnoverFragment fragment;

    public TurnoverListener(TurnoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(b day) {
        TurnoverFragment.reloadTurnover(fragment, PersianDate.formatNumeric(day.a()));
        fragment.txtDate.setText(fragment.dateTitlePrefix + PersianDate.formatDayMonth(day.a()));
    }
}
