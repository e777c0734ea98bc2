package ir.welvotia.delivery.webSocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.helper.AppUtils;

import app.socket.SocketManager;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.service.LocationFinder;

/**
 * Registered by MyApplication for CONNECTIVITY_ACTION. When the network comes back while logged
 * in, the running location service is started again (which reconnects its location client and
 * the socket); without it, the socket alone is reconnected.
 */
public class DingiAutoStartBootComplete extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The current state delivered at registration is not a network change.
        if (isInitialStickyBroadcast()) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return;
        }
        if (MyApplication.preferences == null || MyApplication.preferences.getToken().isEmpty()) {
            return;
        }
        if (AppUtils.isServiceRunning(context, LocationFinder.class)) {
            context.startService(new Intent(context, LocationFinder.class));
        } else {
            SocketManager.getInstance();
        }
    }
}
