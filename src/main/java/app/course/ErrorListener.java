/*
 * Volley error listener for a CourseRequestBase. It ends the request's progress before the
 * callback sees the error, so a retry started from onError begins with the indicators hidden;
 * either step is skipped when its target is null.
 */
package app.course;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Ends the request's progress, then hands the error to the callback. */
public class ErrorListener implements Response.ErrorListener {
    public final CourseRequestBase request;
    public final RequestCallback callback;

    public ErrorListener(CourseRequestBase request, RequestCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (request.progressListener != null) request.progressListener.onRequestFinished();
        if (callback != null) callback.onError(error);
    }
}
