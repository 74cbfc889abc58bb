/*
 * Drives searching in the questions fragment. Submitting a query, or clearing the search box,
 * resets paging to 0, empties the list and starts loading page 0 when a connection exists. Without
 * a connection it shows a no-internet snackbar.
 */
package app.questions;

import androidx.appcompat.widget.SearchView;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import common.util.ViewUtils;
import app.common.NetworkUtil;

public class QuestionSearchListener implements SearchView.OnQueryTextListener {

  public final QuestionsFragment fragment;

  public QuestionSearchListener(QuestionsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Page, search text and list are reset, and the adapter is notified, before the load starts,
    // so old rows vanish at once.
    fragment.page = 0;
    fragment.searchText = query;
    fragment.questions.clear();
    fragment.questionAdapter.notifyDataSetChanged();
    if (NetworkUtil.isConnected()) {
      fragment.loadQuestions(fragment.page);
    } else {
      ViewUtils.showSnackbar(fragment.rootLayout,
          App.getInstance().getResources().getString(R.string.err_no_internet));
    }
    // Returning false lets the SearchView go on with its default submit handling.
    return false;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    // Typing alone does nothing. Only an emptied box reloads page 0, now with an empty search
    // text.
    if (newText.length() == 0) {
      fragment.page = 0;
      fragment.searchText = newText;
      fragment.questions.clear();
      fragment.questionAdapter.notifyDataSetChanged();
      if (NetworkUtil.isConnected()) {
        fragment.loadQuestions(fragment.page);
      } else {
        ViewUtils.showSnackbar(fragment.rootLayout,
            App.getInstance().getResources().getString(R.string.err_no_internet));
      }
    }
    // Returning true marks every text change as handled.
    return true;
  }
}
