package app.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.atlas.android.R;
import com.fenleto.expertplus.activity.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import testutil.StandInTest;

public class QuestionsTest extends StandInTest {

    /** Opens Questions from the drawer, as a user would. */
    private HomeActivity openQuestions() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView drawer = (ListView) activity.drawerFragment.getView();
        int item = activity.drawerFragment.titles.indexOf(activity.getString(R.string.questions));
        drawer.performItemClick(drawer.getAdapter().getView(item, null, drawer), item, item);
        waitFor(() -> QuestionsTabsFragment.viewPager != null);
        return activity;
    }

    /** The root view of the tab page of the given type. */
    private static View page(HomeActivity activity, Class<? extends Fragment> type) {
        for (Fragment tabs : activity.getSupportFragmentManager().getFragments()) {
            if (!(tabs instanceof QuestionsTabsFragment)) continue;
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    /** The titles of all the list's rows, as the rows show them. */
    private static List<String> titles(View page) {
        RecyclerView list = page.findViewById(R.id.questions_list);
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.row_title)).getText().toString());
        }
        return out;
    }

    private static void waitForRows(View page, int count) {
        waitFor(() -> page.findViewById(R.id.loading_progress).getVisibility() != View.VISIBLE
                && ((RecyclerView) page.findViewById(R.id.questions_list)).getAdapter().getItemCount() == count);
    }

    private static void pullToRefresh(View page) throws Exception {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swiperefresh);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private JSONObject addQuestion(String userId, String title) throws Exception {
        JSONObject q = new JSONObject().put("id", server.nextId("questions")).put("user_id", userId).put("title", title)
                .put("description", "Asked elsewhere.").put("cat_id", "3").put("sub_cat_id", "0")
                .put("created", "2024-02-01").put("views", "0").put("file_ids", new JSONArray());
        server.table("questions").put(q);
        return q;
    }

    @Test
    public void allQuestionsPageRefreshAndSearch() throws Exception {
        HomeActivity activity = openQuestions();
        assertEquals(1, QuestionsTabsFragment.pagerAdapter.getCount());
        View page = page(activity, QuestionsFragment.class);
        waitForRows(page, 10);
        assertEquals("Does Java pass objects by reference?", titles(page).get(0));

        ((RecyclerView) page.findViewById(R.id.questions_list)).scrollBy(0, 100000);
        waitForRows(page, 12);
        assertEquals("How do I read a file line by line in Java?", titles(page).get(11));

        addQuestion("3", "Tabs or spaces?");
        pullToRefresh(page);
        waitForRows(page, 10);
        assertEquals("Tabs or spaces?", titles(page).get(0));

        ((SearchView) page.findViewById(R.id.search_txtview)).setQuery("java", true);
        waitForRows(page, 3);
        assertEquals(List.of("Does Java pass objects by reference?", "What is a good first open source project?",
                "How do I read a file line by line in Java?"), titles(page));
        assertFalse(texts(activity.getWindow().getDecorView()).contains("No Questions found"));
    }
}
