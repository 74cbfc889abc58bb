/*
 * Hosts the questions section as swipeable tabs. onCreate picks the tab titles from login state:
 * one tab for a guest, two for a user with a stored id. onCreateView builds a pager whose adapter
 * creates a QuestionsFragment for the first tab and a QuestionsListFragment for the second, with a
 * tab strip styled in the theme colour. Any change in the page's scroll state hides the keyboard,
 * and the search action is hidden from the options menu.
 */
package app.questions;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.atlas.android.R;
import com.fenleto.expertplus.App;

import app.common.AppConfig;

/**
 * A fragment containing tabs for Questions section
 */
public class QuestionsTabsFragment extends Fragment {
    /**
     * Starts empty, so the pager reports no pages until onCreate fills in the titles.
     */
    public String[] tabTitles = new String[0];
    public SharedPreferences prefs;
    public LinearLayout  tabsContainer;
    public PagerSlidingTabStrip tabStrip;
    /**
     * Static, so the latest instance's pager and adapter can be reached from other code. Each
     * onCreateView replaces them.
     */
    public static ViewPager viewPager;
    public View rootView;
    public static QuestionsPagerAdapter pagerAdapter;
    public Typeface typeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enables the options menu of this fragment
        setHasOptionsMenu(true);


        prefs = App.getSession().getPreferences();
        // A non-empty "user_id" preference means logged in, and only then does the second tab
        // exist.
        if(!prefs.getString("user_id","").isEmpty()){
            tabTitles = new String[]{
                    getResources().getString(R.string.all_quest),
                    getResources().getString(R.string.my_ques)};
        }
        else {
            tabTitles = new String[]{
                    getResources().getString(R.string.all_quest)
                    };
        }


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the tabs appear.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.questions_list_all, container, false);

        tabsContainer = (LinearLayout) rootView.findViewById(R.id.root_view);

        tabsContainer.setFocusable(false);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.slidingTabs);
        tabStrip.setIndicatorColor(AppConfig.themeColor);
        tabStrip.setTextColor(AppConfig.themeColor);

        // Only scroll-state changes act: each one hides the keyboard through the strip's window
        // token.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tabStrip.getWindowToken(), 0);
            }

          @Override
          public void onPageSelected(int position) {

          }
        });
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        // Loaded from the assets on every view creation and applied to the tab labels.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        tabStrip.setTypeface(typeface, Typeface.NORMAL);

        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        pagerAdapter = new QuestionsPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        // 4 dp is converted to pixels and then truncated: a density of 2.0 gives 8, and 1.5 gives
        // 6.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,getResources().getDisplayMetrics());

        viewPager.setPageMargin(pageMargin);
        // Called after setAdapter, because the strip takes its tab titles from the pager's
        // adapter.
        tabStrip.setViewPager(viewPager);
        App.getSession().getPreferences();
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Hides the search action while the tabs are shown.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
    }

    /**
     * Supplies one page per title. Both the count and the titles come from tabTitles, so a guest
     * sees only the first page.
     */
    public class QuestionsPagerAdapter extends FragmentPagerAdapter {
        public QuestionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // No fixed position makes the pager recreate its pages
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
        @Override
        public Fragment getItem(int position) {
            // Position 0 gives a QuestionsFragment and any other position a QuestionsListFragment,
            // which only the two-tab set reaches.
            if (position == 0)
            return new QuestionsFragment();
            else
                return new QuestionsListFragment();
        }

        @Override
        public int getCount() {

            // 1 for a guest and 2 for a logged-in user.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
