/*
 * Shows the traffic setting as a switch. The switch starts from the stored preference, and each
 * change writes the new value under trafficShow. Taps on the row are routed by the view binding
 * into this same switch, so both paths save through one listener.
 */
package ir.welvotia.delivery.views.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.helper.AppUtils;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class SettingFragment extends Fragment {
    public Unbinder unbinder;
    public View rootView;

    @BindView(R.id.swTraffic) public SwitchCompat swTraffic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        AppUtils.setFont(rootView);
        // The initial value is set before the listener is attached, so loading the screen does not
        // write the preference back.
        swTraffic.setChecked(MyApplication.preferences.isTrafficShown());

        swTraffic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.preferences.editor.putBoolean("trafficShow",isChecked);
                // commit writes synchronously and returns whether it succeeded. That result is not
                // checked.
                MyApplication.preferences.editor.commit();
            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();

    }

}
