package app.ui.home;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.atlas.android.R;

import app.helper.AppLogger;

/**
 * Saves the discussion edited in the dialog that EditDiscussionClickListener opened: sends
 * the edit, changes the row in place and closes the dialog.
 */
public class EditDiscussionPostClickListener implements View.OnClickListener {

    public final EditDiscussionClickListener dialogListener;
    public final EditText contentEdit, titleEdit;
    public final Dialog dialog;

    public EditDiscussionPostClickListener(EditDiscussionClickListener reference, EditText contentEdit, EditText titleEdit, Dialog dialog) {
        this.dialogListener = reference;
        this.contentEdit = contentEdit;
        this.titleEdit = titleEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (save(dialogListener.adapter.getFragment(), dialogListener.adapter.discussionList.get(dialogListener.position), titleEdit, contentEdit)) {
            EnrolledDiscussionFragment.discussionAdapter.notifyDataSetChanged();
            EnrolledDiscussionFragment.queryAdapter.notifyDataSetChanged();
            dialog.dismiss();
        }
    }

    /**
     * Sends the edited title and content and puts them in the discussion; with a field left empty
     * it shows err_pls_enter_all instead and returns false. The three edit dialogs share it.
     */
    static boolean save(EnrolledDiscussionFragment fragment, app.model.Discussion discussion, EditText titleEdit, EditText contentEdit) {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        if (title.length() == 0 || content.length() == 0) {
            AppLogger.showMessage(R.string.err_pls_enter_all, fragment.actionBarLayout);
            return false;
        }
        fragment.editDiscussion(fragment.courseId, discussion.discussionId, title, content);
        discussion.title = title;
        discussion.content = content;
        return true;
    }
}
