/*
 * Opens the user detail screen for one row of the user list. It passes the business id from the
 * list activity's prefs (empty if missing), that row's userId and the row position.
 */
package app.user;

import android.content.Intent;
import android.view.View;

import com.atlas.android.R;
import com.fenleto.expertplus.business_package.User_Detail_Activity;
import com.fenleto.expertplus.business_package.User_List_Activity;

public class UserClickListener implements View.OnClickListener {

    public final User_List_Activity.UserListHolder holder;
    public final int position;

    public UserClickListener(User_List_Activity.UserListHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent myIntent = new Intent(holder.listActivity, User_Detail_Activity.class);
        myIntent.putExtra("business_id", holder.listActivity.prefs.getString("user_id", ""));
        // The position is fixed when the listener is made, but it is looked up in the shared
        // static list only when the row is clicked.
        myIntent.putExtra("business_userid", User_List_Activity.userList.get(position).userId);
        myIntent.putExtra("pass_position", position);
        holder.listActivity.startActivity(myIntent);
        holder.listActivity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
