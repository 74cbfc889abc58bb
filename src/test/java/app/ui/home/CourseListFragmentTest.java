/*
 * Robolectric tests of the home screen's course lists: a row's view all, My courses, the wishlist,
 * the filter dialog, search, recommended, top rated and an unreachable server. Each test opens a
 * list through the helpers in TrendingFragmentTest and reads it with rows(HomeActivity), which
 * waits for the load to end and formats each row. Several tests first change the stub server's
 * tables or wrap one of its actions, to force paging, timing and empty cases. search and
 * openFilter are small helpers shared by the tests below.
 */
package app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.atlas.android.R;
import com.fenleto.expertplus.activity.EnrolledCourseDetailActivity;
import com.fenleto.expertplus.activity.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.HomeActions;
import testutil.StandInTest;

public class CourseListFragmentTest extends StandInTest {

    /** Waits for the list to show rows (or the empty text) and gives "title | price or completion" per row. */
    static List<String> rows(HomeActivity activity) {
        // Waits until the list view exists, the progress bar is not visible and the adapter is
        // set, so a half-loaded list is not read.
        waitFor(() -> activity.findViewById(R.id.all_courses) != null && activity.findViewById(R.id.loading_progress).getVisibility() != View.VISIBLE
                && ((ListView) activity.findViewById(R.id.all_courses)).getAdapter() != null);
        ListView list = activity.findViewById(R.id.all_courses);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView completion = row.findViewById(R.id.completion_text);
            // A non-empty completion text wins over the price; for example an enrolled row gives
            // "Java for beginners | 17% completed" and a catalogue row "Android layouts | $ 49".
            rows.add(text(row, R.id.course_title) + " | " + (completion.length() > 0 ? completion.getText() : text(row, R.id.original_price)));
        }
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowsViewAllListsItsCoursesPageByPage() throws Exception {
        JSONArray courses = server.table("courses");
        // Tags every course with the "staff_picks" row, so that row's view all can list them all.
        for (int i = 0; i < courses.length(); i++) courses.getJSONObject(i).put("rows", new JSONArray().put("staff_picks"));
        HomeActivity activity = TrendingFragmentTest.openTrending();
        activity.findViewById(R.id.staff_viewed_view_all).performClick();
        // The first page holds five courses.
        assertEquals(List.of("Java for beginners | Free", "Android layouts | $ 49", "Data structures | $ 99", "SQL basics | Free", "Marketing online | $ 149"), rows(activity));
        assertEquals("Staff picks", text(activity.findViewById(R.id.root_layout), R.id.title_bar));

        ListView list = activity.findViewById(R.id.all_courses);
        list.setSelection(4);
        // Selecting the last of the five rows makes the list fetch the next page, which brings the
        // sixth course.
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("Git in practice | $ 19", rows(activity).get(5));
    }

    @Test
    public void myCoursesShowCompletionSwitchWithTheSpinnerAndToggleFeatured() throws Exception {
        signIn("2");
        HomeActivity activity = TrendingFragmentTest.openFromDrawer("My courses");
        // User "2" is enrolled in two courses, each shown with its completion text.
        assertEquals(List.of("Java for beginners | 17% completed", "Data structures | Course completed"), rows(activity));
        ListView list = activity.findViewById(R.id.all_courses);
        // The featured label lives on laid-out children, so the test waits until both rows are on
        // screen.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Featured", text(list.getChildAt(0), R.id.featured_txt));
        assertEquals("Not featured", text(list.getChildAt(1), R.id.featured_txt));

        list.getChildAt(0).findViewById(R.id.featured_txt).performClick();
        waitFor(() -> text(list.getChildAt(0), R.id.featured_txt).equals("Not featured"));
        // The stub server's enrollment of user "2" in course "1" is checked after the toggle.
        assertEquals("1", HomeActions.enrollment(server, "2", "1").getString("featured"));

        ((Spinner) activity.findViewById(R.id.course_type)).setSelection(1);
        // Spinner position 1 leaves only the completed course, as the next assertion shows.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("Data structures | Course completed"), rows(activity));
    }

    @Test
    public void backToAllCoursesPagesOnThroughAllCourses() throws Exception {
        JSONArray enrollments = server.table("enrollments");
        // Four more enrollments give user "2" more than one page: five rows first, then a sixth
        // after paging.
        for (String id : new String[]{"2", "4", "5", "6"}) enrollments.put(new JSONObject().put("user_id", "2").put("course_id", id));
        // before each choice the list settles (no request for 300 ms), as it does before a user chooses
        java.util.concurrent.atomic.AtomicLong lastCall = new java.util.concurrent.atomic.AtomicLong();
        stubserver.StubServer.Action myCourses = server.actions.get("MYCOURSE");
        // Wraps the MYCOURSE stub action so every request records its time before the original
        // action answers it.
        server.actions.put("MYCOURSE", args -> {
            lastCall.set(System.currentTimeMillis());
            return myCourses.answer(args);
        });
        // True once more than 300 ms have passed since the last MYCOURSE request.
        java.util.function.BooleanSupplier settled = () -> System.currentTimeMillis() - lastCall.get() > 300;
        signIn("2");
        HomeActivity activity = TrendingFragmentTest.openFromDrawer("My courses");
        waitFor(settled);
        assertEquals(5, rows(activity).size());
        Spinner spinner = activity.findViewById(R.id.course_type);
        ListView list = activity.findViewById(R.id.all_courses);
        spinner.setSelection(1);
        // Waits for the one-row list and for a quiet server before switching back, so the next
        // choice does not overlap a request still running.
        waitFor(() -> list.getAdapter().getCount() == 1 && settled.getAsBoolean());
        spinner.setSelection(0);
        // Back at position 0 the list reloads all five rows of the first page.
        waitFor(() -> list.getAdapter().getCount() == 5);
        list.setSelection(4);
        waitFor(() -> list.getAdapter().getCount() == 6);
        // Paging then goes on through all of user "2"'s courses; the sixth row has 0% completed.
        assertEquals("Git in practice | 0% completed", rows(activity).get(5));
    }

    @Test
    public void theWishlistShowsTheUsersCoursesOrNoCourse() throws Exception {
        signIn("2");
        assertEquals(List.of("Android layouts | $ 49"), rows(TrendingFragmentTest.openFromDrawer("Wishlist")));
        // User "3" has nothing on the wishlist, so the list is empty and the empty text shows
        // no_course.
        signIn("3");
        HomeActivity activity = TrendingFragmentTest.openFromDrawer("Wishlist");
        assertEquals(List.of(), rows(activity));
        TextView empty = activity.findViewById(R.id.empty_text);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.no_course), empty.getText().toString());
    }

    /**
     * Taps the sort and filter button and returns the dialog it opened, taken as Robolectric's
     * most recent dialog.
     */
    static Dialog openFilter(HomeActivity activity) {
        activity.findViewById(R.id.sort_filter).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theFilterShowsOnlyMatchingCoursesAndClearUnchecksAll() {
        HomeActivity activity = TrendingFragmentTest.openFromDrawer("All courses");
        assertEquals(5, rows(activity).size());

        Dialog filter = openFilter(activity);
        filter.findViewById(R.id.apply).performClick();
        // Applying with nothing chosen keeps all five courses.
        assertEquals(5, rows(activity).size());

        filter = openFilter(activity);
        filter.findViewById(R.id.free).performClick();
        filter.findViewById(R.id.ins_layout).performClick();
        filter.findViewById(R.id.beginner).performClick();
        filter.findViewById(R.id.sort_layout).performClick();
        filter.findViewById(R.id.top_rating).performClick();
        // Free, beginner and a top-rating sort leave two courses, and SQL basics comes before Java
        // for beginners.
        filter.findViewById(R.id.apply).performClick();
        waitFor(() -> ((ListView) activity.findViewById(R.id.all_courses)).getAdapter().getCount() == 2);
        assertEquals(List.of("SQL basics | Free", "Java for beginners | Free"), rows(activity));

        filter = openFilter(activity);
        filter.findViewById(R.id.fifty).performClick();
        filter.findViewById(R.id.most_viewed).performClick();
        // Clear must uncheck the options picked just now and also the free and beginner choices
        // from the earlier apply.
        filter.findViewById(R.id.clear).performClick();
        for (int id : new int[]{R.id.fifty, R.id.most_viewed, R.id.free, R.id.beginner}) {
            assertFalse(((CompoundButton) filter.findViewById(id)).isChecked());
        }
    }

    @Test
    public void aFilteredListOpensAnEnrolledCourseOnItsEnrolledScreen() throws Exception {
        signIn("2");
        HomeActivity activity = TrendingFragmentTest.openFromDrawer("All courses");
        assertEquals("Java for beginners | Free", rows(activity).get(0));
        ListView list = activity.findViewById(R.id.all_courses);
        // User "2" is enrolled in the first course, so tapping it starts the enrolled course
        // screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_layout).performClick();
        assertEquals(EnrolledCourseDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewFilterPagesOnWhenTheListBeforeItHadPagedAtTheSameLength() throws Exception {
        JSONArray courses = server.table("courses");
        // With the sixth course removed, All courses holds exactly five, so the second page comes
        // back empty.
        Object git = courses.remove(5);
        HomeActivity activity = TrendingFragmentTest.openFromDrawer("All courses");
        assertEquals(5, rows(activity).size());
        CourseListFragment fragment = (CourseListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        ListView list = activity.findViewById(R.id.all_courses);
        list.setSelection(4);
        // page 2 is empty
        waitFor(() -> fragment.pageNumber == 2 && !fragment.loadingMore);
        // The course comes back before the new filter, so a fetch of page 2 can now return it.
        courses.put(git);

        Dialog filter = openFilter(activity);
        filter.findViewById(R.id.sort_layout).performClick();
        filter.findViewById(R.id.most_viewed).performClick();
        filter.findViewById(R.id.apply).performClick();
        // The most-viewed sort puts Data structures first; waiting for it shows the new list has
        // replaced the old one.
        waitFor(() -> rows(activity).get(0).equals("Data structures | $ 99"));
        list.setSelection(4);
        // Although the old list had paged at the same length of five, scrolling the new list must
        // fetch its page 2 again and give six rows.
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("Marketing online | $ 149", rows(activity).get(5));
    }

    static HomeActivity search(String text) {
        HomeActivity activity = TrendingFragmentTest.openFromDrawer("Home");
        MenuItem item = activity.toolbar.getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, true);
        return activity;
    }

    @Test
    public void searchListsTheTitlesHoldingTheTextOrNoCourse() {
        // The lowercase query "java" matches the title "Java for beginners".
        assertEquals(List.of("Java for beginners | Free"), rows(search("java")));
        HomeActivity activity = search("cooking");
        assertEquals(List.of(), rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void recommendedListsTheHandedOverCoursesOrFetchesThem() throws Exception {
        // a guest's trending answer has no recommendations: the list fetches them itself
        HomeActivity activity = TrendingFragmentTest.openTrending();
        assertTrue(TrendingFragmentTest.recommended(activity).isEmpty());
        activity.findViewById(R.id.recommendedViewAll).performClick();
        // Fetched by the list itself, the guest gets all six courses.
        assertEquals(List.of("SQL basics | Free", "Java for beginners | Free", "Android layouts | $ 49", "Git in practice | $ 19",
                "Data structures | $ 99", "Marketing online | $ 149"), rows(activity));

        signIn("2");
        activity = TrendingFragmentTest.openTrending();
        activity.findViewById(R.id.recommendedViewAll).performClick();
        // When the trending answer hands recommendations over, the list shows those four courses.
        assertEquals(List.of("SQL basics | Free", "Android layouts | $ 49", "Git in practice | $ 19", "Marketing online | $ 149"), rows(activity));
    }

    @Test
    public void topRatedListsAllCoursesBestRatedFirst() {
        // Only five rows appear, as only the first page is loaded.
        assertEquals(List.of("SQL basics | Free", "Java for beginners | Free", "Android layouts | $ 49", "Git in practice | $ 19", "Data structures | $ 99"),
                rows(TrendingFragmentTest.openFromDrawer("Top rated")));
    }

    @Test
    public void anUnreachableServerShowsPleaseTryOnTrendingAndTheLists() {
        // With the server stopped, both Trending and All courses must show the pls_try text
        // somewhere in their window.
        server.stop();
        for (String item : new String[]{"Trending", "All courses"}) {
            HomeActivity activity = TrendingFragmentTest.openFromDrawer(item);
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.pls_try)));
        }
        // recommended fetches its own list: no internet, and its loading ends (tapped once Trending's
        // own message has run out: here a snackbar that replaces one on screen is at times never shown)
        HomeActivity activity = TrendingFragmentTest.openFromDrawer("Trending");
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.pls_try)));
        // Runs the main looper four seconds ahead so the earlier snackbar has timed out before the
        // tap.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        activity.findViewById(R.id.recommendedViewAll).performClick();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.err_no_internet)));
        // The recommended list's progress bar is hidden after the error.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_progress).getVisibility());
    }
}
