/*
 * Shows an array of tag strings as chips, one text view per element in array order.
 * TripFreeAdapter builds one of these per card from its comma-split tag string. The item count is
 * the array length, so an empty array shows no chips. Each row's font is set when it is inflated,
 * and only the text changes when a row is bound.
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

public class TripTagsAdapter extends RecyclerView.Adapter  {
    public String[] tags;

    /**
     * Only the array is kept, held by reference; the context argument is not stored.
     */
    public TripTagsAdapter(Context context,String[] tags) {
        this.tags = tags;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trip_tags, parent, false);
        AppUtils.setFont(itemView, MyApplication.iranSansBlackTypeface);

        return new TripTagsAdapter.ViewHolder(itemView);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        TripTagsAdapter.ViewHolder viewHolder = (TripTagsAdapter.ViewHolder) holder;

        String tag = tags[position];

        // String concatenation turns a null element into the text "null" instead of throwing.
        viewHolder.txtDriverCode.setText(tag + "");
    }

    @Override
    public int getItemCount() {
        // tags must be non-null, since its length is read directly.
        return tags.length;
    }

    @SuppressLint("NonConstantResourceId")
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtDriverCode) public TextView txtDriverCode;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

}
