/*
 * Part of the web API stand-in (see StubServer): business accounts (packages, the business's
 * users, their profiles and assigned courses) and memberships (plans, a user's membership).
 * Data: stubs/server/data/business.json.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers handlers for business and membership paths on the server's route map; each reads
 * request parameters, reads or changes the server's shared tables, and answers through
 * StubServer.ok, StubServer.fail or an object holding a status. usersOf and assigned filter rows
 * by business_id and user_id, and userOf yields a user only when it belongs to the named business.
 * page cuts five rows per page_no: with 7 rows, page 1 gives the sixth and seventh, and page 2 an
 * empty list. remove drops the first row that is the same object; deleting a user also drops its
 * assigned courses.
 */
public class BusinessActions {

    /** Rows per page of the paged lists (page_no counts from 0). */
    static final int PAGE = 5;

    static void register(StubServer s) {
        s.routes.put("/api-droid/business/packages", (p, r) -> {
            JSONArray rows = new JSONArray();
            JSONArray packages = s.table("business_packages");
            for (int i = 0; i < packages.length(); i++) {
                JSONObject pkg = packages.getJSONObject(i);
                rows.put(new JSONObject().put("package_id", pkg.getString("id"))
                        .put("currency_type", pkg.getString("currency_type")).put("amount", pkg.getString("amount"))
                        .put("monthly_plan", pkg.getString("monthly_plan"))
                        .put("number_of_users", pkg.getString("number_of_users"))
                        .put("description", pkg.getString("description")));
            }
            return StubServer.ok(rows);
        });
        // business_id, page_no
        s.routes.put("/api-droid/business/users", (p, r) -> {
            JSONArray rows = new JSONArray();
            for (JSONObject user : page(usersOf(s, p.get("business_id")), p.get("page_no"))) {
                rows.put(new JSONObject().put("user_id", user.getString("id")).put("name", user.getString("name"))
                        .put("email", user.getString("email")).put("role", user.getString("role")));
            }
            return StubServer.ok(rows);
        });
        // business_id, name, email, role
        s.routes.put("/api-droid/business/add_user", (p, r) -> {
            String name = p.getOrDefault("name", "").trim(), email = p.getOrDefault("email", "").trim();
            if (name.isEmpty() || email.isEmpty()) return StubServer.fail("Name and email are needed");
            if (s.find("business_users", "email", email) != null || s.find("users", "email", email) != null) {
                return StubServer.fail("This email is already used");
            }
            String id = s.nextId("business_users");
            s.table("business_users").put(new JSONObject().put("id", id).put("business_id", p.get("business_id"))
                    .put("name", name).put("username", email.split("@")[0]).put("email", email)
                    .put("role", p.getOrDefault("role", "")).put("image", "").put("active_status", "1"));
            return new JSONObject().put("status", "true").put("user_id", id);
        });
        // business_id, user_id, name
        s.routes.put("/api-droid/business/edit_user", (p, r) -> {
            JSONObject user = userOf(s, p.get("business_id"), p.get("user_id"));
            String name = p.getOrDefault("name", "").trim();
            if (user == null) return StubServer.fail("No such user");
            if (name.isEmpty()) return StubServer.fail("Name is needed");
            user.put("name", name);
            return new JSONObject().put("status", "true");
        });
        // business_id, user_id (form)
        s.routes.put("/api-droid/business/delete_user", (p, r) -> {
            JSONObject user = userOf(s, p.get("business_id"), p.get("user_id"));
            if (user == null) return StubServer.fail("No such user");
            remove(s.table("business_users"), user);
            for (JSONObject row : assigned(s, p.get("business_id"), p.get("user_id"))) remove(s.table("assigned_courses"), row);
            return new JSONObject().put("status", "true").put("message", "User deleted");
        });
        // user_id: a business user, else an account
        s.routes.put("/api-droid/user/profileinfo", (p, r) -> {
            String id = p.get("user_id");
            JSONObject user = s.find("business_users", "id", id);
            if (user != null) {
                String[] name = user.getString("name").split(" ", 2);
                return StubServer.ok(new JSONObject().put("id", id).put("first_name", name[0])
                        .put("last_name", name.length > 1 ? name[1] : "").put("username", user.getString("username"))
                        .put("email", user.getString("email")).put("user_image", s.image(user.getString("image")))
                        .put("active_status", user.getString("active_status")));
            }
            user = s.find("users", "id", id);
            if (user == null) return StubServer.fail("No such user");
            return StubServer.ok(new JSONObject().put("id", id).put("first_name", user.getString("first_name"))
                    .put("last_name", user.getString("last_name")).put("username", user.getString("username"))
                    .put("email", user.getString("email")).put("user_image", s.image(user.getString("image")))
                    .put("active_status", user.getString("active_status")));
        });
        // business_id, user_id, page_no
        s.routes.put("/api-droid/business/assigned_courses", (p, r) -> {
            JSONArray rows = new JSONArray();
            for (JSONObject row : page(assigned(s, p.get("business_id"), p.get("user_id")), p.get("page_no"))) {
                JSONObject course = s.find("courses", "id", row.getString("course_id"));
                rows.put(new JSONObject().put("course_id", course.getString("id"))
                        .put("course_title", course.getString("name")).put("course_image", s.image(course.getString("image")))
                        .put("course_percentage", row.getString("progress")).put("assigned_date", row.getString("assigned_date"))
                        .put("course_sub_title", course.getString("description")));
            }
            return StubServer.ok(rows);
        });
        // business_id: the courses it may assign (all of them)
        s.routes.put("/api-droid/business/course_list", (p, r) -> {
            JSONArray rows = new JSONArray();
            JSONArray courses = s.table("courses");
            for (int i = 0; i < courses.length(); i++) {
                JSONObject course = courses.getJSONObject(i);
                rows.put(new JSONObject().put("course_id", course.getString("id"))
                        .put("course_title", course.getString("name")).put("course_image", s.image(course.getString("image"))));
            }
            return new JSONObject().put("status", "true").put("result", new JSONObject().put("result", rows));
        });
        // business_id, user_id, course_id (form)
        s.routes.put("/api-droid/business/assign_course", (p, r) -> {
            String courseId = p.get("course_id");
            if (userOf(s, p.get("business_id"), p.get("user_id")) == null || s.find("courses", "id", courseId) == null) {
                return StubServer.fail("No such user or course");
            }
            for (JSONObject row : assigned(s, p.get("business_id"), p.get("user_id"))) {
                if (row.getString("course_id").equals(courseId)) return StubServer.fail("Already assigned");
            }
            s.table("assigned_courses").put(new JSONObject().put("business_id", p.get("business_id"))
                    .put("user_id", p.get("user_id")).put("course_id", courseId).put("progress", "0")
                    .put("assigned_date", LocalDate.now().toString()));
            return new JSONObject().put("status", "true");
        });
        // user_id: every plan, with whether the user holds it
        s.routes.put("/api-droid/membership/plans", (p, r) -> {
            JSONObject membership = s.find("memberships", "user_id", p.getOrDefault("user_id", ""));
            JSONArray rows = new JSONArray();
            JSONArray plans = s.table("membership_plans");
            for (int i = 0; i < plans.length(); i++) {
                JSONObject plan = plans.getJSONObject(i);
                boolean held = membership != null && membership.getString("plan_id").equals(plan.getString("id"));
                rows.put(new JSONObject().put("plan_id", plan.getString("id")).put("plan_name", plan.getString("name"))
                        .put("amount", plan.getString("amount")).put("duration", plan.getString("duration"))
                        .put("description", plan.getString("description")).put("subscription_status", held ? "1" : "0"));
            }
            return StubServer.ok(rows);
        });
        // user_id
        s.routes.put("/api-droid/membership/details", (p, r) -> {
            JSONObject membership = s.find("memberships", "user_id", p.getOrDefault("user_id", ""));
            if (membership == null) return StubServer.fail("No membership");
            JSONObject plan = s.find("membership_plans", "id", membership.getString("plan_id"));
            return StubServer.ok(new JSONObject().put("plan_name", plan.getString("name"))
                    .put("amount", plan.getString("amount")).put("duration", plan.getString("duration"))
                    .put("start_date", membership.getString("start_date")).put("end_date", membership.getString("end_date")));
        });
        // user_id (form): ends the user's membership
        s.routes.put("/api-droid/membership/cancel", (p, r) -> {
            JSONObject membership = s.find("memberships", "user_id", p.getOrDefault("user_id", ""));
            if (membership == null) return StubServer.fail("No membership");
            remove(s.table("memberships"), membership);
            return new JSONObject().put("status", "true");
        });
    }

    static List<JSONObject> usersOf(StubServer s, String businessId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray users = s.table("business_users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("business_id").equals(businessId)) out.add(users.getJSONObject(i));
        }
        return out;
    }

    static JSONObject userOf(StubServer s, String businessId, String userId) throws JSONException {
        JSONObject user = s.find("business_users", "id", userId);
        return user != null && user.getString("business_id").equals(businessId) ? user : null;
    }

    static List<JSONObject> assigned(StubServer s, String businessId, String userId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = s.table("assigned_courses");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("business_id").equals(businessId) && row.getString("user_id").equals(userId)) out.add(row);
        }
        return out;
    }

    static List<JSONObject> page(List<JSONObject> rows, String pageNo) {
        int from = Math.min(rows.size(), Integer.parseInt(pageNo) * PAGE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE));
    }

    static void remove(JSONArray table, JSONObject row) {
        for (int i = 0; i < table.length(); i++) {
            if (table.opt(i) == row) {
                table.remove(i);
                return;
            }
        }
    }
}
