/*
 * Opens the place's coordinates in an external map app as a geo: URI. It first targets one
 * navigator app by package name. If startActivity throws, for example because that app is absent,
 * it logs the failure and retries with the Google Maps package. That second app is started only
 * when the package manager resolves the intent, so if neither is available nothing opens.
 */
package app.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import app.map.model.Place;

import ir.welvotia.delivery.app.MyApplication;

public class NavigateListener implements View.OnClickListener {
    public final Place location;

    public NavigateListener(ActiveDialogHolder holder, Place location) {
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        LatLng latLng = location.toLatLng();
        try {
            // Builds a URI such as geo:35.7,51.4 from the latitude and longitude.
            Uri uri = Uri.parse("geo:" + latLng.latitude + "," + latLng.longitude);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setPackage("org.rajman.neshan.traffic.tehran.navigator"); //بسته برای نشان
            MyApplication.currentActivity.startActivity(it);
        } catch (Exception e) {
            Log.e("LOG", "Not find neshan maps :( , try run google maps :)");
            try {
                Uri uri = Uri.parse("geo:" + latLng.latitude + "," + latLng.longitude);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                mapIntent.setPackage("com.google.android.apps.maps"); //بسته برای گوگل مپ
                // Unlike the first attempt, this one checks resolution first, so a missing app is
                // skipped quietly rather than throwing.
                if (mapIntent.resolveActivity(MyApplication.currentActivity.getPackageManager()) != null) {
                    MyApplication.currentActivity.startActivity(mapIntent);
                }
            } catch (Exception e2) {
                Log.e("LOG", "Not find google maps :'(");
            }
        }
    }
}
