/*
 * Handles the server's subcategory list for an AskQuestionFragment. It hides the fragment's
 * category spinner, rebuilds categoryItems from the JSON result and shows them through a new
 * SubCategoryAdapter on the fragment's list view. An empty list instead closes the subcategory
 * dialog with a snackbar, and a JSONException closes it with a try-again snackbar.
 */
package app.questions;

import android.view.View;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.SubCategory;
import com.android.volley.Response;

public class SubCategoryResponseListener implements Response.Listener<String> {
    public final AskQuestionFragment fragment;

    public SubCategoryResponseListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        try {
            fragment.categoryProgressBar.setVisibility(View.GONE);
            // The list is replaced before parsing, so items from an earlier response are gone even
            // if this one fails.
            fragment.categoryItems = new ArrayList<>();

            JSONObject jsonObj = new JSONObject(response);
            // With status false nothing more happens: the spinner is hidden, but the dialog stays
            // open and no new adapter is set.
            if (jsonObj.getBoolean("status")) {
                JSONArray categoryArrayList = jsonObj.getJSONArray("result");

                for (int i = 0; i < categoryArrayList.length(); i++) {
                    // Both ids arrive as strings and are parsed; a non-numeric value throws
                    // NumberFormatException, which the JSONException catch below does not handle.
                    int sub_id = Integer.parseInt(categoryArrayList.getJSONObject(i).getString("sub_cat_id"));
                    String name = categoryArrayList.getJSONObject(i).getString("sub_name");
                    String slug = categoryArrayList.getJSONObject(i).getString("sub_slug");
                    int cat_id = Integer.parseInt(categoryArrayList.getJSONObject(i).getString("cat_id"));

                    SubCategory subCategory = new SubCategory(cat_id, name, slug, sub_id);
                    fragment.categoryItems.add(subCategory);
                }

                if (fragment.categoryItems.size() == 0) {
                    fragment.subCategoryDialog.dismiss();
                    common.util.ViewUtils.showSnackbar(fragment.scrollView, App.getInstance().getResources().getString(R.string.no_sub_category));
                } else {
                    fragment.subCategoryAdapter = fragment.new SubCategoryAdapter(fragment.getActivity(), fragment.categoryItems);
                    fragment.categoryListView.setAdapter(fragment.subCategoryAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.subCategoryDialog.dismiss();
            common.util.ViewUtils.showSnackbar(fragment.scrollView, App.getInstance().getResources().getString(R.string.pls_try));
        }
    }
}
