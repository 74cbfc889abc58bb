/*
 * Robolectric tests of the announcements tab on an enrolled course screen, run as user "2" (a
 * student) or user "1" (the course owner). Each test opens the course through the inherited
 * openCourse and tab helpers. It then checks the list rows, button visibility, the add and edit
 * dialogs, the snackbar messages and the rows stored on the stub server. Some tests change the
 * server's announcements table or stop the server to reach the empty and failing cases.
 */
package app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.atlas.android.R;
import com.fenleto.expertplus.activity.EnrolledCourseDetailActivity;
import com.fenleto.expertplus.activity.HomeActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class AnnouncementsFragmentTest extends EnrolledCourseTest {

    /**
     * Expected row texts: the inherited rows helper joins every text of a row with " | ", and the
     * course's two announcements are listed in this order.
     */
    private static final String WELCOME = "Ada Lovelace posted an announcement | 2026-04-01 | Welcome to the course!";
    private static final String QUIZ = "Ada Lovelace posted an announcement | 2026-04-15 | A new quiz is up.";

    /**
     * Waits for both the loaded flag and the hidden progress bar, so the list is not read while
     * the request is still out.
     */
    private AnnouncementsFragment announcements(String userId) throws Exception {
        AnnouncementsFragment f = tab(openCourse(userId), R.string.tab_announcements, AnnouncementsFragment.class);
        waitFor(() -> f.loaded && f.loadingProgress.getVisibility() == View.GONE);
        return f;
    }

    /**
     * Builds a fresh row view from the adapter (null convertView), so it works for rows that are
     * not laid out on screen, and returns that row's child with the given id.
     */
    private static View button(AnnouncementsFragment f, int position, int id) {
        return f.announcementList.getAdapter().getView(position, null, f.announcementList).findViewById(id);
    }

    @Test
    public void listsTheAnnouncementsWithoutOwnerButtonsForAStudent() throws Exception {
        // A student gets no add button (GONE), and the per-row edit and delete buttons are
        // INVISIBLE, so they still take their space.
        AnnouncementsFragment f = announcements("2");
        assertEquals(List.of(WELCOME, QUIZ), rows(f.announcementList));
        assertEquals(View.GONE, f.emptyText.getVisibility());
        assertEquals(View.GONE, f.addAnnouncementButton.getVisibility());
        assertEquals(View.INVISIBLE, button(f, 0, R.id.edit).getVisibility());
        assertEquals(View.INVISIBLE, button(f, 1, R.id.delete).getVisibility());
    }

    @Test
    public void noAnnouncementsShowsNoAnn() throws Exception {
        JSONArray rows = server.table("announcements");
        // Walks backwards so that remove(i) never shifts a row the loop has still to visit; every
        // announcement of course "1" is dropped before the tab loads.
        for (int i = rows.length() - 1; i >= 0; i--) if (rows.getJSONObject(i).getString("course_id").equals("1")) rows.remove(i);
        AnnouncementsFragment f = announcements("2");
        assertEquals(View.VISIBLE, f.emptyText.getVisibility());
        assertEquals("No announcements", f.emptyText.getText().toString());
    }

    @Test
    public void theOwnerAddsAnAnnouncement() throws Exception {
        // User "1" owns the course, so the add button shows.
        AnnouncementsFragment f = announcements("1");
        assertEquals(View.VISIBLE, f.addAnnouncementButton.getVisibility());
        f.addAnnouncementButton.performClick();
        Dialog dialog = f.addDialog;
        dialog.findViewById(R.id.post_btn).performClick();
        // Posting empty text keeps the dialog open, and the message is looked for in the dialog's
        // own window, since waitForMessage searches the view's root view.
        waitForMessage(dialog.findViewById(R.id.post_btn), R.string.pls_add_announcement);
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.dis_title)).setText("Office hours on Friday");
        dialog.findViewById(R.id.post_btn).performClick();
        assertFalse(dialog.isShowing());
        // The post answers asynchronously; the new row is appended as the third one.
        waitFor(() -> f.announcementList.getAdapter().getCount() == 3);
        assertTrue(rows(f.announcementList).get(2).endsWith(" | Office hours on Friday"));
        // The stored row carries the poster's id, here the owner's "1".
        assertEquals("1", stored("announcements", "description", "Office hours on Friday").getString("user_id"));
        waitForMessage(f.getView(), R.string.announcement_added);
    }

    @Test
    public void theOwnerEditsAnAnnouncement() throws Exception {
        AnnouncementsFragment f = announcements("1");
        button(f, 1, R.id.edit).performClick();
        // The edit dialog is not held in a field, so it is taken as Robolectric's most recent
        // dialog; its text box comes prefilled with the row's text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.dis_title);
        assertEquals("A new quiz is up.", text.getText().toString());
        text.setText("");
        dialog.findViewById(R.id.post_btn).performClick();
        waitForMessage(text, R.string.pls_add_announcement);

        text.setText("Two new quizzes are up.");
        dialog.findViewById(R.id.post_btn).performClick();
        assertFalse(dialog.isShowing());
        // The edited row is updated in place and keeps its position; this is asserted right after
        // the click, without waiting.
        assertEquals(List.of(WELCOME, QUIZ.replace("A new quiz is", "Two new quizzes are")), rows(f.announcementList));
        waitForMessage(f.getView(), R.string.announcement_edited);
        assertEquals("Two new quizzes are up.", stored("announcements", "id", "2").getString("description"));
    }

    @Test
    public void theOwnerDeletesAnAnnouncement() throws Exception {
        AnnouncementsFragment f = announcements("1");
        button(f, 0, R.id.delete).performClick();
        // The row leaves the list at once, and the server's confirmation message follows.
        assertEquals(List.of(QUIZ), rows(f.announcementList));
        waitForMessage(f.getView(), R.string.delete_success);
        assertNull(stored("announcements", "id", "1"));

        server.stop();  // a delete that fails puts the row back
        button(f, 0, R.id.delete).performClick();
        // The removal shows immediately even with the server down; the failing request then
        // restores the row, which the next line waits for.
        assertEquals(List.of(), rows(f.announcementList));
        waitFor(() -> rows(f.announcementList).equals(List.of(QUIZ)));
    }

    @Test
    public void theFirstPageShownLoadsOnceItsViewIsThere() throws Exception {
        signIn("2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.layout) != null && home.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        GridView grid = home.findViewById(R.id.grid_view);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_layout).performClick();
        // Only create() runs here, so the pager can be moved before the screen starts.
        ActivityController<EnrolledCourseDetailActivity> course = Robolectric.buildActivity(EnrolledCourseDetailActivity.class, shadowOf(home).getNextStartedActivity()).create();
        // the pager marks this page visible before it creates the page's fragment
        course.get().pager.setCurrentItem(2);
        // Page 2 is the announcements tab (tabs.get(2)), so its fragment must fetch once its view
        // exists.
        course.start().resume().visible();
        AnnouncementsFragment f = (AnnouncementsFragment) course.get().tabs.get(2);
        // A non-null adapter marks a finished load.
        waitFor(() -> f.adapter != null);
        assertEquals(List.of(WELCOME, QUIZ), rows(f.announcementList));
    }

    @Test
    public void aPageWhoseViewWasDroppedLoadsAgain() throws Exception {
        EnrolledCourseDetailActivity course = openCourse("2");
        // With a limit of 1, moving to the chapters tab drops the announcements page's view, which
        // the assertNull below confirms.
        course.pager.setOffscreenPageLimit(1);
        AnnouncementsFragment f = tab(course, R.string.tab_announcements, AnnouncementsFragment.class);
        waitFor(() -> f.adapter != null);
        tab(course, R.string.tab_chapters, EnrolledCourseFragment.class);
        assertNull(f.getView());
        tab(course, R.string.tab_announcements, AnnouncementsFragment.class);
        // Waits for the adapter to be set on the newly built list view, not on the dropped one.
        waitFor(() -> f.announcementList.getAdapter() != null && f.loadingProgress.getVisibility() == View.GONE);
        assertEquals(List.of(WELCOME, QUIZ), rows(f.announcementList));
    }
}
