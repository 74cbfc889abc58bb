/*
 * Handles the server reply to an add-announcement request for one course. A reply whose status is
 * "true" in any case hides the empty text, reloads the course's announcements through the fragment
 * and shows a success snackbar. Any other status does nothing, while a network error or an
 * unparsable reply shows the retry toast.
 */
package app.ui.home;

import android.view.View;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import org.json.JSONException;
import org.json.JSONObject;

import app.course.ApiResponseListener;
import app.helper.AppLogger;
import common.util.ViewUtils;

public class AddAnnouncementListener implements ApiResponseListener {
    public final AnnouncementsFragment fragment;
    public final String courseId;

    public AddAnnouncementListener(AnnouncementsFragment fragment, String courseId) {
        this.fragment = fragment;
        this.courseId = courseId;
    }

    @Override
    public void onError(com.android.volley.VolleyError error) {
        AppLogger.showToast(R.string.pls_try, fragment.toolbarContainer);
    }

    @Override
    public void onResponse(String response) {

        try {
            JSONObject obj = new JSONObject(response);
            // getString throws JSONException when the status key is missing, which ends in the
            // catch below.
            if (obj.getString("status").equalsIgnoreCase("true")) {
                // The empty text is hidden only once the add is confirmed.
                fragment.emptyText.setVisibility(View.GONE);
                fragment.loadAnnouncements(courseId);
                ViewUtils.showSnackbar(fragment.toolbarContainer, App.getInstance().getResources().getString(R.string.announcement_added));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.showToast(R.string.pls_try, fragment.toolbarContainer);
        }

    }
}
