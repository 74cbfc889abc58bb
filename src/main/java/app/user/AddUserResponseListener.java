/*
 * Handles the server's reply to adding a user from AddUsersActivity. It hides the progress view
 * and parses the JSON. On status "true", it appends a UserItem to User_List_Activity's static
 * list, built from the server's user_id and the entered name, email and role. It then reveals the
 * recycler, shows a success toast, refreshes the adapter and closes the activity. Any other status
 * shows the server's status_msg and keeps the activity open. A parse error or a missing key shows
 * the generic try-again toast.
 */
package app.user;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.atlas.android.R;
import com.fenleto.expertplus.business_package.AddUsersActivity;
import com.fenleto.expertplus.business_package.User_List_Activity;

import app.model.UserItem;

import com.android.volley.Response;

import org.json.JSONObject;

public class AddUserResponseListener implements Response.Listener<String> {

    public final AddUsersActivity activity;
    public final String userName;
    public final String userEmail;
    public final String userRole;

    public AddUserResponseListener(AddUsersActivity activity, String userName, String userEmail, String userRole) {
        this.activity = activity;
        this.userName = userName;
        this.userEmail = userEmail;
        this.userRole = userRole;
    }

    @Override
    public void onResponse(String responseText) {
        activity.progressView.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject(responseText);
            if (json.getString("status").equals("true")) {
                // These are static members of the user list screen. If any of them is null, the
                // exception goes to the catch, and the user sees the try-again toast.
                User_List_Activity.emptyView.setVisibility(View.GONE);
                User_List_Activity.userRecycler.setVisibility(View.VISIBLE);
                String user_id = json.getString("user_id");
                // The new user is appended at the end of the shared list. The adapter only sees it
                // after notifyDataSetChanged below.
                User_List_Activity.userList.add(new UserItem(user_id, userName, "", userEmail, userRole));
                Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.added_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 50);
                toast.show();
                User_List_Activity.userAdapter.notifyDataSetChanged();
                activity.finish();

            } else {
                String message = json.getString("status_msg");
                Toast toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 50);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.pls_try), Toast.LENGTH_SHORT).show();
        }
    }
}
