/*
 * Parses the recommended-courses response and turns each RecommendedCourse into a Course in the
 * shared static course list. It then installs a fresh adapter on the fragment's list view. Errors
 * show a try-again snackbar, and loading changes toggle the fragment's spinner when it exists.
 */
package app.ui.home;

import android.view.View;

import com.android.volley.VolleyError;
import com.atlas.android.R;
import com.fenleto.expertplus.App;

import org.json.JSONException;
import org.json.JSONObject;

import app.course.api.ApiCallback;
import app.model.RecommendedCourse;
import common.util.ViewUtils;

/** Shows the courses that RecommendedCourses fetched in the course list's recommended mode. */
public class RecommendedResponseHandler implements ApiCallback {
    public final CourseListFragment fragment;

    public RecommendedResponseHandler(CourseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String tag, String response) {
        // The answer may arrive after the fragment has left its activity. Returning early keeps
        // getActivity and the views from being touched then.
        if (!fragment.isAdded()) return;
        try {
            JSONObject obj = new JSONObject(response);
            // Status must be the string "true" in any letter case. Any other status leaves the
            // current list untouched.
            if (obj.getString("status").equalsIgnoreCase("true")) {
                fragment.recommendedCourses = RecommendedCourse.fromJsonArray(obj.getJSONArray("result"));
                // Cleared before refilling, so the recommended courses replace what the list
                // showed rather than being appended to it.
                CourseListFragment.courseList.clear();
                for (RecommendedCourse course : fragment.recommendedCourses) {
                    CourseListFragment.courseList.add(course.toCourse());
                }
                CourseListFragment.courseAdapter = fragment.new CourseListAdapter(fragment.getActivity(), CourseListFragment.courseList);
                fragment.listView.setAdapter(CourseListFragment.courseAdapter);
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and nothing is shown to the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String tag, VolleyError error) {
        // Shows the same pls_try message whatever kind of error arrived.
        ViewUtils.showSnackbar(fragment.rootLayout, App.getInstance().getResources().getString(R.string.pls_try));
    }

    @Override
    public void onLoadingChanged(String tag, boolean loading) {
        // Skipped when the fragment has no spinner view yet.
        if (fragment.loadingProgress != null) fragment.loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
