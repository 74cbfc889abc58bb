/*
 * Turns the edit-question reply into form state: the first element of "result" gives the text
 * fields, the two numeric ids and one FileItem per entry of "files". The spinner is hidden before
 * parsing, so it goes away whatever the reply holds.
 */
package app.questions;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.FileItem;

/**
 * Fills the form with the question to edit: the details answer plus the ids of its category
 * ("cat_id") and sub-category ("sub_cat_id"); its files stay attached unless removed.
 */
public class EditQuestionResponseListener implements Response.Listener<String> {
    public final AskQuestionFragment fragment;

    public EditQuestionResponseListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        fragment.mainProgressBar.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject(response);
            // A false status leaves the form as it was, with nothing filled.
            if (!json.getBoolean("status")) return;
            JSONObject question = json.getJSONArray("result").getJSONObject(0);
            fragment.questionEdit.setText(question.getString("question_title"));
            fragment.descriptionEdit.setText(question.getString("question_description"));
            fragment.categoryText.setText(question.getString("category"));
            fragment.subCategoryText.setText(question.getString("sub_category"));
            // The ids arrive as strings and are parsed, so "12" becomes 12.
            fragment.categoryId = Integer.parseInt(question.getString("cat_id"));
            fragment.subCategoryId = Integer.parseInt(question.getString("sub_cat_id"));
            JSONArray files = question.getJSONArray("files");
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                String id = file.getString("file_id");
                fragment.uploadedItems.add(new FileItem(id, file.getString("filename"), file.getString("file_url_to_download"), false));
                // Each id also goes into the static list shared by every form, next to the
                // adapter's items.
                AskQuestionFragment.selectedFileIds.add(id);
            }
            // One refresh after the loop redraws all the rows that were added.
            fragment.uploadedFilesAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // A missing key stops filling midway, and the fields set before it keep their values.
            e.printStackTrace();
        }
    }
}
