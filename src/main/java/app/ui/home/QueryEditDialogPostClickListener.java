package app.ui.home;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.atlas.android.R;

import app.helper.AppLogger;

/**
 * Saves the discussion edited in the dialog that QueryEditDialogClickListener opened: sends
 * the edit, changes the row in the shared list and closes the dialog.
 */
public class QueryEditDialogPostClickListener implements View.OnClickListener {

    public final QueryEditDialogClickListener dialogListener;
    public final EditText contentEdit, titleEdit;
    public final Dialog dialog;

    public QueryEditDialogPostClickListener(QueryEditDialogClickListener reference, EditText contentEdit, EditText titleEdit, Dialog dialog) {
        this.dialogListener = reference;
        this.contentEdit = contentEdit;
        this.titleEdit = titleEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        EnrolledDiscussionFragment fragment = dialogListener.adapter.getFragment();
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        if (title.length() == 0 || content.length() == 0) {
            AppLogger.showMessage(R.string.err_pls_enter_all, fragment.actionBarLayout);
            return;
        }
        app.model.Discussion discussion = dialogListener.adapter.discussionList.get(dialogListener.position);
        fragment.editDiscussion(fragment.courseId, discussion.discussionId, title, content);
        discussion.title = title;
        discussion.content = content;
        EnrolledDiscussionFragment.discussionAdapter.notifyDataSetChanged();
        EnrolledDiscussionFragment.queryAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
