/*
 * Builds and queues one Volley string request for a course endpoint, taking the URL from the
 * subclass's getUrl. load copies the session preferences into prefs and checks connectivity.
 * Online, it wires an error listener and a response listener, both given this object and the
 * caller's callback, then tells progressListener and adds the request to the app-wide queue.
 * Offline, it only shows the no-internet snackbar on rootView.
 */
package app.course;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import common.util.ViewUtils;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import app.common.NetworkUtil;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public abstract class CourseRequestBase {
    public int requestType = -1;
    public View rootView;
    public ProgressListener progressListener;
    public SharedPreferences prefs;

    public void load(Context context, RequestQueue requestQueue, RequestCallback responseListener) {
        // -1 means not set; fall back to method 0
        int method = requestType;
        if (method == -1) method = 0;
        prefs = App.getSession().getPreferences();

        if (NetworkUtil.isNetworkAvailable()) {
            ErrorListener errorListener = new ErrorListener(this, responseListener);
            CourseResponseListener courseResponseListener = new CourseResponseListener(this, responseListener);

            Request<String> request;
            // Only 1 selects POST; any other value gets GET, including the unset -1, which was
            // already mapped to 0, and a value like 2.
            if (method != 1) {
                request = new GetRequest(this, Request.Method.GET, getUrl(), courseResponseListener, errorListener);
            } else {
                request = new PostRequest(this, Request.Method.POST, getUrl(), courseResponseListener, errorListener);
            }

            // The started notice is sent only on the online path, so an offline call never reports
            // a start.
            if (progressListener != null) progressListener.onRequestStarted();

            request.setShouldCache(false);
            App.getInstance().addToRequestQueue(request);
        } else {
            ViewUtils.showSnackbar(rootView, context.getResources().getString(R.string.err_no_internet));
        }
    }

    public abstract String getUrl();
}
