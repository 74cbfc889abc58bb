/*
 * Volley success listener for an ApiRequest and the counterpart of LoadingStartedNotifier. It
 * clears inProgress even without a callback, then reports the body and afterwards loading false,
 * both under the same tag.
 */
package app.course.api;

import com.android.volley.Response;

/** Hands an ApiRequest's body to its callback and ends its loading state. */
public class ApiResponseListener implements Response.Listener<String> {
    public final ApiRequest request;
    public final String tag;
    public final ApiCallback callback;

    public ApiResponseListener(ApiRequest request, String tag, ApiCallback callback) {
        this.request = request;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        request.inProgress = false;
        if (callback != null) {
            callback.onSuccess(tag, response);
            callback.onLoadingChanged(tag, false);
        }
    }
}
