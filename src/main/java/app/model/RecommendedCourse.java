package app.model;

import android.content.Context;
import android.content.Intent;

import com.fenleto.expertplus.activity.CourseDetailActivity;
import com.fenleto.expertplus.activity.EnrolledCourseDetailActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** A course recommended to the user, sent with the same keys as the other course lists. */
public class RecommendedCourse {
    public final Course course;

    public RecommendedCourse(Course course) {
        this.course = course;
    }

    public static List<RecommendedCourse> fromJsonArray(JSONArray array) throws JSONException {
        List<RecommendedCourse> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new RecommendedCourse(Course.fromJson(array.getJSONObject(i))));
        }
        return list;
    }

    public Course toCourse() {
        return course;
    }

    /** Opens the course: the enrolled screen when the user is enrolled ("1"), else the detail screen. */
    public Intent getDetailIntent(Context context) {
        boolean enrolled = "1".equalsIgnoreCase(course.enrolledStatus);
        Intent intent = new Intent(context, enrolled ? EnrolledCourseDetailActivity.class : CourseDetailActivity.class);
        intent.putExtra("course_id", course.getId());
        intent.putExtra("is_wishlisted", course.getIsWishlisted());
        intent.putExtra("course_name", course.getName());
        intent.putExtra("course_author", course.getAuthor());
        intent.putExtra("course_image", course.getImage());
        intent.putExtra("share_url", course.getShareUrl());
        if (!enrolled) {
            intent.putExtra("price", course.getPrice());
            intent.putExtra("page_course", "trending");
        }
        return intent;
    }
}
