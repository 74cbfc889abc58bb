/*
 * ListView adapter over LectureItem rows, where isSection picks one of two layouts: a header with
 * the title, or a lecture row with its number, title, and type plus duration. Callers fill items
 * and sectionPositions and then call notifyDataSetChanged. The adapter itself reads only items.
 */
package app.learn.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.atlas.android.R;

import java.util.ArrayList;

import app.learn.core.model.LectureItem;

/** The curriculum list: section headers and the numbered lectures under them. */
public class LectureListAdapter extends BaseAdapter {
    public final ArrayList<LectureItem> items = new ArrayList<>();
    /** The row positions of the section headers. */
    public final ArrayList<Integer> sectionPositions = new ArrayList<>();
    public final LayoutInflater inflater;

    public LectureListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, ListView recycles a convertView only into a row of the same kind, so
        // each branch below can reuse it without checking its layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isSection ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row, header or lecture, is neither clickable nor selectable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LectureItem item = items.get(position);
        if (getItemViewType(position) == 1) {
            // A header row; a recycled convertView already has the section layout.
            if (convertView == null) convertView = inflater.inflate(R.layout.curriculum_section_item, parent, false);
            ((TextView) convertView.findViewById(R.id.section_title)).setText(item.title);
            return convertView;
        }
        // The number goes through String.valueOf because setText with an int would be read as a
        // string resource id. A null type or duration is shown as the text "null".
        if (convertView == null) convertView = inflater.inflate(R.layout.curriculum_lecture_item, parent, false);
        ((TextView) convertView.findViewById(R.id.lecture_number)).setText(String.valueOf(item.number));
        ((TextView) convertView.findViewById(R.id.lecture_name)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.lecture_duration)).setText(item.type + " " + item.duration);
        return convertView;
    }
}
