/*
 * Builds the curriculum list from the "CURRICULUM" response. Each section adds a header row,
 * followed by its lectures, to a new LectureListAdapter, which is attached to the fragment's
 * ListView at the end. An empty array shows the no_curriculum message instead.
 */
package app.ui.home;

import android.view.View;
import com.atlas.android.R;

import app.helper.AppLogger;
import app.learn.core.adapter.LectureListAdapter;
import app.course.ApiResponseListener;
import app.learn.core.model.LectureItem;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurriculumListener implements ApiResponseListener {
    public final CurriculumFragment fragment;

    public CurriculumListener(CurriculumFragment curriculumFragment) {
        this.fragment = curriculumFragment;
    }

    @Override
    public void onError(VolleyError error) {
        // A failed request shows the pls_try message inside the fragment's toolbar container.
        AppLogger.showMessage(R.string.pls_try, this.fragment.toolbarContainer);
    }

    @Override
    public void onResponse(String response) {
        // A new adapter replaces the fragment's previous one on every response, before the
        // attached check, even for a detached fragment.
        this.fragment.adapter = new LectureListAdapter(this.fragment.getActivity());
        if (this.fragment.isAdded()) {
            AppLogger.log("is", response);
            try {
                JSONObject responseJson = new JSONObject(response);
                if (responseJson.getString("status").equalsIgnoreCase("true")) {
                    String result = responseJson.getString("result");
                    JSONArray sections = new JSONArray(result);
                    if (sections.length() == 0) {
                        this.fragment.emptyText.setVisibility(View.VISIBLE);
                        this.fragment.emptyText.setText(this.fragment.getResources().getString(R.string.no_curriculum));
                    } else {
                        this.fragment.emptyText.setVisibility(View.GONE);
                    }
                    for (int sectionIndex = 0; sectionIndex < sections.length(); sectionIndex++) {
                        JSONObject section = sections.getJSONObject(sectionIndex);
                        String sectionName = section.getString("section_name");
                        LectureListAdapter sectionAdapter = this.fragment.adapter;
                        StringBuilder sb = new StringBuilder();
                        // Worked case: a first section named "Basics" gives the header "SECTION 1
                        // : Basics".
                        sb.append("SECTION ");
                        int sectionNumber = sectionIndex + 1;
                        sb.append(sectionNumber);
                        sb.append(" : ");
                        sb.append(sectionName);
                        sectionAdapter.items.add(new LectureItem(sb.toString()));
                        // sectionPositions records each header's index in items. With a first
                        // section of 3 lectures, the headers sit at 0 and 4.
                        sectionAdapter.sectionPositions.add(Integer.valueOf(sectionAdapter.items.size() - 1));
                        sectionAdapter.notifyDataSetChanged();
                        JSONArray lectures = new JSONArray(section.getString("lecture"));
                        for (int lecturePos = 0; lecturePos < lectures.length(); lecturePos++) {
                            JSONObject lecture = lectures.getJSONObject(lecturePos);
                            String lectureName = lecture.getString("lecture_name");
                            // The key itself contains a slash, and its value is stored as the
                            // lecture's length, whether that is a duration or a page count.
                            String duration = lecture.getString("video_duration/no_of_pages");
                            String type = lecture.getString("type");
                            String description = lecture.getString("lecture_des");
                            LectureListAdapter lectureAdapter = this.fragment.adapter;
                            // Lecture numbers run on across sections from the fragment's counter,
                            // so sections of 2 and 3 lectures are numbered 1–2 and 3–5. The last
                            // constructor argument is always "0".
                            int lectureNumber = this.fragment.lectureIndex;
                            lectureAdapter.items.add(new LectureItem(lectureNumber, lectureName, duration, description, type, "0"));
                            lectureAdapter.notifyDataSetChanged();
                            this.fragment.lectureIndex++;
                        }
                    }
                    // The adapter is attached to the list only while the fragment has an activity.
                    if (this.fragment.getActivity() != null) {
                        this.fragment.sectionList.setAdapter(this.fragment.adapter);
                    }
                }
            } catch (JSONException e) {
                // setAdapter comes after the loops, so malformed JSON or a missing key stops the
                // build and the list never receives this adapter.
                e.printStackTrace();
            }
        }
    }
}
