/*
 * Wraps an ApiRequest as a Volley request. Headers are read from the ApiRequest on each send, and
 * the params of any non-GET method become a UTF-8 JSON object body. The raw reply is decoded as
 * UTF-8 and delivered to the listener.
 */
package app.course.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The Volley request of an ApiRequest: its headers, and its params as a JSON body for non-GET. */
public class HttpRequest extends Request<String> {
    public final ApiRequest request;
    private final Response.Listener<String> listener;

    public HttpRequest(ApiRequest request, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.request = request;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return request.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        // Declared as JSON for every method, including GET, which sends no body.
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        if (request.httpMethod == HttpMethod.get) return null;
        // Params {"id": "7"} become the bytes of {"id":"7"}; an empty map gives {}.
        return new JSONObject(request.getParamsOrEmpty()).toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body = new String(response.data, StandardCharsets.UTF_8);
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
