package app.course.api;

import com.android.volley.VolleyError;

/** Receives the answer of an ApiRequest; tag is the request's class name. */
public interface ApiCallback {
    void onSuccess(String tag, String response);

    void onError(String tag, VolleyError error);

    void onLoadingChanged(String tag, boolean loading);
}
