package app.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import e.d0.d_2;
import e.d0.e_2;
import e.d0.n_2;
import e.d0.o;
import e.d0.w;
import e.d0.y.f0;
import e.y.t;

import h.a.b.b;
import h.a.b.k_2;
import h.a.b.p;

import app.helper.DebugLog;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.webSocket.DingiWorkerBack2Front;

import j.i.m_2;
import j.l.c.g_2;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {

    public static SocketManager instance;
    public k_2 socket = null;

    public SocketManager() {
        DebugLog.log("socket connected dingiConnection :)");
        connect(this);
    }

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            DebugLog.log("instance is null Create new connection :)");
            instance = new SocketManager();
        } else if (instance.socket == null) {
            DebugLog.log("socket is null try connecting socket :)");
            instance.connect(instance);
        } else if (!instance.socket.c) {
            DebugLog.log("socket is not connected try reconnect socket :)");
            instance.closeSocket();
        } else {
            DebugLog.log("socket is connected");
        }
        return instance;
    }

    public final void clearListeners() {
        try {
            this.socket.a_4.remove("disconnect");
            this.socket.a_4.remove("message");
            this.socket.a_4.remove("error");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void registerListeners() {
        clearListeners();
        this.socket.c("connect", new h.a.c.a.a_2() {
            @Override
            public final void call(Object... objects) {
                DebugLog.log("socket is stable");
            }
        });
        this.socket.c("disconnect", new h.a.c.a.a_2() {
            @Override
            public final void call(Object... objects) {
                DebugLog.log("MA_SOCKET", new Object[]{"disconnect", SocketManager.instance.socket.b, objects[0].toString()});
            }
        });
        this.socket.c("message", new h.a.c.a.a_2() {
            @Override
            public final void call(Object... objects) {
                String msg = objects[0].toString();

                // Hand the pushed message to a one-time background worker that needs a connected network
                try {
                    DebugLog.log(msg);

                    Set tags = new LinkedHashSet();
                    n_2 networkType = n_2.CONNECTED;
                    g_2.e(networkType, "networkType");
                    Set contentUriTriggers = Build.VERSION.SDK_INT >= 24 ? j.i.g_2.r(tags) : m_2.b;
                    d_2 requirements = new d_2(networkType, false, false, false, false, -1L, -1L, contentUriTriggers);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("pushMessage", msg);
                    e_2 inputData = new e_2(map);
                    e_2.h(inputData);
                    w.a requestBuilder = new o.a(DingiWorkerBack2Front.class);
                    g_2.e(requirements, "constraints");
                    requestBuilder.c.j_3 = requirements;
                    g_2.e(inputData, "inputData");
                    requestBuilder.c.e_4 = inputData;
                    o workRequest = (o) requestBuilder.a();
                    f0.b(MyApplication.appContext).a(workRequest);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Acknowledge the message to the server
                SocketManager.this.socket.a("receipt", objects[1]);
            }
        });
        this.socket.c("error", new h.a.c.a.a_2() {
            @Override
            public final void call(Object... objects) {
                Object[] args = {objects[0].toString()};
                try {
                    String message = "";
                    for (int i = 0; i < args.length; i++) {
                        Object arg = args[i];
                        if (arg != null) {
                            message += "   " + arg.toString();
                        }
                    }
                    Log.e("ALEXDOE", message);

                } catch (Exception ignored) {
                }
                try {
                    JSONObject json = new JSONObject(objects[0].toString());
                    t.W(json, "statusCode", 400);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

    }

    public final void connect(SocketManager dingiConnection) {
        // Only connect when logged in and some network is connected
        if (MyApplication.preferences.getToken() == null)
            return;

        ConnectivityManager cm = (ConnectivityManager) MyApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;

        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    NetworkInfo networkInfo = netInfo[i];
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        isConnected = true;
                        break;
                    }
                }
            }
        }

        if (!isConnected)
            return;

        b.a options = new b.a();
        options.b = "/driverSocket";
        options.B = true;
        options.s = true;
        options.t = 30;
        options.u = 10000L;
        options.A = 60000L;

        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-auth-token", MyApplication.preferences.getToken());
        options.z = headers;

        try {
            dingiConnection.socket = b.a("http://socket.example:8081", options);
            h.a.g.a.a(new h.a.b.m_2(dingiConnection.socket));
            DebugLog.log("socket connected :)");

            registerListeners();

        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }

    }

    public final void closeSocket() {
        try {
            if (instance.socket != null) {
                clearListeners();

                k_2 cur = instance.socket;
                h.a.g.a.a(new p(cur));
                cur = instance.socket;
                h.a.g.a.a(new p(cur));
            }
            instance.socket = null;
            DebugLog.log("socket connection closed");
            DebugLog.log("MA_SOCKET", new Object[]{"tryDisconnect"});

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        getInstance();
    }


}
