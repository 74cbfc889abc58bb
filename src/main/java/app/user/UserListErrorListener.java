/*
 * Runs when a user-list request fails. It hides both the full-screen and bottom progress views.
 * The try-again snackbar shows only when currentPage is 0, so a failed load of a later page only
 * stops the spinners.
 */
package app.user;

import android.view.View;

import common.util.ViewUtils;

import com.atlas.android.R;
import com.fenleto.expertplus.business_package.User_List_Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class UserListErrorListener implements Response.ErrorListener {
    public final User_List_Activity listActivity;

    public UserListErrorListener(User_List_Activity listActivity) {
        this.listActivity = listActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listActivity.loadingProgress.setVisibility(View.GONE);
        listActivity.bottomProgress.setVisibility(View.GONE);

        if (listActivity.currentPage == 0) {
            ViewUtils.showSnackbar(listActivity.rootLayout, listActivity.getResources().getString(R.string.pls_try));
        }
    }
}
