/*
 * Handles the server's reply to a membership request made from the membership details screen. It
 * hides the loading view and parses the JSON. When the status is true, it replaces the whole task
 * with the home screen, stores a subscription status of "0" and closes the details screen.
 */
package app.membership;

import android.content.Intent;

import common.util.ViewUtils;

import com.atlas.android.R;
import com.fenleto.expertplus.activity.HomeActivity;
import com.fenleto.expertplus.membership_package.Membership_Details_Activity;

import app.helper.AppLogger;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Response listener for membership details API */
public class MembershipDetailsResponseListener implements Response.Listener<String> {

  public final Membership_Details_Activity activity;

  public MembershipDetailsResponseListener(Membership_Details_Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(String response) {
    AppLogger.log("hai", response);
    // The loading view is hidden before parsing, so it goes away for readable and unreadable
    // replies alike.
    activity.loadingView.setVisibility(android.view.View.GONE);

    try {
      JSONObject jsonObject = new JSONObject(response);
      String status = jsonObject.getString("status");
      // Only a "status" of "true", in any letter case, acts. Any other value leaves the details
      // screen open with no message.
      if (status.equalsIgnoreCase("true")) {
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back cannot
        // return to the details screen.
        activity.startActivity(new Intent(activity, HomeActivity.class).setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
        ViewUtils.saveSubscriptionStatus("0");
        activity.finish();
      }


    } catch (JSONException e) {
      // A malformed reply is only logged and the user sees nothing.
      e.printStackTrace();
    }


  }

}
