/*
 * Part of the web API stand-in (see StubServer): the trending rows, the course lists (by row, the
 * user's courses, wishlist, filter, search), featuring an enrolled course, and recommendations.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TrendingActions {

    /** Rows in one page of a course list. */
    static final int PAGE_SIZE = 5;

    static void register(StubServer s) {
        // TRENDING: user_id; "recommend" (top level) only for a signed-in user
        s.actions.put("TRENDING", args -> {
            String userId = StubServer.arg(args, 0);
            JSONObject result = new JSONObject();
            for (String row : new String[]{"trending", "news", "staff_picks", "digital"}) {
                result.put(row, summaries(s, inRow(s, row), userId));
            }
            JSONObject answer = StubServer.ok(result);
            if (s.find("users", "id", userId) != null) answer.put("recommend", summaries(s, recommended(s, userId, ""), userId));
            return answer;
        });
        // COURSE: type, user_id, page
        s.actions.put("COURSE", args -> {
            String type = StubServer.arg(args, 0);
            String row = type.equals("digital_marketing") ? "digital" : type.equals("note_worthy") ? "news" : type;
            return StubServer.ok(page(summaries(s, inRow(s, row), StubServer.arg(args, 1)), StubServer.arg(args, 2)));
        });
        // MYCOURSE: type (all | completed), user_id, page
        s.actions.put("MYCOURSE", args -> {
            String userId = StubServer.arg(args, 1);
            JSONArray rows = new JSONArray();
            for (JSONObject course : courses(s)) {
                JSONObject enrollment = HomeActions.enrollment(s, userId, course.getString("id"));
                if (enrollment == null) continue;
                String completion = completion(s, userId, course);
                if (StubServer.arg(args, 0).equals("completed") && !completion.equals("100")) continue;
                rows.put(HomeActions.summary(s, course, userId)
                        .put("completed %", completion)
                        .put("is_featured", enrollment.optString("featured", "0")));
            }
            return StubServer.ok(page(rows, StubServer.arg(args, 2)));
        });
        // COURSE_WISHLIST: page, user_id
        s.actions.put("COURSE_WISHLIST", args -> {
            String userId = StubServer.arg(args, 1);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject course : courses(s)) {
                if (HomeActions.isWishlisted(s, userId, course.getString("id"))) list.add(course);
            }
            return StubServer.ok(page(summaries(s, list, userId), StubServer.arg(args, 0)));
        });
        // FILTER_COURSELIST: user_id, category_id, price ("a-b"), level, sort_by, page
        s.actions.put("FILTER_COURSELIST", args -> {
            String category = StubServer.arg(args, 1), price = StubServer.arg(args, 2);
            String level = StubServer.arg(args, 3), sortBy = StubServer.arg(args, 4);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject course : courses(s)) {
                double p = Double.parseDouble(course.getString("price"));
                if (!category.isEmpty() && !course.getString("category").equals(category)) continue;
                if (!price.isEmpty()) {
                    String[] range = price.split("-");
                    if (p < Double.parseDouble(range[0]) || p > Double.parseDouble(range[1])) continue;
                }
                if (!level.isEmpty() && !course.getString("level").equals(level)) continue;
                if (sortBy.equals("featured") && !HomeActions.has(course.getJSONArray("home"), "featured")) continue;
                if ((sortBy.equals("freecourses") || sortBy.equals("topfree")) && p != 0) continue;
                if (sortBy.equals("toppaid") && p == 0) continue;
                list.add(course);
            }
            if (sortBy.equals("toprated") || sortBy.equals("topfree") || sortBy.equals("toppaid")) list.sort(byNumber("rating"));
            if (sortBy.equals("mostviewed")) list.sort(byNumber("views"));
            return StubServer.ok(page(summaries(s, list, StubServer.arg(args, 0)), StubServer.arg(args, 5)));
        });
        // SEARCH_COURSELIST: search_text, user_id, page; titles that hold the text, any case
        s.actions.put("SEARCH_COURSELIST", args -> {
            String text = StubServer.arg(args, 0).toLowerCase();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject course : courses(s)) {
                if (course.getString("name").toLowerCase().contains(text)) list.add(course);
            }
            return StubServer.ok(page(summaries(s, list, StubServer.arg(args, 1)), StubServer.arg(args, 2)));
        });
        // SET_FEAT_UNFEAT: course_id, user_id, featured ("1" | "0") on the user's enrollment
        s.actions.put("SET_FEAT_UNFEAT", args -> {
            JSONObject enrollment = HomeActions.enrollment(s, StubServer.arg(args, 1), StubServer.arg(args, 0));
            if (enrollment == null) return StubServer.fail("Not enrolled");
            enrollment.put("featured", StubServer.arg(args, 2));
            return StubServer.ok(new JSONObject().put("course_id", StubServer.arg(args, 0)).put("is_featured", StubServer.arg(args, 2)));
        });
        // RecommendedCourses: user_id, course_id ("" = any)
        s.routes.put("/api-droid/user/recommendation_courses", (params, request) -> {
            String userId = params.getOrDefault("user_id", "");
            return StubServer.ok(summaries(s, recommended(s, userId, params.getOrDefault("course_id", "")), userId));
        });
    }

    static List<JSONObject> courses(StubServer s) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray rows = s.table("courses");
        for (int i = 0; i < rows.length(); i++) list.add(rows.getJSONObject(i));
        return list;
    }

    static List<JSONObject> inRow(StubServer s, String row) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject course : courses(s)) {
            if (HomeActions.has(course.optJSONArray("rows") == null ? new JSONArray() : course.getJSONArray("rows"), row)) list.add(course);
        }
        return list;
    }

    /**
     * Courses the user neither takes nor wrote (all for a guest), in the given course's category when
     * one is given, best rated first.
     */
    static List<JSONObject> recommended(StubServer s, String userId, String courseId) throws JSONException {
        JSONObject of = courseId.isEmpty() ? null : s.find("courses", "id", courseId);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject course : courses(s)) {
            String id = course.getString("id");
            if (id.equals(courseId) || HomeActions.isEnrolled(s, userId, id) || course.getString("author_id").equals(userId)) continue;
            if (of != null && !course.getString("category").equals(of.getString("category"))) continue;
            list.add(course);
        }
        list.sort(byNumber("rating"));
        return list;
    }

    /** Descending by a numeric field. */
    static Comparator<JSONObject> byNumber(String field) {
        return Comparator.comparingDouble((JSONObject c) -> Double.parseDouble(c.optString(field, "0"))).reversed();
    }

    /** The share of the course's lectures that the user has completed ("Restart"), in whole percent. */
    static String completion(StubServer s, String userId, JSONObject course) throws JSONException {
        int total = 0, done = 0;
        JSONArray sections = course.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONArray lectures = sections.getJSONObject(i).getJSONArray("lectures");
            for (int j = 0; j < lectures.length(); j++) {
                total++;
                JSONArray statuses = s.table("lecture_status");
                for (int k = 0; k < statuses.length(); k++) {
                    JSONObject st = statuses.getJSONObject(k);
                    if (st.getString("user_id").equals(userId) && st.getString("lecture_id").equals(lectures.getJSONObject(j).getString("id"))
                            && st.getString("status").equals("Restart")) done++;
                }
            }
        }
        return total == 0 ? "0" : String.valueOf(Math.round(100.0 * done / total));
    }

    static JSONArray summaries(StubServer s, List<JSONObject> courses, String userId) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject course : courses) rows.put(HomeActions.summary(s, course, userId));
        return rows;
    }

    /** Page n (from 1) of the rows; past the end it is empty. */
    static JSONArray page(JSONArray rows, String page) {
        int n;
        try {
            n = Integer.parseInt(page);
        } catch (NumberFormatException e) {
            n = 1;
        }
        JSONArray out = new JSONArray();
        for (int i = (n - 1) * PAGE_SIZE; i >= 0 && i < Math.min(rows.length(), n * PAGE_SIZE); i++) out.put(rows.opt(i));
        return out;
    }
}
