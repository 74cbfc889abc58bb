/*
 * Part of the web API stand-in (see StubServer): questions and answers. Lists, details, answers,
 * categories, asking/editing/deleting a question, adding an answer and uploading a file, all from
 * and into the tables questions, question_answers, question_categories, question_sub_categories
 * and question_files (stubs/server/data/questions.json).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionActions {

    static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        // page_no, search_text, and (My questions) user_id
        s.routes.put("/api-droid/questions/list", (p, r) -> {
            String userId = p.getOrDefault("user_id", "");
            String search = p.getOrDefault("search_text", "").toLowerCase();
            List<JSONObject> rows = new ArrayList<>();
            JSONArray all = s.table("questions");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject q = all.getJSONObject(i);
                if (!userId.isEmpty() && !q.getString("user_id").equals(userId)) continue;
                if (!(q.getString("title") + " " + q.getString("description")).toLowerCase().contains(search)) continue;
                rows.add(q);
            }
            int page = Integer.parseInt(p.getOrDefault("page_no", "0"));
            JSONArray result = new JSONArray();
            for (int i = page * PAGE_SIZE; i < Math.min(rows.size(), (page + 1) * PAGE_SIZE); i++) result.put(row(s, rows.get(i)));
            return status(true).put("result", new JSONObject().put("result", result));
        });
        // question_id, type (1 = show, 2 = count a view)
        s.routes.put("/api-droid/questions/details", (p, r) -> {
            JSONObject q = s.find("questions", "id", p.get("question_id"));
            if (q == null) return status(false).put("result", new JSONArray());
            if ("2".equals(p.get("type"))) q.put("views", String.valueOf(Integer.parseInt(q.getString("views")) + 1));
            return status(true).put("result", new JSONArray().put(details(s, q)));
        });
        // the form for editing: the details plus the category ids
        s.routes.put("/api-droid/questions/edit", (p, r) -> {
            JSONObject q = s.find("questions", "id", p.get("question_id"));
            if (q == null) return status(false).put("result", new JSONArray());
            return status(true).put("result", new JSONArray().put(details(s, q)
                    .put("cat_id", q.getString("cat_id")).put("sub_cat_id", q.getString("sub_cat_id"))));
        });
        // question_id, page_no: oldest first
        s.routes.put("/api-droid/questions/answers", (p, r) -> {
            int page = Integer.parseInt(p.getOrDefault("page_no", "0"));
            JSONArray answers = s.table("question_answers");
            JSONArray result = new JSONArray();
            int n = 0;
            for (int i = 0; i < answers.length(); i++) {
                JSONObject a = answers.getJSONObject(i);
                if (!a.getString("question_id").equals(p.get("question_id"))) continue;
                if (n++ / PAGE_SIZE != page) continue;
                JSONObject user = s.find("users", "id", a.getString("user_id"));
                result.put(new JSONObject().put("answer_id", a.getInt("id")).put("user_id", a.getInt("user_id"))
                        .put("user_image", userImage(s, user)).put("user_name", HomeActions.userName(user))
                        .put("created_date", a.getString("created")).put("answer_text", a.getString("text")));
            }
            return status(true).put("result", result);
        });
        // form: user_id, question_id, reply_text
        s.routes.put("/api-droid/questions/add_answer", (p, r) -> {
            JSONObject q = s.find("questions", "id", p.get("question_id"));
            if (q == null || s.find("users", "id", p.getOrDefault("user_id", "")) == null || p.getOrDefault("reply_text", "").trim().isEmpty()) {
                return status(false).put("message", "Cannot add the answer");
            }
            s.table("question_answers").put(new JSONObject().put("id", s.nextId("question_answers"))
                    .put("question_id", q.getString("id")).put("user_id", p.get("user_id"))
                    .put("text", p.get("reply_text")).put("created", LocalDate.now().toString()));
            return status(true);
        });
        // form: user_id, question_id; only the asker may delete
        s.routes.put("/api-droid/questions/delete", (p, r) -> {
            JSONObject q = s.find("questions", "id", p.get("question_id"));
            if (q == null || !q.getString("user_id").equals(p.get("user_id"))) return status(false);
            remove(s.table("questions"), "id", q.getString("id"));
            remove(s.table("question_answers"), "question_id", q.getString("id"));
            return status(true);
        });
        s.routes.put("/api-droid/questions/categories", (p, r) -> {
            JSONArray result = new JSONArray();
            JSONArray rows = s.table("question_categories");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject c = rows.getJSONObject(i);
                result.put(new JSONObject().put("cat_id", c.getString("id")).put("cat_name", c.getString("name")).put("cat_slug", c.getString("slug")));
            }
            return status(true).put("result", result);
        });
        // category_id
        s.routes.put("/api-droid/questions/sub_categories", (p, r) -> {
            JSONArray result = new JSONArray();
            JSONArray rows = s.table("question_sub_categories");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject c = rows.getJSONObject(i);
                if (!c.getString("cat_id").equals(p.get("category_id"))) continue;
                result.put(new JSONObject().put("sub_cat_id", c.getString("id")).put("sub_name", c.getString("name"))
                        .put("sub_slug", c.getString("slug")).put("cat_id", c.getString("cat_id")));
            }
            return status(true).put("result", result);
        });
        // form: user_id, question_title, question_description, category_id, sub_category_id,
        // file_ids ("12,40"), question_id and option ("edit" changes that question, else a new one)
        s.routes.put("/api-droid/questions/ask", (p, r) -> {
            String userId = p.getOrDefault("user_id", "");
            if (s.find("users", "id", userId) == null) return status(false).put("message", "Please sign in");
            JSONObject q;
            if ("edit".equalsIgnoreCase(p.get("option"))) {
                q = s.find("questions", "id", p.get("question_id"));
                if (q == null || !q.getString("user_id").equals(userId)) return status(false).put("message", "Not your question");
            } else {
                q = new JSONObject().put("id", s.nextId("questions")).put("user_id", userId)
                        .put("created", LocalDate.now().toString()).put("views", "0");
                s.table("questions").put(q);
            }
            JSONArray files = new JSONArray();
            for (String id : p.getOrDefault("file_ids", "").split(",")) if (!id.isEmpty()) files.put(id);
            q.put("title", p.get("question_title")).put("description", p.get("question_description"))
                    .put("cat_id", p.get("category_id")).put("sub_cat_id", p.get("sub_category_id")).put("file_ids", files);
            return status(true).put("message", "edit".equalsIgnoreCase(p.get("option")) ? "Question updated" : "Question added");
        });
        // multipart: the file under "qfiles", user_id, access_token
        s.routes.put("/api-droid/questions/upload", (p, r) -> {
            Map<String, String[]> parts = multipart(r);
            String[] file = parts.get("qfiles");
            if (file == null) return status(false).put("message", "No file");
            String id = s.nextId("question_files");
            s.table("question_files").put(new JSONObject().put("id", id).put("user_id", parts.containsKey("user_id") ? parts.get("user_id")[1] : "")
                    .put("filename", file[0]).put("data", Base64.getEncoder().encodeToString(file[1].getBytes(StandardCharsets.ISO_8859_1))));
            return status(true).put("file_id", Integer.parseInt(id));
        });
        // the bytes of an uploaded file
        s.routes.put("/api-droid/questions/file", (p, r) -> {
            JSONObject f = s.find("question_files", "id", p.get("file_id"));
            if (f == null) throw new IllegalArgumentException("no file " + p.get("file_id"));
            return Base64.getDecoder().decode(f.getString("data"));
        });
    }

    static JSONObject status(boolean ok) throws JSONException {
        return new JSONObject().put("status", ok);
    }

    static String userImage(StubServer s, JSONObject user) throws JSONException {
        String image = user == null ? "" : user.getString("image");
        return s.image(image.isEmpty() ? "default_user" : image);
    }

    static String name(StubServer s, String table, String id) throws JSONException {
        JSONObject row = s.find(table, "id", id);
        return row == null ? "" : row.getString("name");
    }

    /** A question as the lists send it. */
    static JSONObject row(StubServer s, JSONObject q) throws JSONException {
        JSONObject user = s.find("users", "id", q.getString("user_id"));
        int answers = 0;
        JSONArray rows = s.table("question_answers");
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getString("question_id").equals(q.getString("id"))) answers++;
        return new JSONObject().put("question_id", q.getInt("id")).put("user_id", q.getInt("user_id"))
                .put("user_image", userImage(s, user)).put("user_name", HomeActions.userName(user))
                .put("question_title", q.getString("title")).put("question_description", q.getString("description"))
                .put("category", name(s, "question_categories", q.getString("cat_id")))
                .put("sub_category", name(s, "question_sub_categories", q.getString("sub_cat_id")))
                .put("answer_count", answers).put("created_date", q.getString("created"));
    }

    /** A question as its page shows it: the row, its views and its files. */
    static JSONObject details(StubServer s, JSONObject q) throws JSONException {
        JSONArray files = new JSONArray();
        JSONArray ids = q.getJSONArray("file_ids");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject f = s.find("question_files", "id", ids.getString(i));
            if (f == null) continue;
            files.put(new JSONObject().put("file_id", f.getInt("id")).put("filename", f.getString("filename"))
                    .put("file_url_to_download", s.baseUrl() + "api-droid/questions/file?file_id=" + f.getString("id")));
        }
        return row(s, q).put("view_count", q.getString("views")).put("files", files);
    }

    static void remove(JSONArray rows, String field, String value) throws JSONException {
        for (int i = rows.length() - 1; i >= 0; i--) if (rows.getJSONObject(i).getString(field).equals(value)) rows.remove(i);
    }

    /** The parts of a multipart/form-data body by name: {filename or null, content as ISO-8859-1 text}. */
    static Map<String, String[]> multipart(StubServer.Request r) {
        Map<String, String[]> parts = new HashMap<>();
        String type = r.headers.getOrDefault("Content-Type", List.of("")).get(0);
        int at = type.indexOf("boundary=");
        if (at < 0) return parts;
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(at + 9))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = value(head, "name");
            if (name != null) parts.put(name, new String[]{value(head, "filename"), content});
        }
        return parts;
    }

    private static String value(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0) at = head.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int start = at + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }
}
