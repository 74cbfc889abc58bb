package app.user;

import android.view.View;

import b.w.v;

import com.atlas.android.R;
import com.fenleto.expertplus.business_package.User_Detail_Activity;

import d.a.b.p;
import d.a.b.u;

/**
 * Error handler for the detail request. It always hides both spinners and shows the retry message
 * only when currentPage is 0, so failures on later pages pass silently.
 */
public class UserDetailErrorListener implements p.a_2 {
    public final User_Detail_Activity detailActivity;

    public UserDetailErrorListener(User_Detail_Activity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void a(u error) {
        detailActivity.loadingProgress.setVisibility(View.GONE);
        detailActivity.bottomProgress.setVisibility(View.GONE);

        if (detailActivity.currentPage == 0) {
            v.a(detailActivity.rootLayout, detailActivity.getResources().getString(R.string.pls_try));
        }
    }
}
