/*
 * Requests course recommendations. The constructor fixes the endpoint URL, and the params carry
 * the session's user id plus courseId.
 */
package app.course;

import com.fenleto.expertplus.App;

import app.common.AppConfig;
import app.course.api.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public
class RecommendedCourses extends ApiRequest {

    public String courseId;

    @SuppressWarnings(value = "unused")
    public RecommendedCourses() {
        url = AppConfig.apiUrl + "user/" + "recommendation_courses";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", App.getSession().getUserId());
        // A null courseId is sent as an empty string rather than left out.
        params.put("course_id", courseId != null ? courseId : "");
        return params;
    }

}
