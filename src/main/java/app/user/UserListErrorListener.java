package app.user;

import android.view.View;

import b.w.v;

import com.atlas.android.R;
import com.fenleto.expertplus.business_package.User_List_Activity;

import d.a.b.p;
import d.a.b.u;

/**
 * Error handler for the user list. It always hides both spinners and shows the retry message only
 * when currentPage is 0.
 */
public class UserListErrorListener implements p.a_2 {
    public final User_List_Activity listActivity;

    public UserListErrorListener(User_List_Activity listActivity) {
        this.listActivity = listActivity;
    }

    @Override
    public void a(u error) {
        listActivity.loadingProgress.setVisibility(View.GONE);
        listActivity.bottomProgress.setVisibility(View.GONE);

        if (listActivity.currentPage == 0) {
            v.a(listActivity.rootLayout, listActivity.getResources().getString(R.string.pls_try));
        }
    }
}
