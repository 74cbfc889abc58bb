package app.ui.home;

import android.view.View;

/** Closes the reply dialog that ReplyDialogClickListener opened and redraws its list, whose reply counts may have changed. */
public class ReplyDialogBackClickListener implements View.OnClickListener {

    public final ReplyDialogClickListener dialogListener;

    public ReplyDialogBackClickListener(ReplyDialogClickListener reference) {
        this.dialogListener = reference;
    }

    @Override
    public void onClick(View v) {
        dialogListener.adapter.getFragment().replyDialog.dismiss();
        dialogListener.adapter.notifyDataSetChanged();
    }
}
