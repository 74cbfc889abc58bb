package app.ui.home;

import android.view.View;

/** Closes the reply dialog that SearchReplyDialogClickListener opened and redraws its list, whose reply counts may have changed. */
public class SearchReplyDialogBackClickListener implements View.OnClickListener {

    public final SearchReplyDialogClickListener dialogListener;

    public SearchReplyDialogBackClickListener(SearchReplyDialogClickListener reference) {
        this.dialogListener = reference;
    }

    @Override
    public void onClick(View v) {
        dialogListener.adapter.getFragment().replyDialog.dismiss();
        dialogListener.adapter.notifyDataSetChanged();
    }
}
