/*
 * Draws a copy of the current section's header over the list after the normal children are drawn.
 * Each frame it walks back from the first visible row to the nearest header. It reuses the cached
 * header view unless the section changed. It then shifts that view up by as much as the next
 * visible header overlaps it. pinnedPosition and pinnedView carry this cache from frame to frame.
 */
package com.fenleto.expertplus.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header of the section being scrolled through pinned at its top; the
 * next header pushes it up and out. The adapter tells which rows are headers.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isSectionHeader(int position);
    }

    /** The row whose header is drawn pinned, or -1. */
    public int pinnedPosition = -1;
    /**
     * Built by the adapter with no convertView, then measured and laid out on each header change.
     * It is drawn by hand and never added as a child.
     */
    public View pinnedView;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        // With no section adapter or no visible rows, the pin is cleared and nothing more is
        // drawn.
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            pinnedPosition = -1;
            return;
        }
        PinnedSectionListAdapter sections = (PinnedSectionListAdapter) adapter;
        int header = -1;
        // Clamped to the last row so the walk never asks the adapter past its end. It stops at the
        // first header found going backward.
        for (int p = Math.min(first, adapter.getCount() - 1); p >= 0 && header < 0; p--) {
            if (sections.isSectionHeader(p)) header = p;
        }
        // a header row in its own place shows itself
        if (header < 0 || (header == first && getChildAt(0).getTop() >= getPaddingTop())) {
            pinnedPosition = -1;
            return;
        }
        // Rebuilds only when the pinned section changes; otherwise the cached view is drawn again.
        if (pinnedView == null || pinnedPosition != header) {
            pinnedView = adapter.getView(header, null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // Exact width inside the horizontal padding and unspecified height, so the header
            // takes its natural height.
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = header;
        }
        int offset = 0;
        for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
            if (sections.isSectionHeader(first + i)) {
                // Example: pinned height 40, padding 0 and next header top 25 give min(0, 25 - 40)
                // = -15, moving the pin up 15 px. A top of 60 gives 0, so the pin stays in place.
                offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - pinnedView.getHeight());
                break;
            }
        }
        // Save and restore keep the translation from affecting later drawing on this canvas.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
