/*
 * Shows a list of business packages as cards in a RecyclerView. Each card gets its price, plan,
 * description and user count from a BusinessPackageModel, plus a pay button. The constructor keeps
 * the context, the list, a root layout and the session preferences. PackageClickListener later
 * reads these back to choose between opening the purchase screen and showing a login message. The
 * holder applies theme colours once, when a view is created. Binding sets text, typeface, border
 * and click listener again for every position, because recycled holders carry the previous row's
 * values.
 */
package app.ui.packages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import app.common.AppConfig;
import app.model.BusinessPackageModel;

import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter {
    /**
     * The list is kept by reference, not copied; getItemCount and onBindViewHolder read it
     * directly, so its current size bounds the valid positions.
     */
    public List<BusinessPackageModel> packages;
    /**
     * Read by PackageClickListener to check for a stored user_id.
     */
    public SharedPreferences prefs;
    /**
     * Must be an Activity, because PackageClickListener casts it to one to set the transition.
     */
    public Context context;
    /**
     * PackageClickListener shows its login snackbar here.
     */
    public RelativeLayout rootLayout;

    public PackageAdapter(Context context, List<BusinessPackageModel> packages, RelativeLayout rootLayout) {
        this.context = context;
        this.packages = packages;
        this.rootLayout = rootLayout;
        prefs = App.getSession().getPreferences();
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed so that its layout params apply, and false leaves attaching the
        // view to the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.package_list_items, viewGroup, false);
        return new PackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PackageViewHolder holder = (PackageViewHolder) viewHolder;

        BusinessPackageModel packageModel = packages.get(position);

        String packageId = packageModel.packageId;

        String currencyType = packageModel.currencyType;
        String amount = packageModel.amount;
        String monthlyPlan = packageModel.monthlyPlan;
        String numberOfUsers = packageModel.numberOfUsers;
        String description = packageModel.description;

        // Currency and amount are joined with no separator, for example "USD" and "49" give
        // "USD49".
        holder.dollarAmountText.setText(currencyType + amount);

        holder.monthlyPlanText.setText(monthlyPlan);
        holder.descriptionText.setText(description);
        holder.noOfUsersText.setText(numberOfUsers);

        holder.dollarAmountText.setTypeface(App.getTypeface());
        holder.noOfUsersText.setTypeface(App.getTypeface());
        holder.monthlyPlanText.setTypeface(App.getTypeface());
        holder.descriptionText.setTypeface(App.getTypeface());

        // The cast requires content_layout's background to be a GradientDrawable; a 2-pixel stroke
        // in secondaryColor is set on it at each bind.
        GradientDrawable bgShape = (GradientDrawable) holder.contentLayout.getBackground();
        bgShape.setStroke(2, AppConfig.secondaryColor);

        // A new listener is made on each bind with this row's packageId, so a recycled holder
        // opens the package it now shows.
        holder.paymentButton.setOnClickListener(new PackageClickListener(this, packageId));
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    /**
     * Colours set here do not depend on position, so they are applied once per created view rather
     * than on every bind.
     */
    public class PackageViewHolder extends RecyclerView.ViewHolder {
        public TextView dollarAmountText, monthlyPlanText, descriptionText, noOfUsersText;
        public Button paymentButton;
        public RelativeLayout usersLayout;
        public RelativeLayout contentLayout;

        public PackageViewHolder(View view) {
            super(view);

            dollarAmountText = (TextView) view.findViewById(R.id.dollar_amount_txt);
            dollarAmountText.setTextColor(AppConfig.primaryColor);

            monthlyPlanText = (TextView) view.findViewById(R.id.monthly_plan_txt);

            descriptionText = (TextView) view.findViewById(R.id.description_txt);

            noOfUsersText = (TextView) view.findViewById(R.id.no_of_users_txt);

            paymentButton = (Button) view.findViewById(R.id.payment_btn);
            paymentButton.setBackgroundColor(AppConfig.primaryColor);

            View sectionDivider = view.findViewById(R.id.section_divider);

            contentLayout = view.findViewById(R.id.content_layout);

            usersLayout = (RelativeLayout) view.findViewById(R.id.users_layout);
            usersLayout.setBackgroundColor(AppConfig.secondaryColor);
        }
    }
}
