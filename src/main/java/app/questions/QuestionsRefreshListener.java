/*
 * Handles pull-to-refresh on the questions fragment. On a later pass of the UI thread it turns the
 * indicator on. When connected, it then empties the list and loads page 0; offline, it turns the
 * indicator off and shows a no-internet snackbar.
 */
package app.questions;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import common.util.ViewUtils;
import app.common.NetworkUtil;

public class QuestionsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final QuestionsFragment fragment;

    public QuestionsRefreshListener(QuestionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // post runs the block later on the UI thread, through the view's message queue.
        fragment.swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                fragment.swipeRefresh.setRefreshing(true);
                // Offline, the list keeps its rows and the indicator stops.
                if (NetworkUtil.isConnected()) {
                    fragment.questions.clear();
                    // Page 0 is requested directly; fragment.page is left unchanged here.
                    fragment.loadQuestions(0);
                } else {
                    fragment.swipeRefresh.setRefreshing(false);
                    ViewUtils.showSnackbar(fragment.rootLayout,
                            App.getInstance().getResources().getString(R.string.err_no_internet));
                }
            }

        });
    }
}
