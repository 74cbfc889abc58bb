/*
 * Opens an edit dialog for one announcement row when that row's edit icon is tapped. It reuses the
 * add-announcement layout, labels the post button as an update and fills the text field with the
 * row's current description. The widgets are stored in the fragment's shared dialog fields, and
 * the post button is handed to an UpdateAnnouncementListener built from this listener and the
 * dialog.
 */
package app.ui.home;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.atlas.android.R;

import app.common.AppConfig;

public class EditAnnouncementClickListener implements View.OnClickListener {

    /**
     * Holds the row's position at bind time. The adapter sets a new listener on each bind, so it
     * matches the row as long as the list is unchanged.
     */
    public final int position;
    public final AnnouncementsFragment.AnnouncementAdapter adapter;

    public EditAnnouncementClickListener(AnnouncementsFragment.AnnouncementAdapter adapter,int position){
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onClick(View view) {
        // The fragment supplies the activity, typeface and resources, and it receives the new
        // dialog's widgets.
        final AnnouncementsFragment outer=adapter.outerFragment();
        {
            final Dialog dialog = new Dialog(outer
                    .getActivity(), R.style.MyMaterialTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.add_announcement);
            outer.dialogToolbarContainer =
                    (RelativeLayout) dialog.findViewById(R.id.container_toolbar);
            outer.dialogActionBarLayout =
                    (RelativeLayout) dialog.findViewById(R.id.action_bar_layout);
            outer.dialogActionBarLayout.setBackgroundColor(AppConfig.primaryColor);
            outer.dialogActionBarText = (TextView) dialog
                    .findViewById(R.id.actionbar_text);
            outer.titleInput = (EditText) dialog.findViewById(R.id.dis_title);
            outer.postButton = (Button) dialog.findViewById(R.id.post_btn);
            outer.postButton.setText(outer.getResources().getString(
                    R.string.upd_ann));
            ImageButton backButton = (ImageButton) dialog
                    .findViewById(R.id.back_btn);
            outer.postButton.setTypeface(outer.typeface);
            outer.dialogActionBarText.setTypeface(outer.typeface);
            outer.titleInput.setTypeface(outer.typeface);
            // Reads the row's description at tap time, by position, from the adapter's list.
            outer.titleInput.setText(adapter.announcements.get(position).description);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            outer.postButton.setOnClickListener(new UpdateAnnouncementListener(this,dialog));
            // Keeps the soft keyboard from opening together with the dialog.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dialog.show();
        }

    }
}
