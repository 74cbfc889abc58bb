/*
 * Volley success listener for a CourseRequestBase. It ends the request's progress first, so the
 * screen's indicators are hidden before the callback runs, and then passes the body on; either
 * step is skipped when its target is null.
 */
package app.course;

import com.android.volley.Response;

/** Ends the request's progress, then hands the body to the callback. */
public class CourseResponseListener implements Response.Listener<String> {
    public final CourseRequestBase request;
    public final RequestCallback callback;

    public CourseResponseListener(CourseRequestBase request, RequestCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        if (request.progressListener != null) request.progressListener.onRequestFinished();
        if (callback != null) callback.onResponse(response);
    }
}
