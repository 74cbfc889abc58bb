/*
 * Shows a short, horizontally centred "please try" toast on the plan screen whenever its request
 * fails; the error itself is not inspected.
 */
package app.membership;

import android.view.Gravity;
import android.widget.Toast;

import com.atlas.android.R;
import com.fenleto.expertplus.membership_package.Membership_Plan_Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MembershipPlanErrorListener implements Response.ErrorListener {

  public final Membership_Plan_Activity activity;

  public MembershipPlanErrorListener(Membership_Plan_Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    Toast toast = Toast.makeText(activity,
        activity.getResources().getString(R.string.pls_try),
        Toast.LENGTH_SHORT);
    // The offsets of 20 and 30 are pixels added to the centred position.
    toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 30);
    toast.show();

  }

}
