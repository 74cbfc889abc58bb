/*
 * Parses the server's curriculum reply for an EnrolledCourseFragment and writes the results
 * straight into that fragment's public fields and views. On a reply whose status is "true" it
 * clears the course item list and turns each section into a header row followed by one row per
 * lecture. It then reads the course progress fields, shows or hides the activity's certificate
 * button and installs a fresh adapter on the fragment. A network error shows a retry snackbar
 * instead, and a parse error is only printed.
 */
package app.ui.home;

import android.view.View;

import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.fenleto.expertplus.activity.EnrolledCourseDetailActivity;

import app.course.ApiResponseListener;
import app.model.ChapterItem;
import app.helper.AppLogger;
import common.util.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurriculumResponseHandler implements ApiResponseListener {

    /**
     * The fragment this handler fills; its views and lists must already be bound when a reply
     * arrives.
     */
    public final EnrolledCourseFragment fragment;

    public CurriculumResponseHandler(EnrolledCourseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Any exception while showing the snackbar, such as one from a view that is no longer
     * attached, is caught and ignored.
     */
    @Override
    public void onError(com.android.volley.VolleyError error) {
        try{
            ViewUtils.showSnackbar(fragment.toolbarContainer, App.getInstance().getResources().getString(R.string.pls_try));
        }catch (Exception e){}
    }

    @Override
    public void onResponse(String response) {
        // Replies that arrive after the fragment was detached are dropped, so none of its views or
        // resources are touched.
        if (fragment.isAdded()) {
            AppLogger.log("is", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Any status other than "true", in any letter case, leaves the current list
                // untouched.
                if( jsonObject.getString("status").equalsIgnoreCase("true")) {

                    // Reading "result" with getString and then parsing it as a JSONArray accepts
                    // the value whether it arrives as a JSON array or as a string holding one; the
                    // same holds for "lecture" below.
                    String result = jsonObject.getString("result");

                    fragment.courseItems.clear();

                    fragment.resourceNames.clear();
                    fragment.resourceLinks.clear();
                    fragment.resourceTypes.clear();
                    JSONArray jsonArray1 = new JSONArray(result);
                    // An empty result shows the empty text, and the text is hidden again whenever
                    // sections are present.
                    if(jsonArray1.length() == 0){
                        fragment.emptyText.setVisibility(View.VISIBLE);
                    }else{
                        fragment.emptyText.setVisibility(View.GONE);
                    }
                    // Rows are flattened in order: a header row of view type 1, then that
                    // section's lectures as view type 0 rows, so section index 0 named "Basics"
                    // becomes the header "SECTION 1 : Basics".
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
                        String sectionName = jsonObject2.getString("section_name");
                        //Add section as SectionItem
                        fragment.courseItems.add(new ChapterItem(1, "SECTION " + (i + 1) + " : " + sectionName));
                        String fObj = jsonObject2.getString("lecture");
                        JSONArray jsonArray2 = new JSONArray(fObj);
                        for (int j = 0; j < jsonArray2.length(); j++) {

                            JSONObject object2 = jsonArray2.getJSONObject(j);
                            String lectureName = object2.getString("lecture_name");
                            String lecture_id = object2.getString("lecture_id");
                            String section_id = object2.getString("section_id");
                            String content = object2.getString("lecture_content");
                            String dura = object2.getString("video_duration/no_of_pages");
                            String type = object2.getString("type");
                            String url = object2.getString("url");
                            String status = object2.getString("status");
                            String lec_order = object2.getString("lecture_order");
                            String youtube_id = object2.getString("youtube_id");
                            String youtube_downloa_id = object2.getString("youtube_download_link");
                            String youtubelink = object2.getString("youtube_play_link");
                            //get the array and assign the value
                            fragment.resourceNames = new ArrayList<>();
                            fragment.resourceLinks = new ArrayList<>();
                            fragment.resourceTypes = new ArrayList<>();
                            // Each lecture gets the freshly allocated lists made just above and
                            // its item keeps those references, so lectures do not share resources.
                            // Entry k of links, names and types comes from the same resource
                            // object, and an empty resources_array leaves all three lists empty.
                            if(object2.getJSONArray("resources_array").length()!=0){
                                for(int ji = 0; ji < object2.getJSONArray("resources_array").length(); ji++){
                                    fragment.resourceLinks.add(object2.getJSONArray("resources_array").getJSONObject(ji).getString("link"));
                                    fragment.resourceNames.add(object2.getJSONArray("resources_array").getJSONObject(ji).getString("file_name"));
                                    fragment.resourceTypes.add(object2.getJSONArray("resources_array").getJSONObject(ji).getString("is_link"));
                                }
                            }


                            fragment.courseItems.add(new ChapterItem(0, fragment.lectureNumber, lectureName, status, "0", lecture_id, url, type, dura, content, fragment.resourceLinks, fragment.resourceNames, lec_order, section_id, fragment.resourceTypes, youtube_id, youtube_downloa_id, youtubelink));


                            // Lecture numbers run across the whole course instead of restarting
                            // per section: starting from 1, two lectures in section 1 take 1 and
                            // 2, and section 2's first lecture gets 3.
                            fragment.lectureNumber += 1;

                        }

                    }
                    // These keys are read only after the rows are built, so a missing key throws
                    // after courseItems is already refilled and skips the adapter step below.
                    fragment.coursePercentage = jsonObject.getString("course_percentage");
                    fragment.courseCompleted = jsonObject.getInt("course_completed");
                    fragment.certificateUrl = jsonObject.getString("certificate_url");

                    // Only course_completed equal to 1 shows the button; INVISIBLE keeps its
                    // layout space.
                    if (fragment.courseCompleted == 1) {
                        EnrolledCourseDetailActivity.certificateButton.setVisibility(View.VISIBLE);
                    } else {
                        EnrolledCourseDetailActivity.certificateButton.setVisibility(View.INVISIBLE);
                    }
                    if (fragment.getActivity() != null) {
                        // The adapter is an inner class of the fragment, so it is created through
                        // the fragment instance. The adapter and sharedCourseItems both refer to
                        // the same list object that was just filled.
                        EnrolledCourseFragment.chapterAdapter = fragment.new ChapterListAdapter(fragment.getActivity(), fragment.courseItems);
                        EnrolledCourseFragment.sharedCourseItems = fragment.courseItems;
                        fragment.setListAdapter(EnrolledCourseFragment.chapterAdapter);

                    }
                }
            } catch (JSONException e) {
                // Malformed JSON ends processing here with a printed stack trace, and no new
                // adapter is set.
                e.printStackTrace();

            }
        }
    }
}
