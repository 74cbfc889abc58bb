/*
 * Handles the server's reply to editing a user from AddUsersActivity. On status "true", it renames
 * the entry at activity.editPosition in User_List_Activity's static list, refreshes the adapter,
 * shows a success toast and closes with the enter/exit animation. Any other status shows the
 * server's status_msg and leaves the activity open.
 */
package app.user;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.atlas.android.R;
import com.fenleto.expertplus.business_package.AddUsersActivity;
import com.fenleto.expertplus.business_package.User_List_Activity;

import com.android.volley.Response;

import org.json.JSONObject;

public class EditUserResponseListener implements Response.Listener<String> {

    public final AddUsersActivity activity;
    public final String editedName;

    public EditUserResponseListener(AddUsersActivity activity, String editedName) {
        this.activity = activity;
        this.editedName = editedName;
    }

    @Override
    public void onResponse(String responseText) {
        activity.progressView.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject(responseText);
            if (json.getString("status").equals("true")) {

                // editPosition must be a valid index into the shared list, or the exception goes
                // to the catch below. Only the name changes locally; the entry's other fields stay
                // as they were.
                User_List_Activity.userList.get(activity.editPosition).name = editedName;
                User_List_Activity.userAdapter.notifyDataSetChanged();

                Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.edited_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 50);
                toast.show();
                activity.finish();
                // Called right after finish, so the enter/exit animations apply to closing this
                // screen.
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);

            } else {
                String message = json.getString("status_msg");
                Toast toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 50);
                toast.show();
            }
        } catch (Exception e) {
            // On a parse error the activity stays open, with the progress view already hidden,
            // and asks the user to try again.
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.pls_try), Toast.LENGTH_SHORT).show();
        }
    }
}
