/*
 * Feeds a list of DriverInfo entries to an AdapterView such as a ListView, one item_contact row
 * per entry showing its name and description. getCount, getItem and getItemId read straight from
 * the list passed to the constructor. That list is held by reference, so later changes to it
 * appear only after the owner asks the adapter to refresh.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.helper.AppUtils;

import ir.welvotia.delivery.iranpeyk.R;

import app.map.model.DriverInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {
    public final static String TAG = ContactListAdapter.class.getSimpleName();
    public List<DriverInfo> contacts;
    public LayoutInflater inflater;

    public ContactListAdapter(Context context, ArrayList contactList) {
        contacts = contactList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id does not stay with a contact when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            DriverInfo contact = contacts.get(position);

            // Recycled rows are reused as they are; only freshly inflated rows go through AppUtils.setFont.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_contact, null, false);
                AppUtils.setFont(convertView);
            }

            TextView txtName, txtDesc;
            txtName = convertView.findViewById(R.id.txtName);
            txtDesc = convertView.findViewById(R.id.txtDesc);

            String name = contact.name;
            String desc = contact.description;

            txtName.setText(name);

            txtDesc.setText(desc);

            // The VISIBLE branch matters for recycled rows: a row hidden for an empty description
            // must be shown again when it is reused for a contact that has one.
            if (contact.description.isEmpty()) {
                txtDesc.setVisibility(View.GONE);
            } else {
                txtDesc.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            Log.i(TAG, ex.getMessage());
        }

        return convertView;
    }
}
