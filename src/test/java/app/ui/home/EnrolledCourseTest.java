package app.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.atlas.android.R;
import com.fenleto.expertplus.activity.EnrolledCourseDetailActivity;
import com.fenleto.expertplus.activity.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import testutil.StandInTest;

/** Opens an enrolled course the way the app does, and reads its tabs. */
public abstract class EnrolledCourseTest extends StandInTest {

    /** A snackbar left by an earlier test (its window gone) would hold back every new one. */
    @Before
    public void forgetSnackbars() throws Exception {
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    /** Signed in, taps course 1 on the home grid and opens the screen it starts. */
    EnrolledCourseDetailActivity openCourse(String userId) throws Exception {
        signIn(userId);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.layout) != null && home.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        GridView grid = home.findViewById(R.id.grid_view);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_layout).performClick();
        return Robolectric.buildActivity(EnrolledCourseDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Shows the tab of that title and returns its fragment. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(EnrolledCourseDetailActivity activity, int title, Class<T> type) {
        activity.pager.setCurrentItem(activity.titles.indexOf(activity.getString(title)));
        waitFor(() -> true);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no tab " + type);
    }

    /** The server's row whose field has the value, or null. */
    JSONObject stored(String table, String field, String value) {
        try {
            return server.find(table, field, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts of the snackbars shown under the view (an activity's or a dialog's window). */
    static List<String> messages(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.getId() == com.google.android.material.R.id.snackbar_text) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(messages(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** Waits until the window under the view shows the message. */
    static void waitForMessage(View view, int message) {
        waitFor(() -> messages(view.getRootView()).contains(view.getContext().getString(message)));
    }

    /** Each row's texts, joined. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        return out;
    }

}
