/*
 * Parses one page of a user's assigned courses for User_Detail_Activity. Both progress views are
 * hidden first. Status "true" with a non-empty result array appends one CourseItem per entry to
 * assignedCourses and refreshes the adapter. An empty result on page 0 shows the no-courses text.
 * Any other status shows the try-again snackbar, but only on page 0.
 */
package app.user;

import android.view.View;

import common.util.ViewUtils;

import com.atlas.android.R;
import com.fenleto.expertplus.business_package.User_Detail_Activity;

import app.model.CourseItem;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDetailResponseListener implements Response.Listener<String> {

    public final User_Detail_Activity detailActivity;

    public UserDetailResponseListener(User_Detail_Activity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void onResponse(String responseText) {
        detailActivity.loadingProgress.setVisibility(View.GONE);
        detailActivity.bottomProgress.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject(responseText);

            if (json.getString("status").equals("true")) {

                JSONArray dataArray = json.getJSONArray("result");
                // Items are appended, not replaced, so pages add up. For example, 10 courses on
                // page 0 and 5 on page 1 give 15 rows.
                if (dataArray.length() > 0) {

                    detailActivity.assignedCourseRecycler.setVisibility(View.VISIBLE);
                    detailActivity.noCoursesTxt.setVisibility(View.GONE);

                    for (int i = 0; i < dataArray.length(); i++) {
                        // Each item needs all six keys. A missing key throws into the catch, which
                        // keeps the items added before it and shows them.
                        String course_id = dataArray.getJSONObject(i).getString("course_id");
                        String course_title = dataArray.getJSONObject(i).getString("course_title");
                        String course_image = dataArray.getJSONObject(i).getString("course_image");
                        String course_percentage = dataArray.getJSONObject(i).getString("course_percentage");
                        String assigned_date = dataArray.getJSONObject(i).getString("assigned_date");
                        String course_sub_title = dataArray.getJSONObject(i).getString("course_sub_title");
                        detailActivity.assignedCourses.add(new CourseItem(course_id, course_title, course_image, course_percentage, assigned_date, course_sub_title));
                    }
                    detailActivity.assignedCourseAdapter.notifyDataSetChanged();
                } else {
                    // An empty result on a later page changes nothing, so the rows already loaded
                    // stay visible.
                    if (detailActivity.currentPage == 0) {
                        detailActivity.assignedCourseRecycler.setVisibility(View.GONE);
                        detailActivity.noCoursesTxt.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                detailActivity.loadingProgress.setVisibility(View.GONE);
                detailActivity.bottomProgress.setVisibility(View.GONE);
                if (detailActivity.currentPage == 0) {
                    ViewUtils.showSnackbar(detailActivity.rootLayout, detailActivity.getResources().getString(R.string.pls_try));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The catch also handles a reply missing status or result. That case shows no message
            // and only refreshes the adapter.
            detailActivity.assignedCourseAdapter.notifyDataSetChanged();
        }

    }
}
