/*
 * Posts an accept request for one trip code and shows a loading indicator until the request
 * completes. The reply is parsed on the main handler's thread. The outer status says whether the
 * request succeeded, and result.status says whether the trip was accepted. result.message is
 * passed to listener in either case. Only after an outer success does it refresh the driver status
 * through DriverStatusChecker.
 */
package app.driver.status;

import android.content.Context;

import app.helper.AppUtils;

import app.ui.support.NetworkErrorHandler;

import app.session.ServerUrls;

import app.network.HttpClient;

import ir.welvotia.delivery.app.MyApplication;

import org.json.JSONObject;

public class TripAcceptor {
    public Context context;
    public int tripCode;

    /**
     * Called without a null check, so it must be set before the reply arrives.
     */
    public TripAcceptListener listener;

    public TripAcceptor(int tripCode, Context context) {
        this.tripCode = tripCode;
        this.context = context;
    }

    /**
     * The loading indicator shown here is hidden in onComplete.
     */
    public void acceptTrip() {
        AppUtils.showLoading();
        HttpClient hc = HttpClient.create(context, ServerUrls.buildApiUrl("/driver/private/trip/accept"));
        hc.listener = callback;
        hc.addParam("tripCode", tripCode);
        hc.headers = MyApplication.getAuthHeaders();
        hc.post2();
    }

    public HttpClient.HttpListener callback = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(Runnable runnable, final Object... values) {
            // Parsing and the listener calls run on the thread served by mainHandler, not on the
            // thread that delivered the response.
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(values[0].toString());

                        boolean status = AppUtils.getBoolean(object, "status", false);
                        JSONObject result = AppUtils.getJSONObject(object, "result", new JSONObject());
                        String message = AppUtils.getString(result, "message", "");
                        if (status) {
                            // The inner status decides accept or refuse. For example,
                            // {"status":true,"result":{"status":false,"message":"taken"}} calls
                            // onFailure("taken") and still refreshes the status.
                            boolean accepted = AppUtils.getBoolean(result, "status", false);
                            if (accepted) {
                                listener.onSuccess(message);
                            } else {
                                listener.onFailure(message);
                            }
                            new DriverStatusChecker().checkStatus(context);
                        } else {
                            // The outer status is false here: onFailure receives result's message,
                            // or "" if there is none, and no status refresh follows.
                            listener.onFailure(message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onError(int err, Exception e, Runnable runnable, Object... values) {
            // Errors go to the network error handler with the runnable, and listener is not
            // notified.
            new NetworkErrorHandler().handleError(err, runnable);
        }

        @Override
        public void onComplete() {
            // AppUtils.hideLoading is posted to the main thread.
            MyApplication.mainHandler.post(AppUtils::hideLoading);
        }
    };

    public interface TripAcceptListener {
        void onFailure(String message);

        void onSuccess(String message);
    }
}
