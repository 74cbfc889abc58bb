/*
 * Robolectric tests of the discussions tab of an enrolled course. Each test opens course 1 as user
 * 2 through `discussions`, then drives the fragment through its views and checks both the rendered
 * rows and the `server` tables. Pull-to-refresh is fired by reading the `SwipeRefreshLayout`'s
 * private `mListener` field and calling `onRefresh` directly. Server answers are replaced through
 * `server.actions` to simulate refused and unparseable replies. Tests that search first set the
 * static `searchAdapter` to null, so that the wait in `search` can only pass on an adapter built
 * for the new query.
 */
package app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.atlas.android.R;
import com.fenleto.expertplus.activity.EnrolledCourseDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Inherits `openCourse`, `tab`, `waitFor`, `waitForMessage`, `rows`, `texts`, `stored` and the
 * `server` field from `EnrolledCourseTest`; rows are compared as their texts joined by " | ".
 */
public class EnrolledDiscussionFragmentTest extends EnrolledCourseTest {

    /**
     * Expected rendered rows of course 1's two discussions, in load order. JDK is user 2's own
     * post and carries the two replies that `addsEditsAndDeletesReplies` works on; its third text
     * is the title and its fifth the reply count.
     */
    private static final String JDK = "Alan Turing posted in Lecture 1 | 2026-05-02 09:30 | Which JDK version? | Is JDK 17 fine for this course? | 2 Replies";
    private static final String SETUP = "Ada Lovelace posted in Lecture 2 | 2026-05-03 14:10 | Setup tips | Set JAVA_HOME before you start. | 0 Replies";

    /**
     * The wait needs both an adapter and a hidden spinner, so the rows are final before any test
     * reads them.
     */
    private EnrolledDiscussionFragment discussions(String userId) throws Exception {
        EnrolledDiscussionFragment f = tab(openCourse(userId), R.string.tab_discussions, EnrolledDiscussionFragment.class);
        waitFor(() -> f.getListAdapter() != null && f.loadingProgress.getVisibility() == View.GONE);
        return f;
    }

    /**
     * Asks the adapter for a fresh, unrecycled view of that position and returns the child with
     * that id; clicks on it still reach the adapter's listeners even though the view is not
     * attached to the list.
     */
    private static View row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void listsTheCoursesDiscussionsAndReloadsOnPull() throws Exception {
        EnrolledDiscussionFragment f = discussions("2");
        assertEquals("Java for beginners", f.getActivity().getTitle().toString());
        // `certificateButton` is a static view of the detail activity; for this user and course it
        // stays invisible.
        assertEquals(View.INVISIBLE, EnrolledCourseDetailActivity.certificateButton.getVisibility());
        assertEquals(List.of(JDK, SETUP), rows(f.getListView()));
        assertEquals(View.GONE, f.emptyText.getVisibility());
        // edit and delete only on one's own
        assertEquals(View.VISIBLE, row(f.getListView(), 0, R.id.edit).getVisibility());
        // Row 1 is the other user's post, so its delete button is hidden.
        assertEquals(View.INVISIBLE, row(f.getListView(), 1, R.id.delete).getVisibility());

        // The table is changed in place, and the loop runs backwards so that `remove(i)` never
        // shifts an index still to be visited.
        JSONArray rows = server.table("discussions");
        for (int i = rows.length() - 1; i >= 0; i--) if (rows.getJSONObject(i).getString("course_id").equals("1")) rows.remove(i);
        SwipeRefreshLayout swipe = f.swipeRefresh;
        // Calls the fragment's refresh listener directly, which runs the same reload a swipe
        // gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Both conditions are needed: the count can reach 0 before the spinner is stopped.
        waitFor(() -> f.getListView().getAdapter().getCount() == 0 && !swipe.isRefreshing());
        assertEquals(View.VISIBLE, f.emptyText.getVisibility());
        assertEquals("No discussions yet", f.emptyText.getText().toString());

        server.stop();  // a failed reload says so and stops the spinner
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // With the server stopped, the reload must show the `pls_try` message.
        waitForMessage(f.getView(), R.string.pls_try);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aRefusedOrUnreadableReloadKeepsTheList() throws Exception {
        EnrolledDiscussionFragment f = discussions("2");
        SwipeRefreshLayout swipe = f.swipeRefresh;
        // Two bad answers are tried in turn: a JSON object whose status is "false", and a
        // truncated text that cannot be parsed as JSON.
        for (Object answer : new Object[]{new JSONObject().put("status", "false"), "{\"status\":"}) {
            // The `asked` flag proves the replaced action ran, so the wait cannot pass on the
            // spinner state from before the request.
            AtomicBoolean asked = new AtomicBoolean();
            server.actions.put("VIEW_DISCUSSIONS", args -> {
                asked.set(true);
                return answer;
            });
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
            waitFor(() -> asked.get() && !swipe.isRefreshing());
            // After either answer, the list still shows both earlier rows.
            assertEquals(List.of(JDK, SETUP), rows(f.getListView()));
        }
    }

    /** Opens the add dialog and fills it in; lecture 0 is the placeholder. */
    private static Dialog add(EnrolledDiscussionFragment f, String title, String content, int lecture) {
        // The click opens the dialog that the fragment keeps in `addDiscussionDialog`.
        f.getView().findViewById(R.id.addDiscussion).performClick();
        Dialog dialog = f.addDiscussionDialog;
        Spinner lectures = dialog.findViewById(R.id.lectures);
        // A selected view only appears once the lecture list has been loaded into the spinner.
        waitFor(() -> lectures.getSelectedView() != null);
        ((EditText) dialog.findViewById(R.id.dis_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.dis_content)).setText(content);
        // `setSelection` only posts the change, so the next wait checks that the fragment's
        // listener copied that lecture's id into `selectedLectureId`; for example, position 2
        // gives `lecture_id` "2", as `addsADiscussionToAChosenLecture` asserts.
        lectures.setSelection(lecture);
        waitFor(() -> f.lectures.get(lecture).lectureId.equals(f.selectedLectureId));
        return dialog;
    }

    @Test
    public void addsADiscussionToAChosenLecture() throws Exception {
        EnrolledDiscussionFragment f = discussions("2");
        // Lecture 0 is the placeholder, so posting must fail with `err_pls_enter_all` even though
        // title and content are filled in.
        Dialog dialog = add(f, "Tabs & spaces", "Which one, 100%?", 0);
        Spinner lectures = dialog.findViewById(R.id.lectures);
        // Position 0 shows the placeholder; positions 1 and 2 show real lectures as "Lecture
        // n:title".
        assertEquals(List.of("Select a lecture", "Lecture 1:Welcome", "Lecture 2:Setting up"), List.of(texts(lectures.getSelectedView()).get(0),
                texts(lectures.getAdapter().getView(1, null, lectures)).get(0), texts(lectures.getAdapter().getView(2, null, lectures)).get(0)));
        dialog.findViewById(R.id.post_btn).performClick();
        waitForMessage(dialog.findViewById(R.id.post_btn), R.string.err_pls_enter_all);
        dialog.dismiss();

        // A real lecture with an empty title: the click must leave the dialog open.
        dialog = add(f, "", "Which one, 100%?", 2);
        dialog.findViewById(R.id.post_btn).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dis_title)).setText("Tabs & spaces");
        dialog.findViewById(R.id.post_btn).performClick();
        // Once every field is filled in, a successful post closes the dialog.
        assertFalse(dialog.isShowing());

        // a local row first ("Just now"), then the reloaded one
        waitFor(() -> f.getListView().getAdapter().getCount() == 3 && !rows(f.getListView()).get(2).contains("Just now"));
        // `replaceFirst` removes the " | " and the digit-dash and digit-colon groups of the time
        // the server stamps, so the rest of the row can be compared exactly.
        assertEquals("Alan Turing posted in Lecture 2 | Tabs & spaces | Which one, 100%? | 0 Replies",
                rows(f.getListView()).get(2).replaceFirst(" \\| [0-9-]+ [0-9:]+", ""));
        // `stored` looks up the server row whose column has that value; user 2 and lecture 2 must
        // be recorded.
        JSONObject added = stored("discussions", "title", "Tabs & spaces");
        assertEquals("2", added.getString("user_id"));
        assertEquals("2", added.getString("lecture_id"));
        waitForMessage(f.getView(), R.string.discussion_added);
    }

    /**
     * Opens the search dialog, submits the query and waits until the spinner is hidden and the
     * adapter's list is the static `searchDiscussions`, that is, until the results of this query
     * are shown.
     */
    private SearchView search(EnrolledDiscussionFragment f, String query) {
        f.getView().findViewById(R.id.searchDiscussion).performClick();
        SearchView searchView = f.searchDialog.findViewById(R.id.search_txt);
        searchView.setQuery(query, true);
        waitFor(() -> f.searchProgress.getVisibility() == View.GONE && f.searchAdapter != null && f.searchAdapter.discussionList == EnrolledDiscussionFragment.searchDiscussions);
        return searchView;
    }

    @Test
    public void searchesTheDiscussions() throws Exception {
        EnrolledDiscussionFragment f = discussions("2");
        EnrolledDiscussionFragment.searchAdapter = null;
        SearchView searchView = search(f, "java_home");
        assertEquals(List.of(SETUP), rows(f.searchListView));

        // A query with no match hides the result list and shows the `noResultsText` instead.
        searchView.setQuery("nothing like it", true);
        waitFor(() -> f.noResultsText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, f.searchListView.getVisibility());
        assertEquals("No results", f.noResultsText.getText().toString());

        // Clearing the query without submitting it restores the full list at once, with no wait,
        // so the fragment handles the clear straight away.
        searchView.setQuery("", false);
        assertEquals(View.VISIBLE, f.searchListView.getVisibility());
        assertEquals(View.GONE, f.noResultsText.getVisibility());
        assertEquals(List.of(JDK, SETUP), rows(f.searchListView));
    }

    /**
     * Only used on the JDK discussion, since it checks that the dialog shows that post's content
     * before changing the title and posting.
     */
    private void edit(View editButton, String title) {
        editButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Is JDK 17 fine for this course?", ((TextView) dialog.findViewById(R.id.discussion_content)).getText().toString());
        ((EditText) dialog.findViewById(R.id.discussion_title)).setText(title);
        dialog.findViewById(R.id.post_discussion).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void editsAndDeletesOnesOwnDiscussionFromTheListAndFromSearch() throws Exception {
        EnrolledDiscussionFragment f = discussions("2");
        edit(row(f.getListView(), 0, R.id.edit), "JDK version?");
        // Text index 2 of a row is the title; the list updates before the server answers, and the
        // message and stored value are checked afterwards.
        assertEquals("JDK version?", texts(f.getListView().getAdapter().getView(0, null, f.getListView())).get(2));
        waitForMessage(f.getView(), R.string.discussion_edited);
        assertEquals("JDK version?", server.find("discussions", "id", "1").getString("title"));

        EnrolledDiscussionFragment.searchAdapter = null;
        search(f, "jdk");
        // Editing from the search list must update that list's row and the server's copy.
        edit(row(f.searchListView, 0, R.id.edit), "Which JDK?");
        assertEquals("Which JDK?", texts(f.searchListView.getAdapter().getView(0, null, f.searchListView)).get(2));
        waitFor(() -> "Which JDK?".equals(stored("discussions", "id", "1").optString("title")));

        // The child count checks views laid out in the list, so the wait after the delete sees the
        // row removed from the screen, not just from the adapter.
        assertEquals(1, f.searchListView.getChildCount());
        row(f.searchListView, 0, R.id.delete).performClick();
        waitFor(() -> f.searchListView.getChildCount() == 0);
        waitFor(() -> stored("discussions", "id", "1") == null);
        // Counts occurrences of `"discussion_id":"1"` in the replies table's JSON text: split
        // length minus one. Two replies would give three pieces, so 2; 0 means the discussion's
        // replies were deleted along with it.
        assertEquals(0, server.table("replies").toString().split("\"discussion_id\":\"1\"").length - 1);
        // Closing the search brings back the main list, which must drop the deleted discussion.
        f.searchDialog.findViewById(R.id.back_btn).performClick();
        waitFor(() -> rows(f.getListView()).equals(List.of(SETUP)));

        add(f, "Mine", "To delete", 1).findViewById(R.id.post_btn).performClick();
        // Waits for the reload that replaces the local "Just now" row, so the delete below acts on
        // a row with a server id.
        waitFor(() -> f.getListView().getAdapter().getCount() == 2 && !rows(f.getListView()).get(1).contains("Just now"));
        row(f.getListView(), 1, R.id.delete).performClick();
        // The row leaves the list at once; the server deletion is awaited afterwards.
        assertEquals(List.of(SETUP), rows(f.getListView()));
        waitFor(() -> stored("discussions", "title", "Mine") == null);
    }

    @Test
    public void addsEditsAndDeletesReplies() throws Exception {
        EnrolledDiscussionFragment f = discussions("2");
        // The reply button opens the replies dialog; the wait checks that the replies adapter
        // shows the fragment's `replies` list.
        row(f.getListView(), 0, R.id.reply).performClick();
        waitFor(() -> f.repliesAdapter != null && f.repliesAdapter.replyList == f.replies);
        ListView replies = f.repliesList;
        assertEquals(List.of("Ada Lovelace | 2026-05-02 10:00 | Yes, 17 works.", "Alan Turing | 2026-05-02 10:05 | Thanks!"), rows(replies));
        // The first reply is the other user's, so its edit button is hidden.
        assertEquals(View.INVISIBLE, row(replies, 0, R.id.edit).getVisibility());

        f.replyButton.performClick();
        // An empty reply is refused with the `short_discussions` message.
        waitForMessage(f.replyButton, R.string.short_discussions);
        f.replyEdit.setText("Works for me too");
        f.replyButton.performClick();
        waitFor(() -> replies.getAdapter().getCount() == 3);
        // The new reply is added locally as "Just now", and the discussion's count in the main
        // list goes from 2 to 3.
        assertEquals("Alan Turing | Just now | Works for me too", rows(replies).get(2));
        assertEquals("3 Replies", texts(f.getListView().getAdapter().getView(0, null, f.getListView())).get(4));
        // The server gives the new reply id "4", after the three replies already stored.
        assertEquals("Works for me too", server.find("replies", "id", "4").getString("text"));

        // Editing puts the reply's text into `replyEdit` and shows `editReplyButton` in place of
        // the post button.
        row(replies, 1, R.id.edit).performClick();
        assertEquals("Thanks!", f.replyEdit.getText().toString());
        assertEquals(View.VISIBLE, f.editReplyButton.getVisibility());
        f.replyEdit.setText("Thanks a lot!");
        f.editReplyButton.performClick();
        // The edited row keeps its original time and changes only the text.
        assertEquals("Alan Turing | 2026-05-02 10:05 | Thanks a lot!", rows(replies).get(1));
        waitFor(() -> "Thanks a lot!".equals(stored("replies", "id", "2").optString("text")));

        row(replies, 2, R.id.delete).performClick();
        // The delete takes effect locally at once: 3 rows become 2.
        assertEquals(2, replies.getAdapter().getCount());
        waitFor(() -> stored("replies", "id", "4") == null);
        f.replyDialog.findViewById(R.id.back_btn).performClick();
        assertFalse(f.replyDialog.isShowing());
        // Back on the main list, the JDK row shows "2 Replies" again.
        assertEquals(JDK, rows(f.getListView()).get(0));

        // from a search result (list position 1, search position 0) the delete lowers that discussion's count
        EnrolledDiscussionFragment.searchAdapter = null;
        // SETUP is found at search position 0 but sits at list position 1.
        search(f, "java_home");
        row(f.searchListView, 0, R.id.reply).performClick();
        waitFor(() -> f.repliesAdapter.replyList == f.replies);
        f.replyEdit.setText("Done, thanks");
        f.replyButton.performClick();
        waitFor(() -> f.repliesList.getAdapter().getCount() == 1);
        row(f.repliesList, 0, R.id.delete).performClick();
        assertEquals(List.of(SETUP), rows(f.searchListView));
        // The main list's row 0 is still JDK with its count unchanged, so the count change went to
        // SETUP's position in the main list, not to search position 0.
        assertEquals(JDK, rows(f.getListView()).get(0));
    }
}
