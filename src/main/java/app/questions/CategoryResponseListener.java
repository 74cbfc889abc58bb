package app.questions;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.SubCategory;

/** Fills the category dialog: {"status":true,"result":[{"cat_id","cat_name","cat_slug"}]}. */
public class CategoryResponseListener implements Response.Listener<String> {
    public final AskQuestionFragment fragment;

    public CategoryResponseListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        fragment.categoryProgressBar.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject(response);
            if (!json.getBoolean("status")) return;
            JSONArray rows = json.getJSONArray("result");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                fragment.categoryItems.add(new SubCategory(Integer.parseInt(row.getString("cat_id")), row.getString("cat_name"), row.getString("cat_slug"), 0));
            }
            fragment.categoryAdapter = fragment.new CategoryAdapter(fragment.getActivity(), fragment.categoryItems);
            fragment.categoryListView.setAdapter(fragment.categoryAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
