package com.fenleto.expertplus.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.atlas.android.R;
import com.fenleto.expertplus.fragments.FragmentDrawer;

import app.questions.QuestionsTabsFragment;
import app.ui.home.HomeFragment;

/** The launcher: a toolbar, the drawer, and container_body showing the chosen screen. */
public class HomeActivity extends AppCompatActivity {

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
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        drawerFragment = new FragmentDrawer();
        drawerFragment.addItem(getString(R.string.home), () -> displayView(new HomeFragment(), getString(R.string.app_name)));
        // issue 4
        // issue 10
        drawerFragment.addItem(getString(R.string.questions), () -> displayView(new QuestionsTabsFragment(), getString(R.string.questions)));
        // issue 11
        // issue 12
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_navigation_drawer, drawerFragment).commit();
        if (savedInstanceState == null) displayView(new HomeFragment(), getString(R.string.app_name));
    }

    /** Shows the fragment in container_body and closes the drawer. */
    public void displayView(Fragment fragment, String title) {
        toolbarContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
        setTitle(title);
        drawerLayout.closeDrawers();
    }
}
