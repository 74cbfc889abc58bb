package app.course.api;

import android.util.Log;
import android.view.View;

import common.util.ViewUtils;

import com.atlas.android.R;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ApiErrorListener implements Response.ErrorListener {

        public final ApiRequest request;
        public final String tag;
        public final ApiCallback callback;
        public final View view;

    public ApiErrorListener(ApiRequest request, String tag, ApiCallback callback, View view) {
            this.request = request;
            this.tag = tag;
            this.callback = callback;
            this.view = view;
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            // This is cleared on the calling thread before the post, so execute can run again even
            // before the UI work below has happened.
            request.inProgress = false;
            request.handler.post(new Runnable() {
                @Override
                public void run() {
                    String errStr = error.toString();
                    try {
                        // The logged text becomes the bytes of error.networkResponse when they can be read.
                        // Any exception keeps error.toString().
                        errStr = new String(error.networkResponse.data);
                    } catch (Exception e) {}
                    Log.e("API", tag + "\t" + errStr);

                    // A NoConnectionError always gets the no-internet message, even when there is a
                    // callback. Other errors go to callback.onError, or to the message when there
                    // is no callback.
                    if (!(error instanceof NoConnectionError)) {
                        if (callback != null) {
                            callback.onError(tag, error);
                        } else {
                            ViewUtils.showSnackbar(view, view.getContext().getString(R.string.err_no_internet));
                        }
                    } else {
                        ViewUtils.showSnackbar(view, view.getContext().getString(R.string.err_no_internet));
                    }
                    // onLoadingChanged(false) follows every branch whenever a callback exists.
                    if (callback != null) callback.onLoadingChanged(tag, false);
                }
            });
        }
    }
