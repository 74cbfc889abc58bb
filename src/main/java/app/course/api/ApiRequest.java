/*
 * Base for API calls, where subclasses supply getParams and may change httpMethod and url. execute
 * turns these into an HttpRequest whose response and error listeners share this object, a tag
 * taken from the class name, and the caller's callback. inProgress blocks a second execute unless
 * allowConcurrent is set, and the error listener clears it. UI notices go through handler, so they
 * run on the main thread in the order posted. For GET, getUrl turns the params into the query
 * string.
 */
package app.course.api;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.fenleto.expertplus.App;

import app.common.AppConfig;
import app.common.NetworkUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public abstract class ApiRequest {

    /**
     * Bound to the main looper, so the error and notifier work posted here runs on the UI
     * thread.
     */
    public Handler handler = new Handler(App.getInstance().getMainLooper());

    public HttpMethod httpMethod = HttpMethod.get;
    public String url = AppConfig.apiUrl + "user/";
    public boolean inProgress = false;
    public boolean allowConcurrent = false;

    public ApiRequest() {
    }

    public void execute(ApiCallback callback, View view) {
        String tag = getClass().getSimpleName();

        // A blocked call only logs and returns, so the callback hears nothing about it.
        if (this.inProgress && !allowConcurrent) {
            Log.e(tag, "apiCall already in progress");
            return;
        }

        // map the HttpMethod ordinal to the Volley request method
        int volleyMethod;
        // The mapping depends on the declaration order of HttpMethod's constants, so reordering
        // them changes the verb sent. Any ordinal past 4 maps to -1.
        switch (httpMethod.ordinal()) {
            case 0: volleyMethod = Request.Method.GET;  break;
            case 1: volleyMethod = Request.Method.POST;  break;
            case 2: volleyMethod = Request.Method.PUT;  break;
            case 3: volleyMethod = Request.Method.DELETE;  break;
            case 4: volleyMethod = Request.Method.HEAD;  break;
            default: volleyMethod = -1;  break;
        }

        ApiResponseListener responseListener = new ApiResponseListener(this, tag, callback);
        ApiErrorListener errorListener = new ApiErrorListener(this, tag, callback, view);
        HttpRequest request = new HttpRequest(this, volleyMethod, getUrl(), responseListener, errorListener);

        // Sets a 12500 ms initial timeout and one retry. With a backoff multiplier of 1.0, the
        // retry keeps the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(12500, 1, 1.0f));

        request.setShouldCache(false);
        // Being offline does not stop the call. The no-connection notice is posted ahead of the
        // loading-started one, and the request is still queued.
        if (!NetworkUtil.isNetworkAvailable()) {
            Log.e(tag, "device offline");
            handler.post(new NoConnectionNotifier(this, view, callback, tag));
        }
        handler.post(new LoadingStartedNotifier(this, tag, callback));

        // The tag is the subclass's simple name, so every instance of one subclass shares it in
        // the queue.
        App.getInstance().addToRequestQueue(request, tag);
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");

        // The Authorization header is sent only for a logged-in session, as "Bearer " followed by
        // the access token.
        if (App.getSession().isLoggedIn())
            headers.put("Authorization", "Bearer ".concat(App.getSession().getAccessToken()));

        return headers;
    }

    @Override
    public String toString() {
        Map<String, String> headers = getHeaders();
        Map<String, String> params = this.getParamsOrEmpty();

        StringBuilder sb = new StringBuilder();
        sb.append("{ method: ").append(httpMethod.name().toUpperCase()).append(" url: ").append(getUrl()).append(" ");
        sb.append(headers.isEmpty() ? "" : "\n  headers: " + headers + "\n");
        // For GET, the params are left out here because getUrl already puts them in the URL.
        sb.append(params == null || params.isEmpty() || httpMethod == HttpMethod.get ? "" : "\n  params : " + params + "\n");
        sb.append( "}");

        return sb.toString();
    }

    public abstract Map<String, String> getParams();

    /** query params for a GET request contained in url */
    public String getUrl() {
        String result = url;

        if (httpMethod == HttpMethod.get) {
            StringBuilder sb = new StringBuilder(result);
            // i makes the first pair start with '?' and each later pair with '&'. For example,
            // {a=1, b=2} gives url?a=1&b=2, in the map's iteration order.
            int i = 1;
            for (Map.Entry<String, String> e : getParamsOrEmpty().entrySet()) {
                try {
                    String key = e.getKey();
                    String val = e.getValue();
                    sb.append(i == 1 ? "?" + key + "=" + val : "&" + key + "=" + val);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                i++;
            }
            result = sb.toString();
        }

        return result;
    }

    /**
     * A null from getParams becomes an empty map, so getUrl and toString can always iterate over
     * it.
     */
    public final Map<String, String> getParamsOrEmpty() {
        Map<String, String> params = getParams();
        if (params == null) params = new HashMap<>();
        return params;
    }

}
