package app.course;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/** A course request sent as GET; its values are already in the URL. */
public class GetRequest extends StringRequest {
    public final CourseRequestBase request;

    public GetRequest(CourseRequestBase request, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.request = request;
    }
}
