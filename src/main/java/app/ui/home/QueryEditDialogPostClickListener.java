package app.ui.home;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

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
        if (EditDiscussionPostClickListener.save(dialogListener.adapter.getFragment(), dialogListener.adapter.discussionList.get(dialogListener.position), titleEdit, contentEdit)) {
            EnrolledDiscussionFragment.discussionAdapter.notifyDataSetChanged();
            EnrolledDiscussionFragment.queryAdapter.notifyDataSetChanged();
            dialog.dismiss();
        }
    }
}
