/*
 * Builds and sends HTTP requests with OkHttp through fluent setup. create() stores the url in a
 * new instance, addParam collects values in a JSONObject, and get, post2, put2 or uploadFile build
 * the final url and a Request.Builder, then call sendRequest. sendRequest applies stored headers,
 * builds a fresh OkHttpClient with the configured timeouts and enqueues the call with this object
 * as callback. onComplete runs on the calling or OkHttp thread, while onSuccess and onError are
 * posted to the main looper. Each error hands back retryAction.
 */
package app.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient implements okhttp3.Callback {
    /**
     * Each create() replaces this field.
     */
    public static HttpClient instance;
    /**
     * Content type of the post2 and put2 bodies.
     */
    public MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public Request.Builder requestBuilder;
    /**
     * Appended after the body string in the onSuccess args.
     */
    public Object[] extraArgs;
    /**
     * When non-null these replace every header on the request; sendRequest(true) clears the field
     * for good.
     */
    public Headers headers = null;
    public String url = null;
    public HttpListener listener = null;
    public JSONObject params = null;
    /**
     * Added after the url's path by buildUrl for every request method.
     */
    public ArrayList<String> pathSegments = null;
    public Call call;
    /**
     * Timeouts are in seconds and are read each time sendRequest builds a client.
     */
    public int connectTimeout = 30;
    public int writeTimeout = 30;
    public int readTimeout = 30;
    /**
     * A retry resends the last built request with its headers.
     */
    public Runnable retryAction = new Runnable() {
        @Override
        public void run() {
            // requestBuilder is replaced by every get, post2, put2 or uploadFile, so running this
            // after a later request resends that later one.
            sendRequest(false);
        }
    };

    public static HttpClient create(Context context, String url) {
        instance = new HttpClient();
        instance.url = url;
        return instance;
    }

    public HttpClient addParam(String key, Object value) {
        // Created on first use, so params stays null until a value is added.
        if (params == null) {
            params = new JSONObject();

        }
        try {
            // A repeated key replaces its earlier value.
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public void get() {
        url = buildUrl(true);
        if (url == null) {
            return;
        }
        requestBuilder = new Request.Builder().url(url);
        sendRequest(false);
    }

    public final String buildUrl(boolean includeParams) {
        // HttpUrl.parse gives null for a malformed or non-http(s) url.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            // A url that cannot be parsed gives no call; the listener hears 100.
            failBeforeCall(new IllegalArgumentException("unexpected url: " + url));
            return null;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        // Body methods pass false, so their params go in the JSON body instead of the query.
        if (params != null && includeParams) {
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    // A key whose value getString rejects is printed and skipped.
                    urlBuilder.addQueryParameter(key, params.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (pathSegments != null) {
            for (String seg : pathSegments) {
                // addPathSegment percent-encodes the segment, so a '/' inside it becomes %2F, not
                // a new level.
                urlBuilder.addPathSegment(seg);
            }
        }
        return urlBuilder.build().toString();
    }

    public final void log(String message) {
        Log.d("c", "====> " + message);
    }

    public void post2() {
        url = buildUrl(false);
        if (url == null) {
            return;
        }
        if (params == null) {
            // With no params the body is "{}".
            params = new JSONObject();
        }
        log(params.toString());
        RequestBody bodyReq = RequestBody.create(jsonMediaType, params.toString());
        requestBuilder = new Request.Builder().url(url).post(bodyReq);
        sendRequest(false);
    }

    public void put2() {
        url = buildUrl(false);
        if (url == null) {
            return;
        }
        if (params == null) {
            params = new JSONObject();
        }
        RequestBody bodyReq = RequestBody.create(jsonMediaType, params.toString());
        requestBuilder = new Request.Builder().url(url).put(bodyReq);
        sendRequest(false);
    }

    /**
     * Passing true drops the stored headers for later requests too, not just this one.
     */
    public final void sendRequest(boolean ignoreHeaders) {
        if (ignoreHeaders) {
            headers = null;
        }
        try {
            Request request;
            if (headers != null) {
                request = requestBuilder.headers(headers).build();
            } else {
                request = requestBuilder.build();
            }

            log("request url : " + request.url().toString());
            log("request params : " + params);
            log("request headers : " + headers);
            log("request method : " + request.method());

            // Each request gets its own client, bypassing any system proxy.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY);

            call = builder.connectTimeout(connectTimeout, TimeUnit.SECONDS).
                    writeTimeout(writeTimeout, TimeUnit.SECONDS).
                    readTimeout(readTimeout, TimeUnit.SECONDS).build().newCall(request);

            // enqueue returns at once; onFailure or onResponse follows on an OkHttp thread.
            call.enqueue(this);
        } catch (Exception e) {
            // Any exception while building or enqueuing, such as a null requestBuilder, is
            // reported like a bad url, with code 100.
            failBeforeCall(e);
        }
    }

    private void failBeforeCall(Exception e) {
        // Without a listener, failures are only logged, if at all.
        if (listener != null) {
            listener.onComplete();
            notifyFailure(100, null, e);
        }
    }

    /**
     * onError is always posted to the main looper.
     */
    public final void notifyFailure(int code, Object data, Exception e) {
        // The listener is captured now, so replacing the field later does not redirect this posted
        // error.
        final HttpListener l = listener;
        if (l != null) {
            // data is typed Object, so it arrives as a one-element args array, holding null when
            // no body exists.
            new Handler(Looper.getMainLooper()).post(() -> l.onError(code, e, retryAction, data));
        }
    }

    public void uploadFile(String key, File file) {
        this.url = buildUrl(false);
        if (this.url == null) {
            return;
        }
        // The file part is always labelled image/jpeg, whatever the file holds; key names the form
        // field.
        MultipartBody requestBody = new MultipartBody
                .Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        requestBuilder = new Request.Builder().url(url).post(requestBody);
        this.sendRequest(false);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.call = call;
        // Every IOException is reported as 408, whatever its cause. onComplete runs before
        // onError; onError is posted to the main thread.
        log("request failed : " + " The requested URL can't be Reached The service took too long to respond.");
        if (listener != null) {
            listener.onComplete();
            notifyFailure(HttpURLConnection.HTTP_CLIENT_TIMEOUT, null, e);
        }
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        this.call = call;
        if (listener != null) {
            listener.onComplete();
            try {
                // The whole body is read and closed here on the OkHttp thread; only the string is
                // posted to the main thread.
                final String bodyString = response.body().string();
                log("request result : " + bodyString);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            // With extraArgs {"id", 5} args becomes {body, "id", 5}; with null
                            // extraArgs it is {body}.
                            Object[] args = new Object[1];
                            if (extraArgs != null) {
                                args = new Object[extraArgs.length + 1];
                                args[0] = bodyString;
                                for (int i = 0; i < extraArgs.length; i++) {
                                    args[i + 1] = extraArgs[i];
                                }
                            }
                            // Also fills the single slot when extraArgs is null.
                            args[0] = bodyString;
                            listener.onSuccess(HttpClient.this.retryAction, args);

                        } else {
                            // Codes outside 200–299 end here, with the body text passed as the
                            // error data.
                            notifyFailure(response.code(), bodyString, new Exception("request unsuccessfully"));
                        }
                    }
                });

            } catch (IOException e) {
                // A body read failure carries the HTTP status, after onComplete has already run.
                notifyFailure(response.code(), null, e);
            }
        }
    }

    /**
     * A class with empty methods, so callers override only the callbacks they need.
     */
    public static class HttpListener {
        public void onComplete() {
        }

        public void onSuccess(Runnable retryAction, Object... args) {
        }

        public void onError(int errorCode, Exception exception, Runnable retryAction, Object... args) {
        }
    }


}
