/*
 * Turns the enrolled-students reply into the list shown by StudentsFragment. With a status of
 * "true", it parses the "result" array into new Student objects, sets the empty text and, once all
 * items are read, attaches a new StudentsAdapter. A network error shows the retry toast, while any
 * other status or a parse failure only prints the stack trace.
 */
package app.ui.home;

import android.view.View;

import com.atlas.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.course.ApiResponseListener;
import app.helper.AppLogger;
import app.model.Student;

public class StudentsResponseListener implements ApiResponseListener {
    public final StudentsFragment fragment;

    public StudentsResponseListener(StudentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(com.android.volley.VolleyError error) {
        AppLogger.showToast(R.string.pls_try, fragment.toolbarContainer);
    }

    @Override
    public void onResponse(String response) {
        // Replies that arrive while isAdded() is false are dropped without touching any view.
        if (fragment.isAdded()) {
            AppLogger.log("is", response);
            try {
                JSONObject obj = new JSONObject(response);
                // A status other than "true" leaves the previous list and adapter in place.
                if (obj.getString("status").equalsIgnoreCase("true")) {
                    fragment.students = new ArrayList<>();
                    JSONArray jArray = new JSONArray(obj.getString("result"));
                    fragment.students.clear();
                    // An empty array shows the fixed text "No Students", which is a literal here
                    // and not a string resource.
                    if (jArray.length() == 0) {
                        fragment.emptyText.setVisibility(View.VISIBLE);
                        fragment.emptyText.setText("No Students");
                    } else {
                        fragment.emptyText.setVisibility(View.GONE);
                        fragment.emptyText.setText("");
                    }
                    for (int i = 0; i < jArray.length(); i++) {
                        // Each item must have all three keys, spelled as shown. A missing key
                        // throws before the adapter step, so nothing new is shown.
                        JSONObject outObject = jArray.getJSONObject(i);
                        String studentName = outObject.getString("student_name");
                        String studentImag = outObject.getString("student_imag");
                        String studentId = outObject.getString("student_id");

                        Student s = new Student(studentName, studentImag, studentId);
                        fragment.students.add(s);
                    }
                    if (fragment.getActivity() != null) {
                        // StudentsAdapter is an inner class, so it is created through the fragment
                        // instance.
                        fragment.adapter = fragment.new StudentsAdapter(fragment.getActivity(), fragment.students);
                        fragment.studentList.setAdapter(fragment.adapter);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
