package app.course;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** A course request sent as POST, with the action's values as the form body. */
public class PostRequest extends StringRequest {
    public final CourseRequestBase request;

    public PostRequest(CourseRequestBase request, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.request = request;
    }

    @Override
    protected Map<String, String> getParams() {
        if (request instanceof ActionApiRequest) return ((ActionApiRequest) request).getParams();
        return new HashMap<>();
    }
}
