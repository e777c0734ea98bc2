/*
 * Keeps one shared socket.io connection, opened only when a token is stored and some network
 * reports connected. getInstance creates the instance, connects it when its socket is null, or
 * closes a socket that is not connected. Closing then calls getInstance again, which finds the
 * socket null and connects anew. connect builds the options, opens the socket and registers the
 * handlers. Pushed "message" events go to a network-bound background worker and are answered with
 * a "receipt" emit.
 */
package app.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import app.helper.AppUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import app.helper.DebugLog;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.webSocket.DingiWorkerBack2Front;

import java.net.URISyntaxException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {

    /**
     * Shared singleton, assigned only inside getInstance; closeSocket also reads and resets its
     * socket through this field.
     */
    public static SocketManager instance;
    /**
     * Stays null when connect returns early (no token or no connected network), and is reset to
     * null by closeSocket.
     */
    public Socket socket = null;

    /**
     * Connects at once, so a new instance may still hold a null socket if connect's preconditions
     * fail.
     */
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
        } else if (!instance.socket.connected()) {
            DebugLog.log("socket is not connected try reconnect socket :)");
            // closeSocket ends by calling getInstance again, which now sees a null socket and
            // reconnects; the monitor is reentrant, so the nested synchronized call runs on the
            // same thread.
            instance.closeSocket();
        } else {
            DebugLog.log("socket is connected");
        }
        return instance;
    }

    /**
     * Removes only the disconnect, message and error handlers, leaving "connect" in place; any
     * exception, including a null socket, is printed and ignored.
     */
    public final void clearListeners() {
        try {
            this.socket.off("disconnect");
            this.socket.off("message");
            this.socket.off("error");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears first so each of the three events cleared there has a single handler after repeated
     * registration.
     */
    public final void registerListeners() {
        clearListeners();
        this.socket.on("connect", new Emitter.Listener() {
            @Override
            public final void call(Object... objects) {
                DebugLog.log("socket is stable");
            }
        });
        this.socket.on("disconnect", new Emitter.Listener() {
            @Override
            public final void call(Object... objects) {
                DebugLog.log("MA_SOCKET", new Object[]{"disconnect", SocketManager.instance.socket.id(), objects[0].toString()});
            }
        });
        this.socket.on("message", new Emitter.Listener() {
            @Override
            public final void call(Object... objects) {
                // objects[0] is the pushed payload and objects[1] is the value sent back with the
                // receipt below.
                String msg = objects[0].toString();

                // Hand the pushed message to a one-time background worker that needs a connected network
                try {
                    // The catch only covers logging and enqueueing, so the receipt is still
                    // emitted when enqueueing fails.
                    DebugLog.log(msg);

                    // The worker runs only once a connected network is available, and gets the raw
                    // message under the key "pushMessage".
                    WorkManager.getInstance(MyApplication.appContext).enqueue(
                            new OneTimeWorkRequest.Builder(DingiWorkerBack2Front.class)
                                    .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                                    .setInputData(new Data.Builder().putString("pushMessage", msg).build())
                                    .build());

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Acknowledge the message to the server
                SocketManager.this.socket.emit("receipt", objects[1]);
            }
        });
        this.socket.on("error", new Emitter.Listener() {
            @Override
            public final void call(Object... objects) {
                Object[] args = {objects[0].toString()};
                try {
                    // Joins the non-null arguments, each prefixed by three spaces; with the single
                    // argument built above the result is "   " plus the error text.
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
                    // A payload that is not a JSON object throws JSONException, which is printed
                    // and ignored.
                    JSONObject json = new JSONObject(objects[0].toString());
                    AppUtils.getInt(json, "statusCode", 400);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Precondition: a non-empty stored token; otherwise nothing changes and the socket keeps its
     * previous value.
     */
    public final void connect(SocketManager dingiConnection) {
        // Only connect when logged in and some network is connected
        if (MyApplication.preferences.getToken().isEmpty())
            return;

        ConnectivityManager cm = (ConnectivityManager) MyApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;

        if (cm != null) {
            // Counts the device as online as soon as any reported network is in the CONNECTED
            // state.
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

        IO.Options options = new IO.Options();
        options.path = "/driverSocket";
        // forceNew gives each connect call its own connection; reconnection allows 30 attempts
        // spaced 10000 ms apart, about 300 seconds of delays, and each attempt times out after
        // 60000 ms.
        options.forceNew = true;
        options.reconnection = true;
        options.reconnectionAttempts = 30;
        options.reconnectionDelay = 10000L;
        options.timeout = 60000L;

        // The token travels in the socket.io auth payload under "x-auth-token", not as an HTTP
        // header.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-auth-token", MyApplication.preferences.getToken());
        options.auth = headers;

        try {
            // Writes the argument's socket while registerListeners uses this.socket; every call
            // shown passes the same object as the receiver.
            dingiConnection.socket = IO.socket("http://socket.example:8081", options);
            dingiConnection.socket.connect();
            DebugLog.log("socket connected :)");

            registerListeners();

        } catch (URISyntaxException e) {
            // A malformed server URI is rethrown unchecked instead of leaving the socket null.
            throw new RuntimeException(e);
        }

    }

    public final void closeSocket() {
        try {
            if (instance.socket != null) {
                clearListeners();

                instance.socket.disconnect();
                instance.socket.close();
            }
            // Nulling the socket here makes the getInstance call below take the reconnect branch.
            instance.socket = null;
            DebugLog.log("socket connection closed");
            DebugLog.log("MA_SOCKET", new Object[]{"tryDisconnect"});

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        getInstance();
    }


}
