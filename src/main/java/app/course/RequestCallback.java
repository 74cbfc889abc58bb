package app.course;

import com.android.volley.VolleyError;

/** Receives the answer of a CourseRequestBase load. */
public interface RequestCallback {
    void onResponse(String response);

    void onError(VolleyError error);
}
