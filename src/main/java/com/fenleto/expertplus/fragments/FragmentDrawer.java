/*
 * Keeps two parallel lists, titles and actions, which addItem always grows together so the same
 * index matches in both. onCreateView wraps titles in a plain ArrayAdapter. The single
 * DrawerItemHandler maps a tapped position back to the action at that index.
 */
package com.fenleto.expertplus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** The navigation drawer: a list of items, each running its action when tapped. */
public class FragmentDrawer extends Fragment {

    public final List<String> titles = new ArrayList<>();
    public final List<Runnable> actions = new ArrayList<>();
    public final DrawerItemHandler handler = new DrawerItemHandler(this);

    public void addItem(String title, Runnable action) {
        titles.add(title);
        actions.add(action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(handler);
        return listView;
    }

    /** Runs the tapped item's action; the launchers reach the drawer through it. */
    public static class DrawerItemHandler implements AdapterView.OnItemClickListener {
        public final FragmentDrawer drawer;

        public DrawerItemHandler(FragmentDrawer drawer) {
            this.drawer = drawer;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is the tapped row's index, which is also the action's index, because both
            // lists grow only through addItem.
            drawer.actions.get(position).run();
        }
    }
}
