package app.questions;

import androidx.appcompat.widget.SearchView;

/** Search of My questions: a submit replaces the list by the results; clearing the text shows all. */
public class QuestionsListSearchListener implements SearchView.OnQueryTextListener {
    public final QuestionsListFragment fragment;

    public QuestionsListSearchListener(QuestionsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        fragment.searchText = query;
        fragment.reload();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.isEmpty() && !fragment.searchText.isEmpty()) {
            fragment.searchText = "";
            fragment.reload();
        }
        return true;
    }
}
