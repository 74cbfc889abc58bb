/*
 * Part of the web API stand-in (see StubServer): the home screen's lists, and the course summary
 * and lookups that the other areas share.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActions {

    static void register(StubServer s) {
        // FEAT_MOST_LATEST: user_id
        s.actions.put("FEAT_MOST_LATEST", args -> {
            String userId = StubServer.arg(args, 0);
            JSONObject result = new JSONObject();
            for (String list : new String[]{"featured", "latest", "mostviewed"}) {
                JSONArray rows = new JSONArray();
                JSONArray courses = s.table("courses");
                for (int i = 0; i < courses.length(); i++) {
                    JSONObject course = courses.getJSONObject(i);
                    if (has(course.getJSONArray("home"), list)) rows.put(summary(s, course, userId));
                }
                result.put(list, rows);
            }
            JSONArray banners = new JSONArray();
            JSONArray names = s.table("banners");
            for (int i = 0; i < names.length(); i++) {
                banners.put(new JSONObject().put("banner_image", s.image(names.getString(i))));
            }
            result.put("banner_image_url", banners);
            return StubServer.ok(result);
        });
    }

    static boolean has(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) return true;
        }
        return false;
    }

    /** A course as the lists send it, for the given user ("" is a guest). */
    public static JSONObject summary(StubServer s, JSONObject course, String userId) throws JSONException {
        String id = course.getString("id");
        String subscribed = isEnrolled(s, userId, id) ? "1" : "0";
        return new JSONObject()
                .put("course_id", id)
                .put("course_name", course.getString("name"))
                .put("course_image", s.image(course.getString("image")))
                .put("rating", course.getString("rating"))
                .put("price", course.getString("price"))
                .put("author", authorName(s, course))
                .put("is_subscribed", subscribed)
                .put("is_wishlist", isWishlisted(s, userId, id) ? "1" : "0")
                .put("share_url", s.baseUrl() + "course/" + id)
                .put("course_description", course.getString("description"))
                .put("category", course.getString("category"));
    }

    public static String authorName(StubServer s, JSONObject course) throws JSONException {
        return userName(s.find("users", "id", course.getString("author_id")));
    }

    public static String userName(JSONObject user) throws JSONException {
        return user == null ? "" : user.getString("first_name") + " " + user.getString("last_name");
    }

    public static JSONObject enrollment(StubServer s, String userId, String courseId) throws JSONException {
        JSONArray rows = s.table("enrollments");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("user_id").equals(userId) && row.getString("course_id").equals(courseId)) return row;
        }
        return null;
    }

    public static boolean isEnrolled(StubServer s, String userId, String courseId) throws JSONException {
        return enrollment(s, userId, courseId) != null;
    }

    public static boolean isWishlisted(StubServer s, String userId, String courseId) throws JSONException {
        JSONArray rows = s.table("wishlist");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("user_id").equals(userId) && row.getString("course_id").equals(courseId)) return true;
        }
        return false;
    }
}
