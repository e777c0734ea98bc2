/*
 * Lists driver codes in queue order, one row per string, with each row's 1-based turn number
 * beside the code. A row whose code equals the current user's stored code gets the accent
 * background and text color. Every other row gets the plain card style. The list is held by
 * reference, so its order is the turn order shown.
 */
package ir.welvotia.delivery.views.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.helper.AppUtils;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.List;

public class DriversTurnAdapter extends RecyclerView.Adapter  {
    /**
     * Read live by bind and count; a list change shows only after a notify call.
     */
    public List<String> driverCodes;
    public Context context;
    public DriversTurnAdapter(Context context, List<String> driverCodes) {
        this.driverCodes = driverCodes;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_turn, parent, false);
        AppUtils.setFont(itemView, MyApplication.iranSansBlackTypeface);

        return new DriversTurnAdapter.ViewHolder(itemView);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        DriversTurnAdapter.ViewHolder viewHolder = (DriversTurnAdapter.ViewHolder) holder;

        String driverCode = driverCodes.get(position);

        // Evaluated left to right as int addition and then string concatenation, so position 0
        // shows "1" and position 9 shows "10".
        viewHolder.txtTurn.setText(position+1 + "");
        viewHolder.txtDriverCode.setText(driverCode + "");
        // Highlight the current user's own entry
        if (driverCode.equals(MyApplication.preferences.getUserCode() + "")){
            // Both branches set background and text color, so a recycled row never keeps the
            // highlight from a previous code.
            viewHolder.txtDriverCode.setBackground(context.getResources().getDrawable(R.drawable.bg_card_accent));
            viewHolder.txtDriverCode.setTextColor(context.getResources().getColor(R.color.colorOnAccent));
        } else {
            viewHolder.txtDriverCode.setBackground(context.getResources().getDrawable(R.drawable.bg_card));
            viewHolder.txtDriverCode.setTextColor(context.getResources().getColor(R.color.colorOnPrimary));
        }
    }

    @Override
    public int getItemCount() {
        return driverCodes.size();
    }

    @SuppressLint("NonConstantResourceId")
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtTurn) public TextView txtTurn;
        @BindView(R.id.txtDriverCode) public TextView txtDriverCode;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

}
