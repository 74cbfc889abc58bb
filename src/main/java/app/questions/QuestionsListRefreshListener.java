package app.questions;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull to refresh of My questions: loads page 0 again. */
public class QuestionsListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final QuestionsListFragment fragment;

    public QuestionsListRefreshListener(QuestionsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reload();
    }
}
