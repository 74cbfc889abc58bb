package app.main.core.config.listeners;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Counts pages of a list inside a NestedScrollView: scrolling to the bottom asks for the next one.
 * When the list shrinks (it was cleared for a reload) the count starts again.
 */
public abstract class ScrollChangeListener implements NestedScrollView.OnScrollChangeListener {
    public final LinearLayoutManager layoutManager;
    private int page = 0;
    private int previousItemCount = 0;

    public ScrollChangeListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (v.getChildCount() == 0) return;
        int itemCount = layoutManager.getItemCount();
        if (itemCount < previousItemCount) page = 0;
        previousItemCount = itemCount;
        if (scrollY > oldScrollY && scrollY >= v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
            page++;
            onPageTriggered(page);
        }
    }

    public abstract void onPageTriggered(int page);
}
