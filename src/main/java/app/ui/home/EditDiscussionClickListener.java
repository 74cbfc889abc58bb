/*
 * Opens a full-screen dialog for editing one discussion picked from the main discussion list.
 * onClick builds the dialog from the edit_discussion_dialog layout and styles it with the
 * fragment's typeface and theme colors. It fills the title and content fields from the adapter's
 * discussionList at the stored position. The two fields and the dialog then go to an
 * EditDiscussionPostClickListener on the post button. The back button only dismisses the dialog,
 * and the fragment's shared actionBarLayout field is pointed at this dialog's bar.
 */
package app.ui.home;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.atlas.android.R;

import app.common.AppConfig;

public class EditDiscussionClickListener implements View.OnClickListener {

    public final EnrolledDiscussionFragment.DiscussionListAdapter adapter;
    /**
     * Row index captured when the row was bound. It is read against discussionList only when the
     * click happens, so it indexes whatever the list holds at that moment.
     */
    public final int position;

    public EditDiscussionClickListener(EnrolledDiscussionFragment.DiscussionListAdapter reference, int position) {
        this.adapter = reference;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The context is the activity of the adapter's fragment. Android requires
        // requestWindowFeature below to come before setContentView.
        final Dialog dialog = new Dialog(adapter.getFragment().getActivity(),R.style.MyMaterialTheme);

        // removing its title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // setStatusBarColor exists from API 21 onward, so older devices keep their status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(AppConfig.themeDarkColor);
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        dialog.setContentView(R.layout.edit_discussion_dialog);

        final EditText titleEdit,contentEdit;
        final TextView titleText,contentText,actionBarText;
        final Button postButton;
        final ImageButton backButton;


        //initialising views of dialog
        titleEdit=(EditText)dialog.findViewById(R.id.discussion_title);
        contentEdit=(EditText)dialog.findViewById(R.id.discussion_content);
        titleText=(TextView)dialog.findViewById(R.id.dis_title_txt);
        contentText=(TextView)dialog.findViewById(R.id.dis_content_txt);
        actionBarText=(TextView)dialog.findViewById(R.id.actionbar_text);
        postButton=(Button)dialog.findViewById(R.id.post_discussion);
        backButton=(ImageButton)dialog.findViewById(R.id.back_btn);
        adapter.getFragment().actionBarLayout=(RelativeLayout)dialog.findViewById(R.id.action_bar_layout);
        adapter.getFragment().actionBarLayout.setBackgroundColor(AppConfig.themeColor);



        titleEdit.setTypeface(adapter.getFragment().typeface);
        contentEdit.setTypeface(adapter.getFragment().typeface);
        titleText.setTypeface(adapter.getFragment().typeface);
        actionBarText.setTypeface(adapter.getFragment().typeface);
        contentText.setTypeface(adapter.getFragment().typeface);
        postButton.setTypeface(adapter.getFragment().typeface);
        // The fields start with the row's current title and content.
        titleEdit.setText(adapter.discussionList.get(position).title);
        contentEdit.setText(adapter.discussionList.get(position).content);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // The post listener receives this listener, which gives it the adapter and position, plus
        // both edit fields and the dialog.
        postButton.setOnClickListener(new EditDiscussionPostClickListener(this,contentEdit,titleEdit, dialog));

        // Keeps the soft keyboard hidden when the dialog first shows, even if a field takes focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // now that the dialog is set up, it's time to show it
        dialog.show();
    }
}
