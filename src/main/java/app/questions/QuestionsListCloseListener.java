/*
 * Resets the search of My questions when it closes; the list reloads only if a search had been
 * applied.
 */
package app.questions;

import androidx.appcompat.widget.SearchView;

/** Closing the search of My questions shows the whole list again. */
public class QuestionsListCloseListener implements SearchView.OnCloseListener {
    public final QuestionsListFragment fragment;

    public QuestionsListCloseListener(QuestionsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onClose() {
        if (!fragment.searchText.isEmpty()) {
            fragment.searchText = "";
            fragment.reload();
        }
        // The box is cleared in every case, without submitting the empty query.
        fragment.searchView.setQuery("", false);
        return false;
    }
}
