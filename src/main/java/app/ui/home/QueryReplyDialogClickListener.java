/*
 * Opens the reply dialog for a row of the query list, whose adapter holds discussions. onClick
 * builds the dialog and stores its views in the fragment's shared fields: replyEdit, repliesList,
 * replyProgress, replyButton, editReplyButton, replyRootLayout and actionBarLayout. It points
 * replyDiscussions at the adapter's list and starts loadReplies for the row's discussion. The
 * reply button posts through QueryReplyPostClickListener, and the back button uses
 * QueryReplyDialogBackClickListener. Because the fields are shared, opening this dialog replaces
 * the ones from any earlier reply dialog.
 */
package app.ui.home;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.atlas.android.R;

import app.common.AppConfig;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class QueryReplyDialogClickListener implements View.OnClickListener {

	/**
	 * The query-list adapter; its list becomes replyDiscussions.
	 */
	public final EnrolledDiscussionFragment.QueryResultAdapter adapter;
	public final int position;

	public QueryReplyDialogClickListener(EnrolledDiscussionFragment.QueryResultAdapter reference, int position) {
		this.adapter = reference;
		this.position=position;
	}

	@Override
	public void onClick(View v) {

		// Kept in the fragment's replyDialog field, replacing any earlier reply dialog.
		adapter.getFragment().replyDialog =new Dialog(adapter.getFragment().getActivity(),R.style.MyMaterialTheme);

		// removing its title bar
		adapter.getFragment().replyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		adapter.getFragment().replyDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		// The keyboard is hidden on open. No window animation is set here, unlike in the main-list
		// reply dialog.
		adapter.getFragment().replyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		adapter.getFragment().replyDialog.setContentView(R.layout.discussion_detail_dialog);

		adapter.getFragment().replyEdit = (EditText) adapter.getFragment().replyDialog.findViewById(R.id.reply_edit_txt);
		adapter.getFragment().repliesList=(ListView)adapter.getFragment().replyDialog.findViewById(R.id.replies_list);
		adapter.getFragment().actionBarText=(TextView)adapter.getFragment().replyDialog.findViewById(R.id.actionbar_text);
		// replyProgress and repliesList are set before loadReplies below, which needs both.
		adapter.getFragment().replyProgress=(MaterialProgressBar)adapter.getFragment().replyDialog.findViewById(R.id.loading_progress);
		// The same theme tint is applied on every API level.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			adapter.getFragment().replyProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.themeColor));
		}
		else
		{
			adapter.getFragment().replyProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.themeColor));
		}
		ImageButton backButton=(ImageButton) adapter.getFragment().replyDialog.findViewById(R.id.back_btn);
		adapter.getFragment().replyRootLayout=(RelativeLayout)adapter.getFragment().replyDialog.findViewById(R.id.root);
		adapter.getFragment().actionBarLayout=(RelativeLayout)adapter.getFragment().replyDialog.findViewById(R.id.action_bar_layout);
		adapter.getFragment().actionBarLayout.setBackgroundColor(AppConfig.themeColor);


		// Together with position, this tells RepliesAdapter whose reply count to lower on a
		// delete; here that list is discussions.
		adapter.getFragment().replyDiscussions = adapter.discussionList;
		adapter.getFragment().loadReplies(adapter.getFragment().courseId,adapter.discussionList.get(position).discussionId,position);



		adapter.getFragment().replyButton = (TextView)adapter.getFragment().replyDialog.findViewById(R.id.reply_btn);
		adapter.getFragment().editReplyButton = (Button)adapter.getFragment().replyDialog.findViewById(R.id.edit_reply_btn);
		adapter.getFragment().replyButton.setBackgroundColor(AppConfig.accentColor);
		adapter.getFragment().editReplyButton.setBackgroundColor(AppConfig.accentColor);



		adapter.getFragment().replyEdit.setTypeface(adapter.getFragment().typeface);
		adapter.getFragment().replyButton.setTypeface(adapter.getFragment().typeface);
		adapter.getFragment().editReplyButton.setTypeface(adapter.getFragment().typeface);
		adapter.getFragment().actionBarText.setTypeface(adapter.getFragment().typeface);

		// Opens in add mode: the reply button shows, and the edit-reply button stays hidden until
		// a reply's edit icon is tapped.
		adapter.getFragment().replyButton.setVisibility(View.VISIBLE);
		adapter.getFragment().editReplyButton.setVisibility(View.INVISIBLE);



		// Posting goes through QueryReplyPostClickListener, which reads the adapter and position
		// from this listener.
		adapter.getFragment().replyButton.setOnClickListener(new QueryReplyPostClickListener(this));


		backButton.setOnClickListener(new QueryReplyDialogBackClickListener(this));
		adapter.getFragment().replyDialog.show();
	}
}
