/*
 * Shows a list of TurnOverRecord entries as RecyclerView rows, one per record. onCreateViewHolder
 * inflates the item_turnover row and binds its views through ViewHolder. onBindViewHolder fills
 * the title, a date line built with PersianDate and a coloured amount, then hooks a click handler
 * on the row root. The list and context given to the constructor are kept as passed and read on
 * every bind.
 */
package ir.welvotia.delivery.views.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.helper.AppUtils;

import app.helper.PersianDate;
import app.map.model.TurnOverRecord;
import app.ui.adapter.TurnOverInfoListener;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TurnOverAdapter extends RecyclerView.Adapter<TurnOverAdapter.ViewHolder> {
    public List<TurnOverRecord> items;
    public Context context;

    public TurnOverAdapter(List<TurnOverRecord> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String dateText;
        TurnOverRecord item = this.items.get(position);
        holder.txtTitle.setText(item.desc);
        holder.txtDate.setText(item.date + " " + item.time);
        holder.txtDate.setTypeface(MyApplication.iranSansTypeface);
        // If parseDateTime returns null, the raw date and time strings are shown joined with no
        // space between them; any exception while formatting leaves the date text empty.
        Date pDate = PersianDate.parseDateTime(item.date, item.time);
        if (pDate == null) {
            holder.txtDate.setText(item.date + item.time);
        } else {
            try {
                PersianDate.PersianDateState dateState = new PersianDate().new PersianDateState(pDate);
                Locale locale = new Locale("en_US");
                // The slots are weekday, two-digit day, month name, then zero-padded hour and
                // minute; day 5 at 9:07 fills them with "05" and "09:07". Hours and minutes come
                // from Date in the device's time zone.
                dateText = String.format(locale, "%s %02d %s ساعت %02d:%02d", dateState.weekdayName, dateState.day, dateState.monthName, pDate.getHours(), pDate.getMinutes());
            } catch (Exception e) {
                e.printStackTrace();
                dateText = "";
            }
            holder.txtDate.setText(dateText);
        }
        // A record with neither credit nor debit shows 0 in the layout's colour, not a recycled row's amount.
        holder.txtAmount.setText("0");
        holder.txtAmount.setTextColor(this.context.getResources().getColor(R.color.text));
        // Credit and debit are divided by 10 before formatting, so 12500 becomes 1250. When both
        // are positive the debit check runs second, so its red value wins.
        if (item.credit > 0) {
            holder.txtAmount.setText(AppUtils.formatThousands("" + (item.credit / 10)));
            holder.txtAmount.setTextColor(this.context.getResources().getColor(R.color.a_green));
        }
        if (item.debit > 0) {
            holder.txtAmount.setText(AppUtils.formatThousands("" + (item.debit / 10)));
            holder.txtAmount.setTextColor(this.context.getResources().getColor(R.color.a_red));
        }
        // Each bind installs a new listener that carries this row's record, so a recycled holder
        // never reports the record it showed before.
        holder.rlRoot.setOnClickListener(new TurnOverInfoListener(this, item));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the font is applied once
        // per created holder, not on each bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_turnover, parent, false);
        AppUtils.setFont(view, MyApplication.iranSansBlackTypeface);
        return new ViewHolder(view);
    }

    @SuppressLint("NonConstantResourceId")
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rlRoot)
        public RelativeLayout rlRoot;
        @BindView(R.id.txtAmount)
        public TextView txtAmount;
        @BindView(R.id.txtDate)
        public TextView txtDate;
        @BindView(R.id.txtTitle)
        public TextView txtTitle;

        public ViewHolder(View v) {
            super(v);
            // Fills the four fields through TurnOverAdapter$ViewHolder_ViewBinding, so they are
            // non-null from here on.
            ButterKnife.bind(this, v);
        }
    }
}
