/*
 * Robolectric tests of the trending screen opened from the navigation drawer. `openFromDrawer`
 * finds the drawer item's position by title and performs an item click on it, and `openTrending`
 * waits for the screen's root to appear. `cards` reads course titles from a row's laid-out
 * children, while `recommended` binds each item of the recommended `RecyclerView` through its
 * adapter with `card`. The test tags every course as trending, signs in user 2, then checks each
 * row, the recommended order, which "View all" links show, and the intent started when a card is
 * tapped.
 */
package app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.atlas.android.R;
import com.fenleto.expertplus.activity.CourseDetailActivity;
import com.fenleto.expertplus.activity.EnrolledCourseDetailActivity;
import com.fenleto.expertplus.activity.HomeActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import testutil.StandInTest;

public class TrendingFragmentTest extends StandInTest {

    /** Starts the app and taps the drawer item with this title. */
    static HomeActivity openFromDrawer(String title) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The drawer fragment's view is used as the `ListView` itself.
        ListView drawer = (ListView) activity.drawerFragment.getView();
        // `indexOf` gives -1 for an unknown title, and `getChildAt(-1)` then returns null, so the
        // title must match a drawer entry.
        int position = activity.drawerFragment.titles.indexOf(title);
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        return activity;
    }

    static HomeActivity openTrending() {
        HomeActivity activity = openFromDrawer("Trending");
        waitFor(() -> activity.findViewById(R.id.root_layout) != null && activity.findViewById(R.id.root_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The titles of the cards in a row. */
    static List<String> cards(HomeActivity activity, int rowId) {
        ViewGroup row = activity.findViewById(rowId);
        List<String> titles = new ArrayList<>();
        // Rows here are plain view groups of cards, so each child is one card.
        for (int i = 0; i < row.getChildCount(); i++) titles.add(((TextView) row.getChildAt(i).findViewById(R.id.course_title)).getText().toString());
        return titles;
    }

    static List<String> recommended(HomeActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerRecommended);
        List<String> titles = new ArrayList<>();
        // Counts items through the adapter and binds each one, so cards not laid out are included
        // too.
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) titles.add(((TextView) card(recycler, i).findViewById(R.id.course_title)).getText().toString());
        return titles;
    }

    /** The recommended card at the position, bound by the row's adapter. */
    @SuppressWarnings("unchecked")
    static View card(RecyclerView recycler, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
        // Always asks for view type 0 and makes a new holder on each call, then binds the position
        // into it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void showsTheFourRowsAndTheRecommendedRowAndOpensTheTappedCourse() throws Exception {
        signIn("2");
        JSONArray courses = server.table("courses");
        // Adds "trending" to every course's "rows" array unless its text already holds that tag,
        // so all six courses reach the trending row.
        for (int i = 0; i < courses.length(); i++) {
            JSONArray rows = courses.getJSONObject(i).getJSONArray("rows");
            if (!rows.toString().contains("\"trending\"")) rows.put("trending");
        }
        HomeActivity activity = openTrending();
        // The trending row holds all six courses; each other row holds the two courses tagged for
        // it.
        assertEquals(List.of("Java for beginners", "Android layouts", "Data structures", "SQL basics", "Marketing online", "Git in practice"), cards(activity, R.id.trending_linear));
        assertEquals(List.of("Android layouts", "Git in practice"), cards(activity, R.id.new_linear));
        assertEquals(List.of("Java for beginners", "SQL basics"), cards(activity, R.id.staff_viewed_linear));
        assertEquals(List.of("Android layouts", "Marketing online"), cards(activity, R.id.digital_viewed_linear));
        // Alan takes courses 1 and 3: the others, best rated first
        assertEquals(List.of("SQL basics", "Android layouts", "Git in practice", "Marketing online"), recommended(activity));
        // "View all" only for a row of more than four
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trending_ripple).getVisibility());
        // The new row has only two cards, so its "View all" is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.new_ripple).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recommended_ripple).getVisibility());

        ViewGroup trending = activity.findViewById(R.id.trending_linear);
        // The third trending card is course 3, which user 2 takes, so tapping it opens the
        // enrolled detail screen.
        trending.getChildAt(2).findViewById(R.id.item_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnrolledCourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("course_id"));
        // The second card is a course user 2 has not taken: the plain detail screen opens with its
        // price and the page it came from as extras.
        trending.getChildAt(1).findViewById(R.id.item_layout).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("49", intent.getStringExtra("price"));
        assertEquals("trending", intent.getStringExtra("page_course"));

        // The first recommended card is course 4 and opens the plain detail screen.
        card(activity.findViewById(R.id.recyclerRecommended), 0).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("course_id"));
    }
}
