/*
 * Builds a multipart/form-data body in memory: the user_id and access_token fields first, then the
 * file part with its raw bytes, then the closing boundary, with parts separated by CRLF. Volley
 * sends it as an uncached POST. The reply is decoded as UTF-8 text and handed to the listener on
 * delivery.
 */
package app.common.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Uploads one file as a multipart POST: the file under partName, and the fields user_id and
 * access_token. Delivers the answer's body.
 */
public class FileUploadRequest extends Request<String> {
    /**
     * Fixed once per process when the class loads, so every upload shares it. It must not occur
     * inside the file bytes, or the parts split in the wrong place.
     */
    private static final String BOUNDARY = "----upload" + Long.toHexString(System.nanoTime());

    private final Response.Listener<String> listener;
    private final File file;
    private final String partName, userId, accessToken;

    public FileUploadRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                             File file, String partName, String userId, String accessToken) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.file = file;
        this.partName = partName;
        this.userId = userId;
        this.accessToken = accessToken;
        // Upload answers are never taken from or stored in Volley's cache.
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            field(body, "user_id", userId);
            field(body, "access_token", accessToken);
            write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + partName + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            // The whole file is read into memory before sending, so its size counts against the
            // heap.
            body.write(Files.readAllBytes(file.toPath()));
            write(body, "\r\n--" + BOUNDARY + "--\r\n");
            return body.toByteArray();
        } catch (IOException e) {
            // getBody may throw only AuthFailureError, so read failures are wrapped in one and
            // Volley treats the request as failed.
            throw new AuthFailureError("cannot read " + file, e);
        }
    }

    private static void field(ByteArrayOutputStream body, String name, String value) throws IOException {
        // A null value is written as the text "null" by string concatenation.
        write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n");
    }

    private static void write(ByteArrayOutputStream body, String text) throws IOException {
        body.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body is decoded as UTF-8, whatever charset the response headers name.
        String text = new String(response.data, StandardCharsets.UTF_8);
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
