/*
 * Stand-in for the app's web API, which can't be had here: a small HTTP server on this machine
 * (the JDK's HttpServer) that answers the app's calls from the data in stubs/server/data/*.json,
 * which the calls that add, edit or delete change in memory. Each area's answers live in its own
 * class (HomeActions, ...), registered in the constructor.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {

    /** One server action (family A): its values in the order the app sends them. */
    public interface Action {
        Object answer(List<String> args) throws JSONException;
    }

    /** One plain address (families B and C): its query and form parameters by name. */
    public interface Route {
        Object answer(Map<String, String> params, Request request) throws JSONException;
    }

    /** What a route may need beyond its parameters: method, raw body and headers. */
    public static class Request {
        public String method;
        public byte[] body;
        public Map<String, List<String>> headers;
    }

    public final JSONObject db = new JSONObject();
    public final Map<String, Action> actions = new HashMap<>();
    public final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    public StubServer() throws IOException, JSONException {
        Path dir = Paths.get(System.getProperty("stub.data", "stubs/server/data"));
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
            for (Path file : files) {
                JSONObject part = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    db.put(key, part.get(key));
                }
            }
        }
        HomeActions.register(this);
        CourseDetailActions.register(this);
        TrendingActions.register(this);
        LectureActions.register(this);
        DiscussionActions.register(this);
        QuestionActions.register(this);
        BusinessActions.register(this);
    }

    /** Starts on 127.0.0.1 at the port (0 picks a free one). */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    /** The base URL that AppConfig.setBaseUrl takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The address of an image that the server draws, one colour per name. */
    public String image(String name) {
        return name == null || name.isEmpty() ? "" : baseUrl() + "img/" + name + ".png";
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.headers = exchange.getRequestHeaders();
            request.body = readAll(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(request.body, StandardCharsets.UTF_8), params);
            }
            // the app's addresses hold "//", which URI would read as an authority: split by hand
            String path = exchange.getRequestURI().toString().replaceFirst("^[a-z]+://[^/]+", "")
                    .split("\\?", 2)[0].replaceAll("/+", "/");
            Object answer;
            if (path.startsWith("/img/")) {
                type = "image/png";
                out = png(path.substring(5));
                answer = null;
            } else if (path.equals("/api-droid/action")) {
                Action action = actions.get(params.get("action"));
                if (action == null) throw new IllegalArgumentException("unknown action " + params.get("action"));
                List<String> args = new java.util.ArrayList<>();
                for (int i = 0; params.containsKey("arg" + i); i++) args.add(params.get("arg" + i));
                answer = action.answer(args);
                out = null;
            } else {
                Route route = routes.get(path);
                if (route == null) throw new IllegalArgumentException("unknown path " + path);
                answer = route.answer(params, request);
                out = null;
            }
            if (answer instanceof byte[]) {
                type = "application/octet-stream";
                out = (byte[]) answer;
            } else if (answer != null) {
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = e instanceof IllegalArgumentException ? 404 : 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- helpers for the action classes ----

    /** {"status":"true","result":result} */
    public static JSONObject ok(Object result) throws JSONException {
        return new JSONObject().put("status", "true").put("result", result);
    }

    public static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", "false").put("status_msg", message);
    }

    public JSONArray table(String name) throws JSONException {
        if (!db.has(name)) db.put(name, new JSONArray());
        return db.getJSONArray(name);
    }

    /** The first row of the table whose field equals the value, or null. */
    public JSONObject find(String table, String field, String value) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString(field).equals(value)) return row;
        }
        return null;
    }

    /** A new id for the table: one more than the largest numeric id in it. */
    public String nextId(String table) throws JSONException {
        JSONArray rows = table(table);
        int max = 0;
        for (int i = 0; i < rows.length(); i++) {
            try {
                max = Math.max(max, Integer.parseInt(rows.getJSONObject(i).optString("id")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    public static String arg(List<String> args, int i) {
        return i < args.size() ? args.get(i) : "";
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                into.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    /** A 64x64 PNG of one colour, taken from the name. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        int w = 64, h = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
