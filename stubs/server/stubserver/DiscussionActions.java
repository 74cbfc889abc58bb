/*
 * Part of the web API stand-in (see StubServer): an enrolled course's discussions, their replies
 * and its announcements (tables discussions, replies, announcements in data/discussions.json).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers action handlers for discussions, replies and announcements that change the server's
 * shared tables. Editing or deleting a discussion or reply needs own, which matches the row's
 * user_id to the caller; announcement changes need isOwner, the course's author_id. discussions
 * keeps a course's rows whose lowercased title plus content holds the key, so an empty key keeps
 * all. lectureOrder counts a course's lectures across sections: after a three-lecture first
 * section, the second lecture of the next is "Lecture 5", and an unknown id gives "". Deleting a
 * discussion also removes its replies, scanning backwards so removals skip no row.
 */
public class DiscussionActions {

    static void register(StubServer s) {
        // VIEW_DISCUSSIONS: course_id, user_id
        s.actions.put("VIEW_DISCUSSIONS", args -> {
            String courseId = StubServer.arg(args, 0);
            JSONArray lectures = new JSONArray();
            JSONObject course = s.find("courses", "id", courseId);
            JSONArray sections = course == null ? new JSONArray() : course.getJSONArray("sections");
            for (int i = 0; i < sections.length(); i++) {
                JSONArray rows = sections.getJSONObject(i).getJSONArray("lectures");
                for (int j = 0; j < rows.length(); j++) {
                    JSONObject lecture = rows.getJSONObject(j);
                    lectures.put(new JSONObject().put("lecture_id", lecture.getString("id"))
                            .put("lecture_name", lecture.getString("name"))
                            .put("lecture_order", lectureOrder(s, lecture.getString("id"))));
                }
            }
            return StubServer.ok(discussions(s, courseId, "")).put("lecture", lectures);
        });
        // SEARCH_DISCUSSIONS: course_id, user_id, key (title or text holds it, any case)
        s.actions.put("SEARCH_DISCUSSIONS", args ->
                StubServer.ok(discussions(s, StubServer.arg(args, 0), StubServer.arg(args, 2).toLowerCase())));
        // ADD_DISCUSSION: course_id, user_id, title, content, lecture_id (the tab sends the texts URL-encoded)
        s.actions.put("ADD_DISCUSSION", args -> {
            String id = s.nextId("discussions");
            s.table("discussions").put(new JSONObject().put("id", id)
                    .put("course_id", StubServer.arg(args, 0))
                    .put("user_id", StubServer.arg(args, 1))
                    .put("title", decode(StubServer.arg(args, 2)))
                    .put("content", decode(StubServer.arg(args, 3)))
                    .put("lecture_id", StubServer.arg(args, 4))
                    .put("added_date", now()));
            return StubServer.ok(new JSONArray().put(new JSONObject().put("discussion_id", id)));
        });
        // EDIT_DISCUSSION: course_id, user_id, discussion_id, title, content
        s.actions.put("EDIT_DISCUSSION", args -> {
            JSONObject row = own(s, "discussions", StubServer.arg(args, 2), StubServer.arg(args, 1));
            if (row == null) return StubServer.fail("not yours");
            row.put("title", StubServer.arg(args, 3)).put("content", StubServer.arg(args, 4));
            return new JSONObject().put("status", "true");
        });
        // VIEW_REPLY: course_id, discussion_id
        s.actions.put("VIEW_REPLY", args -> {
            JSONArray result = new JSONArray();
            JSONArray replies = s.table("replies");
            for (int i = 0; i < replies.length(); i++) {
                JSONObject reply = replies.getJSONObject(i);
                if (!reply.getString("discussion_id").equals(StubServer.arg(args, 1))) continue;
                JSONObject user = s.find("users", "id", reply.getString("user_id"));
                result.put(new JSONObject().put("user_id", reply.getString("user_id"))
                        .put("user_name", HomeActions.userName(user))
                        .put("user_image", user == null ? "" : s.image(user.getString("image")))
                        .put("reply_txt", reply.getString("text"))
                        .put("reply_id", reply.getString("id"))
                        .put("reply_time", reply.getString("time")));
            }
            return StubServer.ok(result);
        });
        // ADD_REPLY: course_id, user_id, discussion_id, reply_text
        s.actions.put("ADD_REPLY", args -> {
            if (s.find("discussions", "id", StubServer.arg(args, 2)) == null) return StubServer.fail("no such discussion");
            String id = s.nextId("replies");
            s.table("replies").put(new JSONObject().put("id", id)
                    .put("discussion_id", StubServer.arg(args, 2))
                    .put("user_id", StubServer.arg(args, 1))
                    .put("text", StubServer.arg(args, 3))
                    .put("time", now()));
            return StubServer.ok(new JSONArray().put(new JSONObject().put("reply_id", id)));
        });
        // EDIT_REPLY: course_id, user_id, reply_id, reply_text
        s.actions.put("EDIT_REPLY", args -> {
            JSONObject row = own(s, "replies", StubServer.arg(args, 2), StubServer.arg(args, 1));
            if (row == null) return StubServer.fail("not yours");
            row.put("text", StubServer.arg(args, 3));
            return new JSONObject().put("status", "true");
        });
        // DEL_DIS_REPLY: type ("discussion" or "reply"), user_id, id; a discussion takes its replies along
        s.actions.put("DEL_DIS_REPLY", args -> {
            boolean discussion = StubServer.arg(args, 0).equals("discussion");
            String id = StubServer.arg(args, 2);
            JSONObject row = own(s, discussion ? "discussions" : "replies", id, StubServer.arg(args, 1));
            if (row == null) return StubServer.fail("not yours");
            remove(s.table(discussion ? "discussions" : "replies"), "id", id);
            if (discussion) remove(s.table("replies"), "discussion_id", id);
            return new JSONObject().put("status", "true");
        });

        // ANNOUNCEMENTS: course_id, user_id (is_owner "1" for the course's author)
        s.actions.put("ANNOUNCEMENTS", args -> {
            String courseId = StubServer.arg(args, 0);
            String owner = isOwner(s, courseId, StubServer.arg(args, 1)) ? "1" : "0";
            JSONArray result = new JSONArray();
            JSONArray rows = s.table("announcements");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (!row.getString("course_id").equals(courseId)) continue;
                JSONObject user = s.find("users", "id", row.getString("user_id"));
                result.put(new JSONObject().put("user_name", HomeActions.userName(user))
                        .put("user_image", user == null ? "" : s.image(user.getString("image")))
                        .put("description", row.getString("description"))
                        .put("is_owner", owner)
                        .put("data", row.getString("date"))
                        .put("announcement_id", row.getString("id")));
            }
            return StubServer.ok(result);
        });
        // ADD_ANNOUNCEMENT: course_id, user_id, description (the owner only)
        s.actions.put("ADD_ANNOUNCEMENT", args -> {
            if (!isOwner(s, StubServer.arg(args, 0), StubServer.arg(args, 1))) return StubServer.fail("not the owner");
            s.table("announcements").put(new JSONObject().put("id", s.nextId("announcements"))
                    .put("course_id", StubServer.arg(args, 0))
                    .put("user_id", StubServer.arg(args, 1))
                    .put("description", StubServer.arg(args, 2))
                    .put("date", now().substring(0, 10)));
            return new JSONObject().put("status", "true");
        });
        // EDIT_ANNOUNCEMENT: announcement_id, user_id, description
        s.actions.put("EDIT_ANNOUNCEMENT", args -> {
            JSONObject row = ownedAnnouncement(s, StubServer.arg(args, 0), StubServer.arg(args, 1));
            if (row == null) return StubServer.fail("not the owner");
            row.put("description", StubServer.arg(args, 2));
            return new JSONObject().put("status", "true");
        });
        // DEL_ANNOUNCEMENT: announcement_id, user_id
        s.actions.put("DEL_ANNOUNCEMENT", args -> {
            if (ownedAnnouncement(s, StubServer.arg(args, 0), StubServer.arg(args, 1)) == null) return StubServer.fail("not the owner");
            remove(s.table("announcements"), "id", StubServer.arg(args, 0));
            return new JSONObject().put("status", "true");
        });
    }

    /** The course's discussions, those whose title or text holds key ("" = all), as the lists send them. */
    static JSONArray discussions(StubServer s, String courseId, String key) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray rows = s.table("discussions");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (!row.getString("course_id").equals(courseId)) continue;
            if (!(row.getString("title") + "\n" + row.getString("content")).toLowerCase().contains(key)) continue;
            JSONObject user = s.find("users", "id", row.getString("user_id"));
            int replies = 0;
            JSONArray all = s.table("replies");
            for (int j = 0; j < all.length(); j++) {
                if (all.getJSONObject(j).getString("discussion_id").equals(row.getString("id"))) replies++;
            }
            String lectureId = row.getString("lecture_id");
            JSONObject lecture = lecture(s, lectureId);
            result.put(new JSONObject().put("user_id", row.getString("user_id"))
                    .put("user_name", HomeActions.userName(user))
                    .put("user_image", user == null ? "" : s.image(user.getString("image")))
                    .put("discussion_id", row.getString("id"))
                    .put("discussion_title", row.getString("title"))
                    .put("discussion_cmt", row.getString("content"))
                    .put("added_date", row.getString("added_date"))
                    .put("reply_count", String.valueOf(replies))
                    .put("lecture_number", lectureOrder(s, lectureId).replace("Lecture ", ""))
                    .put("lecture_name", lecture == null ? "" : lecture.getString("name"))
                    .put("lecture_order", lectureOrder(s, lectureId)));
        }
        return result;
    }

    /** "Lecture n", n counting the lectures of the lecture's course from 1. */
    static String lectureOrder(StubServer s, String lectureId) throws JSONException {
        JSONArray courses = s.table("courses");
        for (int c = 0; c < courses.length(); c++) {
            int n = 0;
            JSONArray sections = courses.getJSONObject(c).getJSONArray("sections");
            for (int i = 0; i < sections.length(); i++) {
                JSONArray lectures = sections.getJSONObject(i).getJSONArray("lectures");
                for (int j = 0; j < lectures.length(); j++) {
                    n++;
                    if (lectures.getJSONObject(j).getString("id").equals(lectureId)) return "Lecture " + n;
                }
            }
        }
        return "";
    }

    static JSONObject lecture(StubServer s, String lectureId) throws JSONException {
        JSONArray courses = s.table("courses");
        for (int c = 0; c < courses.length(); c++) {
            JSONArray sections = courses.getJSONObject(c).getJSONArray("sections");
            for (int i = 0; i < sections.length(); i++) {
                JSONArray lectures = sections.getJSONObject(i).getJSONArray("lectures");
                for (int j = 0; j < lectures.length(); j++) {
                    if (lectures.getJSONObject(j).getString("id").equals(lectureId)) return lectures.getJSONObject(j);
                }
            }
        }
        return null;
    }

    /** The row of the table with the id, if the user wrote it. */
    static JSONObject own(StubServer s, String table, String id, String userId) throws JSONException {
        JSONObject row = s.find(table, "id", id);
        return row != null && row.getString("user_id").equals(userId) ? row : null;
    }

    static boolean isOwner(StubServer s, String courseId, String userId) throws JSONException {
        JSONObject course = s.find("courses", "id", courseId);
        return course != null && course.getString("author_id").equals(userId);
    }

    /** The announcement, if the user owns its course. */
    static JSONObject ownedAnnouncement(StubServer s, String id, String userId) throws JSONException {
        JSONObject row = s.find("announcements", "id", id);
        return row != null && isOwner(s, row.getString("course_id"), userId) ? row : null;
    }

    static void remove(JSONArray rows, String field, String value) throws JSONException {
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (rows.getJSONObject(i).getString(field).equals(value)) rows.remove(i);
        }
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return text;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
