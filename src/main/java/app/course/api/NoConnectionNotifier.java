/*
 * Runs on the main thread after ApiRequest.execute finds the device offline. It shows the
 * no-internet snackbar on view and, when there is a callback, reports a VolleyError with the
 * message "NoConnection" under the request's tag.
 */
package app.course.api;

import android.view.View;

import common.util.ViewUtils;

import com.atlas.android.R;

import com.android.volley.VolleyError;

public class NoConnectionNotifier implements Runnable {
    public final View view;
    public final ApiCallback callback;
    public final String tag;

    public NoConnectionNotifier(ApiRequest request, View view, ApiCallback callback, String tag) {
            this.view = view;
            this.callback = callback;
            this.tag = tag;
    }

    @Override
    public void run() {
            ViewUtils.showSnackbar(view, view.getContext().getString(R.string.err_no_internet));
            if (callback != null) {
                callback.onError(tag, new VolleyError("NoConnection"));
            }
        }
}
