/*
 * Shows a list of document fields in a RecyclerView, one row per ServiceItem. Each row reveals
 * just one input, chosen by the item's type. onCreateViewHolder inflates a row and sets its font.
 * onBindViewHolder hides all four inputs, attaches listeners that carry this adapter, the position
 * and the item, then shows and fills the input that matches file.type. The editable flag is
 * applied to the two text boxes and the title on every bind. The items list is read live by
 * position and count, so changes to it show only after a notify call.
 */
package ir.welvotia.delivery.views.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.helper.AppUtils;

import app.map.model.ServiceItem;
import app.session.ServerUrls;
import app.ui.adapter.DocFieldDateListener;
import app.ui.adapter.DocFieldEmptyClickListener;
import app.ui.adapter.DocFieldNumberWatcher;
import app.ui.adapter.DocFieldPhotoClickListener;
import app.ui.adapter.DocFieldTextWatcher;
import app.widget.datepicker.PersianDatePicker;
import app.helper.PersianDate;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.Date;
import java.util.List;

public class DocFieldsAdapter extends RecyclerView.Adapter  {
    /**
     * Held by reference and read on every getItemCount and bind, so its size and order are what
     * the list shows.
     */
    public List<ServiceItem> items;
    /**
     * Read on each bind to enable or disable the number box, the text box and the title; the date
     * and image views are not switched by it.
     */
    public boolean editable;
    public Fragment fragment;
    public Context context;

    public DocFieldsAdapter(List<ServiceItem> items, boolean editable, Context context, Fragment fragment) {
        this.items = items;
        this.editable = editable;
        this.fragment = fragment;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_doc, parent, false);
        AppUtils.setFont(itemView);

        return new DocFieldsAdapter.ViewHolder(itemView);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder only ever returns DocFieldsAdapter.ViewHolder.
        DocFieldsAdapter.ViewHolder viewHolder = (DocFieldsAdapter.ViewHolder) holder;

        ServiceItem file = items.get(position);

        // The photo listener receives this adapter and this row's item, so a tap acts on the
        // ServiceItem bound here.
        viewHolder.imgDriverLicense.setOnClickListener(new DocFieldPhotoClickListener(this, file));
        // The position is tagged under R.id.position on both boxes, so code holding only the view
        // can find its item; re-tagging on every bind keeps the tag current after recycling.
        viewHolder.edtNumber.setTag(R.id.position, position);
        viewHolder.edtText.setTag(R.id.position, position);

        viewHolder.edtNumber.addTextChangedListener(
                new DocFieldNumberWatcher(this, viewHolder, position, file));
        viewHolder.edtText.addTextChangedListener(new DocFieldTextWatcher(this, viewHolder, position, file));

        // All four inputs are hidden before the switch so a recycled row drops the input of its
        // previous item type. A type outside 1 to 4 leaves only the title visible.
        viewHolder.edtNumber.setVisibility(View.GONE);
        viewHolder.edtText.setVisibility(View.GONE);
        viewHolder.rlImage.setVisibility(View.GONE);
        viewHolder.txtDate.setVisibility(View.GONE);

        // Date picker setup: starts on today, the picked day is stored on the field
        Date date = new Date();
        // A picker is built on every bind, whatever the type, and its listener is given this
        // position and item, so a picked day is written to this row's field.
        PersianDatePicker picker = new PersianDatePicker(context).setInitDate(date)
                .setActionTextColor(Color.parseColor("#111111"))
                .setHeaderColors(ContextCompat.getColor(context, R.color.colorPrimary), ContextCompat.getColor(context, R.color.colorOnPrimary))
                .setListener(new DocFieldDateListener(this, position, file));
        // typeface is a static field, so this sets the font of every PersianDatePicker, not just
        // this one.
        PersianDatePicker.typeface = MyApplication.iranSansBlackTypeface;
        viewHolder.txtDate.setOnClickListener(new DocFieldEmptyClickListener(this, picker));

        // 1: image, 2: date, 3: text, 4: number
        switch (file.type) {
            case 1:
                viewHolder.rlImage.setVisibility(View.VISIBLE);
                // No image is requested for a null value. Otherwise the image is loaded from the
                // "/filio" API path plus the value (a newly uploaded image: its stream id), with
                // MyApplication.getAuthHeaders().
                String imageId = file.streamId != null ? file.streamId : file.value;
                // The layout's picture until this row's image loads, not a recycled row's image.
                viewHolder.imgDriverLicense.setImageResource(R.drawable.msg_photo);
                if (imageId != null){
                    Log.i("LOG", "onBindViewHolder: http://203.0.113.10:8080/api/v1/filio/" + imageId + "'         " + file.id);
                    // Picasso loads the image asynchronously with no callback, so the placeholder
                    // set above stays until the download arrives.
                    AppUtils.getPicasso(context, MyApplication.getAuthHeaders())
                            .load(ServerUrls.buildApiUrl("/filio") + "/"+imageId)
                            .into(viewHolder.imgDriverLicense,null);
                }
                break;
            case 2:
                viewHolder.txtDate.setVisibility(View.VISIBLE);
                try {
                    // file.value holds epoch milliseconds as a decimal string, e.g. "86400000" is
                    // one day after the epoch. A value that fails to parse is caught and printed,
                    // and the date text is left empty.
                    // Emptied first, so no value shows the hint rather than a recycled row's date.
                    viewHolder.txtDate.setText("");
                    if (file.value != null) {
                        viewHolder.txtDate.setText(PersianDate.formatNumeric(new Date(Long.parseLong(file.value))));
                        Log.i("LOG", "onBindViewHolder: " + new Date(Long.parseLong(file.value)));
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                viewHolder.edtText.setVisibility(View.VISIBLE);
                // The text watcher is attached before this setText, so it also receives this
                // stored value as a text change.
                viewHolder.edtText.setText(file.value);
                Log.i("LOG", "onBindViewHolder: " + file.value);
                break;
            case 4:
                viewHolder.edtNumber.setVisibility(View.VISIBLE);
                // As with the text box, the number watcher added above sees this setText as a
                // change.
                viewHolder.edtNumber.setText(file.value);
                break;
        }

        // These calls come after the switch, so they apply whatever the type, hidden boxes
        // included.
        viewHolder.edtNumber.setEnabled(editable);
        viewHolder.edtText.setEnabled(editable);

        viewHolder.txtTitle.setEnabled(editable);
        viewHolder.txtTitle.setText(file.title);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("NonConstantResourceId")
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.edtNumber) public EditText edtNumber;
        @BindView(R.id.edtText) public EditText edtText;
        @BindView(R.id.txtTitle)
        public TextView txtTitle;
        @BindView(R.id.txtDate)
        public TextView txtDate;
        @BindView(R.id.rlImage)
        public RelativeLayout rlImage;
        @BindView(R.id.imgDriverLicense)
        public AppCompatImageView imgDriverLicense;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

}
