/*
 * Reads the edited text from the announcements fragment's input and rejects empty text with a
 * toast. Otherwise it builds an EDIT_ANNOUNCEMENT ActionApiRequest wired to the add/edit progress
 * bar. The row's description is changed and the dialog closed as soon as the request is queued,
 * without waiting for the server's answer.
 */
package app.ui.home;

import android.app.Dialog;
import android.view.View;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import app.course.ActionApiRequest;
import app.course.CourseRequestBase;
import app.helper.AppLogger;
import app.model.Announcement;

/**
 * Sends the announcement edited in the dialog that EditAnnouncementClickListener opened
 * (EDIT_ANNOUNCEMENT: announcement id, user id, text), shows the new text in its row and closes
 * the dialog. EditAnnouncementListener handles the answer.
 */
public class UpdateAnnouncementListener implements View.OnClickListener {
    public final EditAnnouncementClickListener clickListener;
    public final Dialog dialog;

    public UpdateAnnouncementListener(EditAnnouncementClickListener clickListener, Dialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AnnouncementsFragment outer = clickListener.adapter.outerFragment();
        String text = outer.titleInput.getText().toString();
        // Only an empty string is refused; text made only of spaces passes.
        if (text.length() == 0) {
            AppLogger.showToast(R.string.pls_add_announcement, outer.dialogToolbarContainer);
            return;
        }
        Announcement announcement = clickListener.adapter.announcements.get(clickListener.position);
        // If the user id is missing from preferences, an empty string is sent in its place.
        CourseRequestBase request = new ActionApiRequest("EDIT_ANNOUNCEMENT", announcement.announcementId, outer.preferences.getString("user_id", ""), text);
        request.progressListener = new AddAnnouncementProgressListener(outer);
        request.requestType = 1;
        // Error messages from the request are shown against the fragment's toolbar container.
        request.rootView = outer.toolbarContainer;
        request.load(outer.getActivity(), App.getInstance().getRequestQueue(), new EditAnnouncementListener(outer));
        // Set right away, not in EditAnnouncementListener, so the row shows the new text before
        // any answer arrives.
        announcement.description = text;
        clickListener.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
