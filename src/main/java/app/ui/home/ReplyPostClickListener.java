/*
 * Posts a reply from the reply dialog opened on a main-list row. onClick sends a done action to
 * replyEdit and hides the keyboard. Empty text is refused with a short_discussions message in the
 * reply dialog. Otherwise it calls addReply for the row's discussion, raises that row's reply
 * count and clears the input.
 */
package app.ui.home;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import app.helper.AppLogger;

public class ReplyPostClickListener implements View.OnClickListener {

    /**
     * Source of the adapter and position for the row whose dialog is open.
     */
    public final ReplyDialogClickListener dialogListener;


    public ReplyPostClickListener(ReplyDialogClickListener reference) {
        this.dialogListener= reference;
    }

    @Override
    public void onClick(View v) {

        dialogListener.adapter.getFragment().replyEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if(dialogListener.adapter.getFragment().replyEdit.getText().toString().length()==0)
        {
            AppLogger.showMessage(R.string.short_discussions,dialogListener.adapter.getFragment().replyRootLayout);

        }
        else {
            dialogListener.adapter.getFragment().addReply(dialogListener.adapter.getFragment().courseId, dialogListener.adapter.discussionList.get(dialogListener.position).discussionId, dialogListener.adapter.getFragment().replyEdit.getText().toString());
            // The count rises before the server answers, for example "2" becomes "3". replyCount
            // must parse as an integer.
            dialogListener.adapter.discussionList.get(dialogListener.position).replyCount = String.valueOf(Integer.parseInt(dialogListener.adapter.discussionList.get(dialogListener.position).replyCount) + 1);

            dialogListener.adapter.getFragment().replyEdit.setText("");
            dialogListener.adapter.getFragment().replyEdit.setHint("Type in your reply");
        }
    }
}
