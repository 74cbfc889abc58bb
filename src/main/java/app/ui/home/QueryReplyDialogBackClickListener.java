package app.ui.home;

import android.view.View;

/** Closes the reply dialog that QueryReplyDialogClickListener opened and redraws its list, whose reply counts may have changed. */
public class QueryReplyDialogBackClickListener implements View.OnClickListener {

    public final QueryReplyDialogClickListener dialogListener;

    public QueryReplyDialogBackClickListener(QueryReplyDialogClickListener reference) {
        this.dialogListener = reference;
    }

    @Override
    public void onClick(View v) {
        dialogListener.adapter.getFragment().replyDialog.dismiss();
        dialogListener.adapter.notifyDataSetChanged();
    }
}
