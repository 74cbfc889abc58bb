/*
 * Hosts the main shell: a toolbar with a drawer toggle, a FragmentDrawer filled with titled
 * actions, and container_body, where the chosen screen is placed. Each drawer entry is a Runnable.
 * Screens inside the app go through displayView, which swaps the fragment, sets the title and
 * closes the drawer. Course lists are built by showCourseList from a which_list mode, and the
 * toolbar search also ends there in its search mode. The last four entries are objects built
 * around the drawer's handler instead of lambdas.
 */
package com.fenleto.expertplus.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.atlas.android.R;
import com.fenleto.expertplus.fragments.FragmentDrawer;

import app.ui.home.CourseListFragment;
import app.questions.QuestionsTabsFragment;
import app.ui.home.HomeFragment;
import app.ui.home.TrendingFragment;
import app.ui.home.MembershipDetailsLauncher;
import app.ui.home.MembershipPlanLauncher;
import app.ui.home.OpenBusinessPackageRunnable;
import app.ui.home.OpenUserListRunnable;

/** The launcher: a toolbar, the drawer, and container_body showing the chosen screen. */
public class HomeActivity extends AppCompatActivity {

    /**
     * This is static so other code can reach the toolbar area, and displayView makes it visible
     * again every time a screen is shown.
     */
    public static View toolbarContainer;

    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public FragmentDrawer drawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbarContainer = findViewById(R.id.container_toolbar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Both description strings are passed as 0. syncState runs after the listener is added so
        // the toolbar icon matches the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        drawerFragment = new FragmentDrawer();
        // Items must be added before the drawer builds its view, because its list adapter wraps
        // the titles list. The order of these calls is the order shown and the position each tap
        // maps to.
        drawerFragment.addItem(getString(R.string.home), () -> displayView(new HomeFragment(), getString(R.string.app_name)));
        drawerFragment.addItem(getString(R.string.trending), () -> displayView(new TrendingFragment(), getString(R.string.trending)));
        drawerFragment.addItem(getString(R.string.my_courses), () -> showCourseList("my_courses", getString(R.string.my_courses), null, null));
        drawerFragment.addItem(getString(R.string.wishlist), () -> showCourseList("wishlist", getString(R.string.wishlist), null, null));
        drawerFragment.addItem(getString(R.string.all_courses), () -> showCourseList("all_courses", getString(R.string.all_courses), null, null));
        drawerFragment.addItem(getString(R.string.top_rated), () -> showCourseList("type_courses", getString(R.string.top_rated), "type", "toprated"));
        drawerFragment.addItem(getString(R.string.questions), () -> displayView(new QuestionsTabsFragment(), getString(R.string.questions)));
        drawerFragment.addItem(getString(R.string.business_packages), new OpenBusinessPackageRunnable(drawerFragment.handler));
        drawerFragment.addItem(getString(R.string.users), new OpenUserListRunnable(drawerFragment.handler));
        drawerFragment.addItem(getString(R.string.membership_plans), new MembershipPlanLauncher(drawerFragment.handler));
        drawerFragment.addItem(getString(R.string.membership_details), new MembershipDetailsLauncher(drawerFragment.handler));
        // replace swaps out any drawer fragment the manager restored after recreation, so the
        // newly populated instance is the one that shows.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_navigation_drawer, drawerFragment).commit();
        // This runs only on a fresh start. After recreation the fragment manager restores whatever
        // was in container_body, and adding HomeFragment here would replace it.
        if (savedInstanceState == null) displayView(new HomeFragment(), getString(R.string.app_name));
    }

    /** Shows the fragment in container_body and closes the drawer. */
    public void displayView(Fragment fragment, String title) {
        toolbarContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
        setTitle(title);
        drawerLayout.closeDrawers();
    }

    /** The toolbar's search: a submitted text opens the course list's search mode. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showCourseList("search", getString(R.string.search), "search_txt", query);
                // Returning false reports the submit as not consumed, so the SearchView still runs
                // its own default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    /** Shows CourseListFragment in the mode which_list (with one more argument when key is given). */
    public void showCourseList(String whichList, String title, String key, String value) {
        Bundle args = new Bundle();
        args.putString("which_list", whichList);
        args.putString("title", title);
        // The extra pair is optional. Top rated passes type=toprated and search passes search_txt
        // with the query, while the plain lists pass null and add nothing.
        if (key != null) args.putString(key, value);
        CourseListFragment fragment = new CourseListFragment();
        fragment.setArguments(args);
        displayView(fragment, title);
    }
}
