package app.ui.home;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Saves the discussion edited in the dialog that SearchEditDialogClickListener opened: sends
 * the edit, changes the search result and closes the dialog (the main list reloads when the
 * search closes).
 */
public class SearchEditDialogPostClickListener implements View.OnClickListener {

    public final SearchEditDialogClickListener dialogListener;
    public final EditText contentEdit, titleEdit;
    public final Dialog dialog;

    public SearchEditDialogPostClickListener(SearchEditDialogClickListener reference, EditText contentEdit, EditText titleEdit, Dialog dialog) {
        this.dialogListener = reference;
        this.contentEdit = contentEdit;
        this.titleEdit = titleEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (EditDiscussionPostClickListener.save(dialogListener.adapter.getFragment(), dialogListener.adapter.discussionList.get(dialogListener.position), titleEdit, contentEdit)) {
            EnrolledDiscussionFragment.searchAdapter.notifyDataSetChanged();
            dialog.dismiss();
        }
    }
}
