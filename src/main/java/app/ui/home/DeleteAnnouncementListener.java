package app.ui.home;

import android.view.View;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import org.json.JSONException;
import org.json.JSONObject;

import app.course.ApiResponseListener;
import app.helper.AppLogger;
import common.util.ViewUtils;

/**
 * Handles the delete reply. The row was already removed from the list when the delete button was
 * tapped.
 */
public class DeleteAnnouncementListener implements ApiResponseListener {
    public final AnnouncementsFragment fragment;

    public DeleteAnnouncementListener(AnnouncementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(com.android.volley.VolleyError error) {
        AppLogger.showToast(R.string.pls_try, fragment.toolbarContainer);
    }

    @Override
    public void onResponse(String response) {
        AppLogger.log("is", response);
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getString("status").equalsIgnoreCase("true")) {
                // Only a status of true hides the bar and shows the success snackbar. Any other
                // status changes nothing on screen.
                fragment.deleteProgressBar.setVisibility(View.GONE);
                ViewUtils.showSnackbar(fragment.toolbarContainer, App.getInstance().getResources().getString(R.string.delete_success));
                // Redraws the list, which already lacks the removed row.
                fragment.adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
