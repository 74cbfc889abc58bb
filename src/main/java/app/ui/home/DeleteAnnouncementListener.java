package app.ui.home;

import android.view.View;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import org.json.JSONException;
import org.json.JSONObject;

import app.course.ApiResponseListener;
import app.helper.AppLogger;
import app.model.Announcement;
import common.util.ViewUtils;

/**
 * Handles the delete reply. The row was already removed from the list when the delete button was
 * tapped; a failed delete puts the announcement back at its position.
 */
public class DeleteAnnouncementListener implements ApiResponseListener {
    public final AnnouncementsFragment fragment;
    public final Announcement announcement;
    public final int position;

    public DeleteAnnouncementListener(AnnouncementsFragment fragment, Announcement announcement, int position) {
        this.fragment = fragment;
        this.announcement = announcement;
        this.position = position;
    }

    @Override
    public void onError(com.android.volley.VolleyError error) {
        AppLogger.showToast(R.string.pls_try, fragment.toolbarContainer);
        fragment.adapter.announcements.add(Math.min(position, fragment.adapter.announcements.size()), announcement);
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(String response) {
        AppLogger.log("is", response);
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getString("status").equalsIgnoreCase("true")) {
                // Only a status of true hides the bar and shows the success snackbar. Any other
                // status is a failed delete.
                fragment.deleteProgressBar.setVisibility(View.GONE);
                ViewUtils.showSnackbar(fragment.toolbarContainer, App.getInstance().getResources().getString(R.string.delete_success));
                // Redraws the list, which already lacks the removed row.
                fragment.adapter.notifyDataSetChanged();
            } else {
                onError(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onError(null);
        }
    }
}
