/*
 * Handles the reply to an edit request. A status of "true" shows the edited snackbar and a network
 * error shows the retry toast, while any other status or an unparsable reply shows nothing to the
 * user. The list on screen is not reloaded here.
 */
package app.ui.home;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import org.json.JSONException;
import org.json.JSONObject;

import app.course.ApiResponseListener;
import app.helper.AppLogger;
import common.util.ViewUtils;

public class EditAnnouncementListener implements ApiResponseListener {
    public final AnnouncementsFragment fragment;

    public EditAnnouncementListener(AnnouncementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(com.android.volley.VolleyError error) {
        AppLogger.showToast(R.string.pls_try, fragment.toolbarContainer);
    }

    @Override
    public void onResponse(String response) {
        // Logs the raw reply before parsing.
        AppLogger.log("is", response);
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getString("status").equalsIgnoreCase("true")) {
                ViewUtils.showSnackbar(fragment.toolbarContainer, App.getInstance().getResources().getString(R.string.announcement_edited));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
