/*
 * Asks the membership-details URL for the signed-in user's plan. Depending on the reply's status,
 * it shows either the plan block or the no-membership text. Cancelling posts the same user id to
 * the cancel URL and leaves the reply to MembershipDetailsResponseListener, which is handed this
 * activity. On a network error, both requests hide the spinner and show a retry snackbar.
 */
package com.fenleto.expertplus.membership_package;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.atlas.android.R;
import com.fenleto.expertplus.App;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.common.AppConfig;
import app.membership.MembershipDetailsResponseListener;
import common.util.ViewUtils;

/** The signed-in user's membership; its cancel button ends it and returns to a fresh home. */
public class Membership_Details_Activity extends AppCompatActivity {

    public View loadingView;
    public RelativeLayout rootLayout;
    public TextView planName, planAmount, planDates, noMembership, cancelBtn;
    /**
     * This is read once in onCreate and used by both the details query and the cancel post.
     */
    public String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.membership_details);
        setTitle(R.string.membership_details);
        userId = App.getSession().getUserId();
        rootLayout = findViewById(R.id.root_layout);
        loadingView = findViewById(R.id.loading_progress);
        planName = findViewById(R.id.plan_name);
        planAmount = findViewById(R.id.plan_amount);
        planDates = findViewById(R.id.plan_dates);
        noMembership = findViewById(R.id.no_membership_txt);
        cancelBtn = findViewById(R.id.cancel_membership_btn);
        cancelBtn.setOnClickListener(v -> cancelMembership());
        loadDetails();
    }

    public void loadDetails() {
        App.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, AppConfig.membershipDetailsUrl + "?user_id=" + userId, response -> {
            loadingView.setVisibility(View.GONE);
            try {
                JSONObject json = new JSONObject(response);
                // Only the exact lowercase "true" counts as a membership; anything else shows the
                // no-membership text.
                boolean member = json.getString("status").equals("true");
                if (member) {
                    JSONObject result = json.getJSONObject("result");
                    planName.setText(result.getString("plan_name"));
                    // Built as symbol, amount, " / ", duration: with symbol $, amount 10 and
                    // duration Monthly, it reads "$10 / Monthly".
                    planAmount.setText(AppConfig.currencySymbol + result.getString("amount") + " / " + result.getString("duration"));
                    planDates.setText(result.getString("start_date") + " - " + result.getString("end_date"));
                }
                // These lines come after the field reads, so a parse failure above skips them and
                // leaves both views as the layout set them.
                findViewById(R.id.membership_layout).setVisibility(member ? View.VISIBLE : View.GONE);
                noMembership.setVisibility(member ? View.GONE : View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            loadingView.setVisibility(View.GONE);
            ViewUtils.showSnackbar(rootLayout, getString(R.string.pls_try));
        }));
    }

    public void cancelMembership() {
        // The error path below hides this spinner again; on success, hiding it is left to the
        // listener.
        loadingView.setVisibility(View.VISIBLE);
        App.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST, AppConfig.cancelMembershipUrl, new MembershipDetailsResponseListener(this), error -> {
            loadingView.setVisibility(View.GONE);
            ViewUtils.showSnackbar(rootLayout, getString(R.string.pls_try));
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;
            }
        });
    }
}
