package app.questions;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import common.util.ViewUtils;
import app.common.NetworkUtil;

/**
 * Loads the next page of QuestionsFragment when the list nears its end.
 */
public class QuestionsScrollListener extends RecyclerView.OnScrollListener {

    public final QuestionsFragment fragment;
    public final LinearLayoutManager layoutManager;

    public QuestionsScrollListener(QuestionsFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Fires when the first visible position plus the child count reaches the item count. For example, 10 + 5 against
        // 15 triggers a load.
        int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (!fragment.loading && (firstVisibleItemPosition + layoutManager.getChildCount()) >= layoutManager.getItemCount()) {
            // The page number advances only when the page is requested, and not again while it
            // loads.
            if (NetworkUtil.isConnected()) {
                fragment.page = fragment.page + 1;
                fragment.loadQuestions(fragment.page);
            } else {
                ViewUtils.showSnackbar(fragment.rootLayout,
                        App.getInstance().getResources().getString(R.string.err_no_internet));
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

}
