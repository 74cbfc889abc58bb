/*
 * Robolectric tests of the home screen. `start` builds `HomeActivity` and waits for its layout to
 * become visible, and `grid` reads each grid cell as "title | price". Some tests first change the
 * `server`'s courses table, whose per-course "home" array decides which home sections list the
 * course. The checks cover the grid on start and after switching sections through their headers,
 * hidden headers for empty sections, the text shown when no course is listed, a reload whose
 * result lacks lists, and an unreachable server.
 */
package app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.atlas.android.R;
import androidx.viewpager.widget.ViewPager;

import com.fenleto.expertplus.activity.CourseDetailActivity;
import com.fenleto.expertplus.activity.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import testutil.StandInTest;

public class HomeFragmentTest extends StandInTest {

    private HomeActivity start() {
        // `setup()` runs the activity through create, start and resume; the wait then covers the
        // asynchronous load that makes `R.id.layout` visible.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.layout) != null && activity.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static List<String> grid(HomeActivity activity) {
        // Builds each cell from the adapter instead of reading laid-out children, so cells that
        // would be off screen are read too.
        GridView grid = activity.findViewById(R.id.grid_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            rows.add(((TextView) row.findViewById(R.id.course_title)).getText() + " | " + ((TextView) row.findViewById(R.id.original_price)).getText());
        }
        return rows;
    }

    @Test
    public void showsTheBannerAndTheThreeLists() {
        HomeActivity activity = start();
        // The section shown on start lists four courses; free courses show "Free" instead of a
        // price.
        assertEquals(List.of("Java for beginners | Free", "Android layouts | $ 49", "SQL basics | Free", "Git in practice | $ 19"), grid(activity));
        GridView banner = null;
        // The banner pager has three pages.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());

        // Tapping a section header swaps the grid's contents to that section's courses.
        activity.findViewById(R.id.featured_course_text).performClick();
        assertEquals(List.of("Java for beginners | Free", "Data structures | $ 99", "Marketing online | $ 149"), grid(activity));
        activity.findViewById(R.id.most_viewed_course_text).performClick();
        assertEquals(List.of("Android layouts | $ 49", "Data structures | $ 99"), grid(activity));
    }

    @Test
    public void emptySectionsHideTheirHeaderAndNoCoursesReplacesTheTabs() throws Exception {
        JSONArray courses = server.table("courses");
        // Removes "mostviewed" from each course's "home" array, iterating backwards so that
        // `remove(j)` shifts no index still to be visited.
        for (int i = 0; i < courses.length(); i++) {
            JSONArray home = courses.getJSONObject(i).getJSONArray("home");
            for (int j = home.length() - 1; j >= 0; j--) if (home.getString(j).equals("mostviewed")) home.remove(j);
        }
        HomeActivity activity = start();
        // With no course in the most viewed section, its header is hidden while the others stay
        // visible.
        assertEquals(View.GONE, activity.findViewById(R.id.most_viewed_course_text).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.latest_course_text).getVisibility());

        // With every "home" array empty, the text for no courses replaces the whole `relative`
        // block.
        for (int i = 0; i < courses.length(); i++) courses.getJSONObject(i).put("home", new JSONArray());
        activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_courses_txt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relative).getVisibility());
    }

    @Test
    public void aReloadWhoseAnswerFailsToParseLeavesTheBannerAsItWas() throws Exception {
        HomeActivity activity = start();
        // The fragment in `container_body` is read to watch its `loadingDialog`.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        ViewPager pager = activity.findViewById(R.id.pager);
        // a true status whose result lacks the latest and most viewed lists
        server.actions.put("FEAT_MOST_LATEST", args -> StubServer.ok(new JSONObject().put("featured", new JSONArray())));
        // The reload is fired through `CourseDetailActivity`'s static `refreshListener`.
        CourseDetailActivity.refreshListener.onRefresh();
        waitFor(() -> !home.loadingDialog.isShowing());
        // Forces a layout pass after the failed reload, so that any adapter change would reach the
        // pager before its count is read.
        pager.requestLayout();
        waitFor(() -> !pager.isLayoutRequested());
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void anUnreachableServerShowsPleaseTry() {
        server.stop();
        // Built without `start`: with the server stopped the layout may never become visible, so
        // only the `pls_try` toast is awaited.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> activity.getString(R.string.pls_try).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(true);
    }
}
