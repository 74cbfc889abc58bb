/*
 * Shows one course in a five-tab pager whose fragments TabsAdapter builds on demand from the
 * course_id extra. onCreate reads the extras and stores the two wishlist icons in static fields.
 * It then attaches the adapter to the pager and links the tab strip to it. The overview tab is
 * handed those icons directly, the author tab gets a factory call with position and course id, and
 * the other three get a Bundle holding the same two values.
 */
package com.fenleto.expertplus.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.atlas.android.R;
import com.google.android.material.tabs.TabLayout;

import app.course.RefreshListener;
import app.ui.home.AboutAuthorFragment;
import app.ui.home.CourseOverviewFragment;
import app.ui.home.CourseReviewFragment;
import app.ui.home.CurriculumFragment;
import app.ui.home.StudentsFragment;

/** A course the user is not enrolled in: its overview, curriculum, reviews, author and students. */
public class CourseDetailActivity extends AppCompatActivity {
    public static RefreshListener refreshListener;
    /**
     * Both are set in onCreate from the layout and passed to the overview tab. Because they are
     * static, each new instance of this screen overwrites them.
     */
    public static ImageView wishlistAddedIcon, wishlistAddIcon;

    public String courseId;
    public ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        // This is read before the adapter is set, because getItem copies courseId into every tab's
        // arguments. If the extra is missing, every tab receives null.
        courseId = getIntent().getStringExtra("course_id");
        setTitle(getIntent().getStringExtra("course_name"));
        wishlistAddedIcon = findViewById(R.id.wishlist_added);
        wishlistAddIcon = findViewById(R.id.wishlist_add);

        pager = findViewById(R.id.pager);
        // every tab stays alive, so a tab's views exist when setUserVisibleHint(true) reaches it
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    /** The five tabs; FragmentPagerAdapter(fm) tells each tab when it becomes visible. */
    public class TabsAdapter extends FragmentPagerAdapter {
        /**
         * Its length sets the tab count, which is 5, so the index order here must match the cases
         * in getItem.
         */
        private final int[] titles = {R.string.tab_overview, R.string.tab_curriculum, R.string.tab_reviews, R.string.tab_author, R.string.tab_students};

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return CourseOverviewFragment.newInstance(position, courseId, wishlistAddIcon, wishlistAddedIcon);
                case 3:
                    return AboutAuthorFragment.newInstance(position, courseId);
                default:
                    // Positions 1, 2 and 4 reach this branch. Position 1 gives CurriculumFragment,
                    // 2 gives CourseReviewFragment, and anything else gives StudentsFragment,
                    // which given getCount can only be 4.
                    Fragment fragment = position == 1 ? new CurriculumFragment() : position == 2 ? new CourseReviewFragment() : new StudentsFragment();
                    Bundle args = new Bundle();
                    args.putInt("position", position);
                    args.putString("course_id", courseId);
                    fragment.setArguments(args);
                    return fragment;
            }
        }
    }
}
