/*
 * Fetches the business packages once, from onCreate, and shows each in a RecyclerView through
 * PackageAdapter. The adapter holds the packages list itself, so loadPackages fills that list in
 * place and then tells the adapter to redraw. A network error hides the spinner and shows a retry
 * snackbar, while a reply that fails to parse is only logged.
 */
package com.fenleto.expertplus.business_package;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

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
import app.model.BusinessPackageModel;
import app.ui.packages.PackageAdapter;
import common.util.ViewUtils;

/** The business packages on sale; each row's pay button opens the purchase. */
public class BusinessPackage extends AppCompatActivity {

    public RelativeLayout rootLayout;
    public View loadingProgress;
    public RecyclerView packageRecycler;
    /**
     * The adapter holds this same list, so it must be changed in place, never replaced, for new
     * rows to appear.
     */
    public final List<BusinessPackageModel> packages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_packages);
        setTitle(R.string.business_packages);
        rootLayout = findViewById(R.id.root_layout);
        loadingProgress = findViewById(R.id.loading_progress);
        packageRecycler = findViewById(R.id.package_recycler);
        packageRecycler.setLayoutManager(new LinearLayoutManager(this));
        packageRecycler.setAdapter(new PackageAdapter(this, packages, rootLayout));
        loadPackages();
    }

    public void loadPackages() {
        App.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, AppConfig.businessPackagesUrl, response -> {
            loadingProgress.setVisibility(View.GONE);
            try {
                // Every field is read as a string. If one key is missing, the loop throws and
                // stops; rows already added stay in the list, but the redraw below is skipped.
                JSONArray result = new JSONObject(response).getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject pkg = result.getJSONObject(i);
                    packages.add(new BusinessPackageModel(pkg.getString("package_id"), pkg.getString("currency_type"),
                            pkg.getString("amount"), pkg.getString("monthly_plan"), pkg.getString("number_of_users"),
                            pkg.getString("description")));
                }
                packageRecycler.getAdapter().notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            loadingProgress.setVisibility(View.GONE);
            ViewUtils.showSnackbar(rootLayout, getString(R.string.pls_try));
        }));
    }
}
