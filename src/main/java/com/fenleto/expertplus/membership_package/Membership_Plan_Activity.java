/*
 * Fetches the membership plans for the signed-in user and lists them, one row per plan, each
 * showing its subscription state. onCreate sets up the layout, the shared plans list and the
 * adapter, then calls loadPlans. The request's success handler refills that same list in place and
 * tells the adapter to redraw, so the activity and the adapter must keep sharing one list object.
 * A reply whose status is not "true" shows a retry snackbar and keeps the rows already shown. A
 * network error goes to MembershipPlanErrorListener.
 */
package com.fenleto.expertplus.membership_package;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.atlas.android.R;
import com.fenleto.expertplus.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.common.AppConfig;
import app.membership.MembershipPlanClickListener;
import app.membership.MembershipPlanErrorListener;
import app.model.MembershipPlan;
import common.util.ViewUtils;

/** The membership plans, with the signed-in user's subscription status on each. */
public class Membership_Plan_Activity extends AppCompatActivity {

    public SharedPreferences prefs;
    public RelativeLayout rootLayout;
    public View loadingProgress;
    public RecyclerView planRecycler;
    /**
     * The adapter keeps this exact instance, so loadPlans changes it in place with clear and add;
     * assigning a new list here would leave the adapter showing the old one.
     */
    public final List<MembershipPlan> plans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.membership_plans);
        setTitle(R.string.membership_plans);
        // Must be set before loadPlans runs, because the request URL reads user_id from these
        // prefs.
        prefs = App.getSession().getPreferences();
        rootLayout = findViewById(R.id.root_layout);
        loadingProgress = findViewById(R.id.loading_progress);
        planRecycler = findViewById(R.id.plan_recycler);
        planRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before the request starts, so getAdapter() in the response
        // handler finds it and notifyDataSetChanged has a target.
        planRecycler.setAdapter(new PlanAdapter(this, plans));
        loadPlans();
    }

    public void loadPlans() {
        // With no stored user_id the query ends in "?user_id=" with an empty value.
        String url = AppConfig.membershipPlansUrl + "?user_id=" + prefs.getString("user_id", "");
        App.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url, response -> {
            // Hidden first, before any parsing, so the spinner also stops when the reply is
            // refused or cannot be parsed.
            loadingProgress.setVisibility(View.GONE);
            try {
                JSONObject json = new JSONObject(response);
                // Only the exact string "true" counts as success. Any other value, such as
                // "false", shows the retry message and leaves the current rows untouched.
                if (!json.getString("status").equals("true")) {
                    ViewUtils.showSnackbar(rootLayout, getString(R.string.pls_try));
                    return;
                }
                JSONArray result = json.getJSONArray("result");
                // Cleared only after the status check passes, so a reload replaces the rows
                // instead of appending to them.
                plans.clear();
                for (int i = 0; i < result.length(); i++) {
                    JSONObject plan = result.getJSONObject(i);
                    plans.add(new MembershipPlan(plan.getString("plan_id"), plan.getString("plan_name"),
                            plan.getString("amount"), plan.getString("duration"), plan.getString("description"),
                            plan.getString("subscription_status")));
                }
                // One full redraw after the whole list is rebuilt, rather than one per added plan.
                planRecycler.getAdapter().notifyDataSetChanged();
            } catch (JSONException e) {
                // A parse failure is only logged. The spinner was already hidden above, so the
                // screen shows whatever rows it had.
                e.printStackTrace();
            }
        }, error -> {
            loadingProgress.setVisibility(View.GONE);
            new MembershipPlanErrorListener(this).onErrorResponse(error);
        }));
    }

    /** One row per plan; its button buys the plan, or says why not. */
    public static class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanHolder> {
        /**
         * activity and context hold the same object: the constructor stores one argument in both
         * fields.
         */
        public final Membership_Plan_Activity activity;
        public final Context context;
        public final List<MembershipPlan> plans;

        public PlanAdapter(Membership_Plan_Activity activity, List<MembershipPlan> plans) {
            this.activity = activity;
            this.context = activity;
            this.plans = plans;
        }

        @Override
        public PlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlanHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.membership_plan_item, parent, false));
        }

        @Override
        public void onBindViewHolder(PlanHolder holder, int position) {
            MembershipPlan plan = plans.get(position);
            holder.name.setText(plan.name);
            // The symbol is joined directly to the amount string, so "$" and "499" show as "$499".
            holder.amount.setText(AppConfig.currencySymbol + plan.amount);
            holder.duration.setText(plan.duration);
            holder.description.setText(plan.description);
            // Only "0" marks a plan the user does not have, and it shows choose_plan. Any other
            // value, for example "1", shows current_plan.
            holder.choose.setText(plan.subscriptionStatus.equals("0") ? R.string.choose_plan : R.string.current_plan);
            // A new listener is set on every bind, because recycled holders are rebound to other
            // positions and must not keep an earlier row's plan id.
            holder.choose.setOnClickListener(new MembershipPlanClickListener(this, position, plan.packageId));
        }

        @Override
        public int getItemCount() {
            return plans.size();
        }

        static class PlanHolder extends RecyclerView.ViewHolder {
            final TextView name, amount, duration, description, choose;

            PlanHolder(View view) {
                super(view);
                name = view.findViewById(R.id.plan_name);
                amount = view.findViewById(R.id.plan_amount);
                duration = view.findViewById(R.id.plan_duration);
                description = view.findViewById(R.id.plan_description);
                choose = view.findViewById(R.id.choose_plan_btn);
            }
        }
    }
}
