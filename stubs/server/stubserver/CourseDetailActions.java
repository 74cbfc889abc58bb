/*
 * Part of the web API stand-in (see StubServer): the course detail tabs of a course the user is
 * not enrolled in (overview, curriculum, reviews, author, students).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers five handlers on the server's action map, keyed by action name, that take positional
 * arguments (the course id first, the user id second) and answer through StubServer.ok, or
 * StubServer.fail for three of them when the course is missing. rows filters a table by one field,
 * reading an absent field as empty text, and the lengths of its results give the review and
 * enrollment totals. userImage turns a missing user or an empty image into the default_user
 * picture, and video_url gets the server's base URL in front only when it is not empty.
 */
public class CourseDetailActions {

    static void register(StubServer s) {
        // COURSE_OVERVIEW: course_id, user_id
        s.actions.put("COURSE_OVERVIEW", args -> {
            JSONObject course = s.find("courses", "id", StubServer.arg(args, 0));
            if (course == null) return StubServer.fail("no such course");
            String id = course.getString("id");
            String video = course.getString("video_url");
            JSONObject row = new JSONObject()
                    .put("course_name", course.getString("name"))
                    .put("course_image", s.image(course.getString("image")))
                    .put("rating", course.getString("rating"))
                    .put("price", course.getString("price"))
                    .put("author", HomeActions.authorName(s, course))
                    .put("all_reviews", String.valueOf(rows(s, "reviews", "course_id", id).length()))
                    .put("total_student_enrolled", String.valueOf(rows(s, "enrollments", "course_id", id).length()))
                    .put("is_add_to_wishlist", HomeActions.isWishlisted(s, StubServer.arg(args, 1), id) ? "1" : "0")
                    .put("video_image", s.image(course.getString("image")))
                    .put("video_url", video.isEmpty() ? "" : s.baseUrl() + video)
                    .put("type", course.getString("type"))
                    .put("youtube_id", course.getString("youtube_id"))
                    .put("course_overview", course.getString("overview"));
            return StubServer.ok(new JSONArray().put(row));
        });
        // CURRICULUM: course_id
        s.actions.put("CURRICULUM", args -> {
            JSONObject course = s.find("courses", "id", StubServer.arg(args, 0));
            if (course == null) return StubServer.fail("no such course");
            JSONArray result = new JSONArray();
            JSONArray sections = course.getJSONArray("sections");
            for (int i = 0; i < sections.length(); i++) {
                JSONObject section = sections.getJSONObject(i);
                JSONArray lectures = new JSONArray();
                JSONArray list = section.getJSONArray("lectures");
                for (int j = 0; j < list.length(); j++) {
                    JSONObject lecture = list.getJSONObject(j);
                    lectures.put(new JSONObject()
                            .put("lecture_name", lecture.getString("name"))
                            .put("video_duration/no_of_pages", lecture.getString("duration"))
                            .put("type", lecture.getString("type"))
                            .put("lecture_des", lecture.getString("content")));
                }
                result.put(new JSONObject().put("section_name", section.getString("name")).put("lecture", lectures));
            }
            return StubServer.ok(result);
        });
        // REVIEW: course_id
        s.actions.put("REVIEW", args -> {
            JSONArray result = new JSONArray();
            JSONArray reviews = rows(s, "reviews", "course_id", StubServer.arg(args, 0));
            for (int i = 0; i < reviews.length(); i++) {
                JSONObject review = reviews.getJSONObject(i);
                JSONObject user = s.find("users", "id", review.getString("user_id"));
                result.put(new JSONObject()
                        .put("user_name", HomeActions.userName(user))
                        .put("user_image", userImage(s, user))
                        .put("review_desc", review.getString("review_desc"))
                        .put("rating", review.getString("rating"))
                        .put("review_date", review.getString("review_date")));
            }
            return StubServer.ok(result);
        });
        // ABOUT_AUTHOR: course_id
        s.actions.put("ABOUT_AUTHOR", args -> {
            JSONObject course = s.find("courses", "id", StubServer.arg(args, 0));
            if (course == null) return StubServer.fail("no such course");
            JSONObject author = s.find("users", "id", course.getString("author_id"));
            return StubServer.ok(new JSONObject()
                    .put("user_name", HomeActions.userName(author))
                    .put("user_image", userImage(s, author))
                    .put("about", author == null ? "" : author.getString("about")));
        });
        // STUDENTS_ENROLLED: course_id
        s.actions.put("STUDENTS_ENROLLED", args -> {
            JSONArray result = new JSONArray();
            JSONArray enrollments = rows(s, "enrollments", "course_id", StubServer.arg(args, 0));
            for (int i = 0; i < enrollments.length(); i++) {
                JSONObject user = s.find("users", "id", enrollments.getJSONObject(i).getString("user_id"));
                result.put(new JSONObject()
                        .put("student_name", HomeActions.userName(user))
                        .put("student_imag", userImage(s, user))
                        .put("student_id", enrollments.getJSONObject(i).getString("user_id")));
            }
            return StubServer.ok(result);
        });
    }

    /** The rows of the table whose field equals the value. */
    static JSONArray rows(StubServer s, String table, String field, String value) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = s.table(table);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString(field).equals(value)) out.put(all.getJSONObject(i));
        }
        return out;
    }

    /** A user's photo; a user without one gets the default picture (the app's image loader refuses ""). */
    static String userImage(StubServer s, JSONObject user) throws JSONException {
        String image = user == null ? "" : user.getString("image");
        return s.image(image.isEmpty() ? "default_user" : image);
    }
}
