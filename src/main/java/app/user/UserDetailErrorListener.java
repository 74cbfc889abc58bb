/*
 * Runs when a user-detail request fails. It hides both the full-screen and bottom progress views.
 * The try-again snackbar shows only when currentPage is 0, so a failure while loading a later page
 * only stops the spinners.
 */
package app.user;

import android.view.View;

import common.util.ViewUtils;

import com.atlas.android.R;
import com.fenleto.expertplus.business_package.User_Detail_Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class UserDetailErrorListener implements Response.ErrorListener {
    public final User_Detail_Activity detailActivity;

    public UserDetailErrorListener(User_Detail_Activity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        detailActivity.loadingProgress.setVisibility(View.GONE);
        detailActivity.bottomProgress.setVisibility(View.GONE);

        if (detailActivity.currentPage == 0) {
            ViewUtils.showSnackbar(detailActivity.rootLayout, detailActivity.getResources().getString(R.string.pls_try));
        }
    }
}
