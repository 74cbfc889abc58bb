package com.fenleto.expertplus.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.atlas.android.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.ui.home.AnnouncementsFragment;
import app.ui.home.EnrolledCourseFragment;
import app.ui.home.EnrolledDiscussionFragment;

/**
 * A course the user is enrolled in: its tabs in a pager. Extras: course_id, course_name,
 * course_author, course_image, is_wishlisted, share_url, price, progress_percentage (float).
 */
public class EnrolledCourseDetailActivity extends AppCompatActivity {

    /** Hidden until the chapters tab shows it. */
    public static Button certificateButton;
    /** The discussion tab's list and adapter, for the lecture and quiz screens that add to it. */
    public static ListView discussionListView;
    public static ListAdapter discussionAdapter;

    public String courseId;
    public ViewPager pager;
    public final List<Fragment> tabs = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enrolled_course_detail);
        Bundle extras = getIntent().getExtras();
        courseId = extras.getString("course_id");
        setTitle(extras.getString("course_name"));
        ((TextView) findViewById(R.id.course_author)).setText(extras.getString("course_author"));
        certificateButton = findViewById(R.id.certificate_btn);

        addTab(R.string.tab_chapters, withArguments(new EnrolledCourseFragment()));
        addTab(R.string.tab_discussions, EnrolledDiscussionFragment.newInstance(tabs.size(), courseId, this));
        addTab(R.string.tab_announcements, withArguments(new AnnouncementsFragment()));

        pager = findViewById(R.id.pager);
        // the tabs load when first shown (setUserVisibleHint) and stay alive
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs.get(position);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    public void addTab(int title, Fragment fragment) {
        titles.add(getString(title));
        tabs.add(fragment);
    }

    /** The arguments a tab reads: its position, the course id and the progress. */
    public Fragment withArguments(Fragment fragment) {
        Bundle args = new Bundle();
        args.putInt("position", tabs.size());
        args.putString("course_id", courseId);
        args.putFloat("progress_percentage", getIntent().getFloatExtra("progress_percentage", 0));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // a lecture or quiz screen may open now and add a discussion to this list
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EnrolledDiscussionFragment && fragment.getView() != null) {
                discussionListView = ((ListFragment) fragment).getListView();
                discussionAdapter = ((ListFragment) fragment).getListAdapter();
            }
        }
    }
}
