/*
 * Handles the pay button on a package card: a stored user_id opens BuyBusinessPackage with the
 * package id as the "pkgID" extra, and without one a login message is shown.
 */
package app.ui.packages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import common.util.ViewUtils;

import com.atlas.android.R;
import com.fenleto.expertplus.business_package.BuyBusinessPackage;

public class PackageClickListener implements View.OnClickListener {
    public final PackageAdapter adapter;
    public final String packageId;

    public PackageClickListener(PackageAdapter adapter, String packageId) {
        this.adapter = adapter;
        this.packageId = packageId;
    }

    @Override
    public void onClick(View v) {
        // Only a logged-in user may buy a package
        if (!adapter.prefs.getString("user_id", "").isEmpty()) {
            Intent intent = new Intent(adapter.context, BuyBusinessPackage.class);
            intent.putExtra("pkgID", packageId);
            adapter.context.startActivity(intent);
            ((Activity) adapter.context).overridePendingTransition(R.anim.enter, R.anim.exit);
        } else {
            ViewUtils.showSnackbar(adapter.rootLayout, adapter.context.getResources().getString(R.string.msg_pls_login));
        }
    }
}
