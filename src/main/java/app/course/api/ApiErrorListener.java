package app.course.api;

import android.util.Log;
import android.view.View;

import b.w.v;

import com.atlas.android.R;

import d.a.b.m;
import d.a.b.p;
import d.a.b.u;

public class ApiErrorListener implements p.a_2 {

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
        public void a(final u error) {
            // This is cleared on the calling thread before the post, so execute can run again even
            // before the UI work below has happened.
            request.inProgress = false;
            request.handler.post(new Runnable() {
                @Override
                public void run() {
                    String errStr = error.toString();
                    try {
                        // The logged text becomes the bytes at error.b.a when they can be read.
                        // Any exception keeps error.toString().
                        errStr = new String(error.b.a);
                    } catch (Exception e) {}
                    Log.e("API", tag + "\t" + errStr);

                    // Errors of type m always get the no-internet message, even when there is a
                    // callback. Other errors go to callback.onError, or to the message when there
                    // is no callback.
                    if (!(error instanceof m)) {
                        if (callback != null) {
                            callback.onError(tag, error);
                        } else {
                            v.a(view, view.getContext().getString(R.string.err_no_internet));
                        }
                    } else {
                        v.a(view, view.getContext().getString(R.string.err_no_internet));
                    }
                    // onLoadingChanged(false) follows every branch whenever a callback exists.
                    if (callback != null) callback.onLoadingChanged(tag, false);
                }
            });
        }
    }
