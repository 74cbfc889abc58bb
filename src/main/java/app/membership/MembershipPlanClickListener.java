/*
 * Reacts to a tap on one plan row. A user with no stored "user_id" gets a login prompt. A plan
 * whose subscriptionStatus is "0" opens the purchase screen with the package id. Any other plan
 * gets a notice that it is the current subscription. Both messages appear as a snackbar on the
 * activity's root layout.
 */
package app.membership;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import common.util.ViewUtils;

import com.atlas.android.R;
import com.fenleto.expertplus.membership_package.BuyMembership;
import com.fenleto.expertplus.membership_package.Membership_Plan_Activity;

/** Click listener for membership plans */
public class MembershipPlanClickListener implements View.OnClickListener {

  public final Membership_Plan_Activity.PlanAdapter adapter;
  public final int position;
  public final String packageId;

  /**
   * position indexes adapter.plans. packageId is passed on to BuyMembership as pkgID.
   */
  public MembershipPlanClickListener(Membership_Plan_Activity.PlanAdapter adapter,
      int position, String packageId) {
    this.adapter = adapter;
    this.position = position;
    this.packageId = packageId;
  }

  @Override
  public void onClick(View view) {
    RelativeLayout snackbarAnchor;
    String msg;

    // user not logged in
    if (TextUtils.isEmpty(adapter.activity.prefs.getString("user_id", ""))) {
      // An empty or absent "user_id" preference counts as logged out, and this check runs before
      // the plan is looked up.
      snackbarAnchor =  adapter.activity.rootLayout;
      msg = adapter.activity.getResources().getString(R.string.msg_pls_login);
    }
    // plan not subscribed by the user
    else if (adapter.plans.get(position).subscriptionStatus.equalsIgnoreCase("0")) {
      // A status of "0", in any case, means the plan can be bought. The package id goes out under
      // the extra key "pkgID".
      Intent i = new Intent(adapter.context, BuyMembership.class);
      i.putExtra("pkgID", packageId);
      adapter.context.startActivity(i);
      adapter.activity.overridePendingTransition(R.anim.enter, R.anim.exit);
      // Returns early because this branch navigates instead of showing a message, and
      // snackbarAnchor is unset here.
      return;
    }
    // plan already subscribed by user
    else {
      snackbarAnchor = adapter.activity.rootLayout;
      msg = adapter.activity.getResources().getString(R.string.current_subscription);
    }

    // Shared by the login and already-subscribed branches.
    ViewUtils.showSnackbar(snackbarAnchor, msg);
  }
}
