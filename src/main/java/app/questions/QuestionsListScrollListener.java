/*
 * Passes the page that the endless-scroll base class reports to the fragment, which stores it as
 * its current page and loads it.
 */
package app.questions;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.base.util.EndlessScrollListener;

/** Loads the next page of My questions near the list's end. */
public class QuestionsListScrollListener extends EndlessScrollListener {
    public final QuestionsListFragment fragment;

    public QuestionsListScrollListener(QuestionsListFragment fragment, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        // The page is stored before loading, so code that reads fragment.page sees the page being
        // fetched.
        fragment.page = page;
        fragment.loadPage(page);
    }
}
