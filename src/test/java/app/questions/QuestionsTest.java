/*
 * Robolectric tests that drive the Questions screen of HomeActivity against the base class's
 * request server. They cover listing, paging, pull to refresh, search, asking a question with
 * files, the question detail page, adding answers, and editing and deleting a question. The
 * helpers open the screen through the drawer, find each tab fragment among QuestionsTabsFragment's
 * child fragments, and read row titles by binding fresh view holders. They also wrap server routes
 * so a test can record or fail list requests. The tests read QuestionsTabsFragment's static
 * viewPager and pagerAdapter directly. The server, waitFor, signIn and texts come from the base
 * class.
 */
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
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testutil.StandInTest;

public class QuestionsTest extends StandInTest {

    /** Opens Questions from the drawer, as a user would. */
    private HomeActivity openQuestions() {
        // setup() takes the activity through create, start and resume, so the drawer fragment and
        // its view exist before they are read.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView drawer = (ListView) activity.drawerFragment.getView();
        // The drawer row is found by its title string, so the test does not depend on the order of
        // the drawer items.
        int item = activity.drawerFragment.titles.indexOf(activity.getString(R.string.questions));
        // The row view passed to performItemClick is built fresh from the adapter, because the
        // ListView has not laid out any children here.
        drawer.performItemClick(drawer.getAdapter().getView(item, null, drawer), item, item);
        // The static viewPager becomes non-null once the tabs fragment has built its pager, which
        // marks the Questions screen as ready.
        waitFor(() -> QuestionsTabsFragment.viewPager != null);
        return activity;
    }

    /** The root view of the tab page of the given type. */
    private static View page(HomeActivity activity, Class<? extends Fragment> type) {
        Fragment f = tab(activity, type);
        // Returns null when that tab fragment has not been created yet, for example the signed-in
        // user's tab while no one is signed in.
        return f == null ? null : f.getView();
    }

    private static Fragment tab(HomeActivity activity, Class<? extends Fragment> type) {
        // The tab pages are children of QuestionsTabsFragment, so they appear in its child
        // fragment manager, not in the activity's manager.
        for (Fragment tabs : activity.getSupportFragmentManager().getFragments()) {
            if (!(tabs instanceof QuestionsTabsFragment)) continue;
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        }
        return null;
    }

    /** Records the page_no of each list request; while down[0] is set, the server fails them. */
    private List<String> watchList(boolean[] down) {
        // A thread-safe list, because the route runs on the request thread while the test reads
        // the list on the main thread.
        List<String> pages = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The current route is kept so the wrapper can still answer normally by delegating to it.
        stubserver.StubServer.Route list = server.routes.get("/api-droid/questions/list");
        server.routes.put("/api-droid/questions/list", (p, r) -> {
            pages.add(p.get("page_no"));
            // Throwing inside the route makes the server fail this request. The page number was
            // already recorded, so failed requests are counted too.
            if (down[0]) throw new IllegalStateException("down");
            return list.answer(p, r);
        });
        return pages;
    }

    /** The titles of all the list's rows, as the rows show them. */
    private static List<String> titles(View page) {
        RecyclerView list = page.findViewById(R.id.questions_list);
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for every position, so all items are read,
            // including those the list has not laid out on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.row_title)).getText().toString());
        }
        return out;
    }

    private static void waitForRows(View page, int count) {
        // Both conditions are needed. The item count alone can match the old rows before a reload
        // finishes, while the spinner is still shown.
        waitFor(() -> page.findViewById(R.id.loading_progress).getVisibility() != View.VISIBLE
                && ((RecyclerView) page.findViewById(R.id.questions_list)).getAdapter().getItemCount() == count);
    }

    private static void pullToRefresh(View page) throws Exception {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swiperefresh);
        // Robolectric performs no swipe gesture, so the private refresh listener is read by
        // reflection and called directly.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The refreshing flag is set first so the layout is in the same state a real pull leaves
        // it in when onRefresh runs.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private JSONObject addQuestion(String userId, String title) throws Exception {
        // file_ids is an empty array, so the added question has no attachments.
        JSONObject q = new JSONObject().put("id", server.nextId("questions")).put("user_id", userId).put("title", title)
                .put("description", "Asked elsewhere.").put("cat_id", "3").put("sub_cat_id", "0")
                .put("created", "2024-02-01").put("views", "0").put("file_ids", new JSONArray());
        server.table("questions").put(q);
        return q;
    }

    @Test
    public void allQuestionsPageRefreshAndSearch() throws Exception {
        HomeActivity activity = openQuestions();
        // Signed out, the pager holds only the all-questions tab.
        assertEquals(1, QuestionsTabsFragment.pagerAdapter.getCount());
        View page = page(activity, QuestionsFragment.class);
        // A first page holds ten rows.
        waitForRows(page, 10);
        assertEquals("Does Java pass objects by reference?", titles(page).get(0));

        ((RecyclerView) page.findViewById(R.id.questions_list)).scrollBy(0, 100000);
        // Scrolling to the bottom loads the next page, which here adds two rows for twelve in all.
        waitForRows(page, 12);
        assertEquals("How do I read a file line by line in Java?", titles(page).get(11));

        addQuestion("3", "Tabs or spaces?");
        pullToRefresh(page);
        // A refresh reloads only the first page, so the count drops back to ten and the just-added
        // question is at the top.
        waitForRows(page, 10);
        assertEquals("Tabs or spaces?", titles(page).get(0));

        ((SearchView) page.findViewById(R.id.search_txtview)).setQuery("java", true);
        // Three results, and not all of them have "java" in the title, so the match is not limited
        // to titles.
        waitForRows(page, 3);
        assertEquals(List.of("Does Java pass objects by reference?", "What is a good first open source project?",
                "How do I read a file line by line in Java?"), titles(page));
        assertFalse(texts(activity.getWindow().getDecorView()).contains("No Questions found"));

        // the close button clears the text, then closes the search: the first page alone
        View close = page.findViewById(R.id.search_close_btn);
        // The first click empties the query and the second closes the search. Only after that does
        // the list show the first page again.
        close.performClick();
        close.performClick();
        waitForRows(page, 10);
        assertEquals("Tabs or spaces?", titles(page).get(0));
    }

    @Test
    public void scrollingAsksForEachPageOnceAndAFailedPageAgain() throws Exception {
        // Twenty extra questions make sure a second page exists beyond the first ten rows.
        for (int i = 1; i <= 20; i++) addQuestion("3", "Question " + i);
        boolean[] down = {false};
        List<String> pages = watchList(down);
        HomeActivity activity = openQuestions();
        View page = page(activity, QuestionsFragment.class);
        waitForRows(page, 10);
        RecyclerView list = page.findViewById(R.id.questions_list);
        // the second page fails: its spinner stops, and the next scroll asks for it again
        down[0] = true;
        // Scrolling to the bottom and back a little triggers a load request for page "1", which
        // fails while down[0] is set.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -10);
        // Two requests so far: page "0" and the failed page "1". The bottom spinner must have
        // stopped after the failure.
        waitFor(() -> pages.size() == 2 && page.findViewById(R.id.bottom_progress).getVisibility() == View.GONE);
        down[0] = false;
        // A small nudge down and up makes the scroll listener fire again, which retries the failed
        // page.
        list.scrollBy(0, 10);
        list.scrollBy(0, -10);
        waitForRows(page, 20);
        // Page numbers start at "0". The failed page "1" is asked for twice and page "0" only
        // once, although the list scrolled several times.
        assertEquals(List.of("0", "1", "1"), pages);

        // a new view of the page starts again from the first page
        Fragment all = tab(activity, QuestionsFragment.class);
        // Detaching and attaching recreates the fragment's view, which starts again from page "0"
        // and shows ten rows.
        all.getParentFragmentManager().beginTransaction().detach(all).commitNow();
        all.getParentFragmentManager().beginTransaction().attach(all).commitNow();
        waitForRows(all.getView(), 10);
        assertEquals(List.of("0", "1", "1", "0"), pages);

        // a first page refused by the server shows the empty label
        server.routes.put("/api-droid/questions/list", (p, r) -> stubserver.StubServer.fail("none"));
        ((SearchView) all.getView().findViewById(R.id.search_txtview)).setQuery("java", true);
        // Searching triggers a first-page request. Since that request is refused, the empty label
        // appears instead of rows.
        waitFor(() -> all.getView().findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
        assertTrue(texts(all.getView()).contains("No Questions found"));
    }

    @Test
    public void myQuestionsPageRefreshAndSearch() throws Exception {
        for (int i = 1; i <= 9; i++) addQuestion("2", "Alan's question " + i);
        // Signing in adds the second tab that lists this user's own questions.
        signIn("2");
        HomeActivity activity = openQuestions();
        assertEquals(2, QuestionsTabsFragment.pagerAdapter.getCount());
        ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.slidingTabs)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, QuestionsTabsFragment.viewPager.getCurrentItem());
        View page = page(activity, QuestionsListFragment.class);
        waitForRows(page, 10);
        // The question added last of the nine is listed first.
        assertEquals("Alan's question 9", titles(page).get(0));

        ((RecyclerView) page.findViewById(R.id.questions_list)).scrollBy(0, 100000);
        waitForRows(page, 12);
        // Twelve rows are the nine added questions plus three this user already had. The oldest of
        // them, at index 11, comes from the second page.
        assertEquals("Why does my RecyclerView show nothing?", titles(page).get(11));

        addQuestion("2", "Alan's newest question");
        // A question by another user is added too, to show that it stays out of this list.
        addQuestion("1", "Ada's newest question");
        pullToRefresh(page);
        waitForRows(page, 10);
        assertEquals("Alan's newest question", titles(page).get(0));

        ((SearchView) page.findViewById(R.id.search_txtview)).setQuery("fragment", true);
        waitForRows(page, 1);
        // Search on this tab stays within the user's own questions, which here gives exactly one
        // match.
        assertEquals(List.of("Activity or fragment for a settings screen?"), titles(page));
        assertFalse(texts(page).contains("No Questions found"));

        // a failed reload stops the spinners and says so
        watchList(new boolean[]{true});
        pullToRefresh(page);
        // Both the pull spinner and the loading spinner must stop before the error message is
        // checked.
        waitFor(() -> !((SwipeRefreshLayout) page.findViewById(R.id.swiperefresh)).isRefreshing()
                && page.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        assertShown(activity, R.string.pls_try);
    }

    /**
     * Waits (on the app's clock) until the activity shows the message, then lets it run out, since
     * here a snackbar that replaces one still on screen is at times never shown.
     */
    private static void assertShown(android.app.Activity activity, int message) {
        // Waits for up to 40 steps of 100 ms on the app's clock, four seconds in all.
        for (int i = 0; i < 40 && !texts(activity.getWindow().getDecorView()).contains(activity.getString(message)); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(message)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
    }

    /** Taps the row of the latest category dialog that shows the name. */
    private static void choose(String name) {
        ListView list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.listcategory);
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Every row whose text matches is clicked, and the loop keeps going after a match.
            if (((TextView) row).getText().toString().equals(name)) row.performClick();
        }
    }

    /** Adds a file through the form's file picker: 0 camera, 1 gallery, 2 PDF. */
    private static void pickFile(View form, int which) {
        form.findViewById(R.id.add_file_title).performClick();
        // The picker's options are the rows of the AlertDialog's list, in the order camera,
        // gallery, PDF.
        ListView options = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getAdapter().getView(which, null, options), which, which);
    }

    @Test
    public void askAQuestionWithFiles() throws Exception {
        signIn("2");
        // Both permissions are granted in advance so the gallery and camera choices go straight to
        // their pickers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        HomeActivity activity = openQuestions();
        View mine = page(activity, QuestionsListFragment.class), all = page(activity, QuestionsFragment.class);
        waitForRows(mine, 3);
        waitForRows(all, 10);
        ((RecyclerView) all.findViewById(R.id.questions_list)).scrollBy(0, 100000);
        // The all-questions list is paged to twelve first, so the test can check later that
        // posting resets it to the first page.
        waitForRows(all, 12);
        mine.findViewById(R.id.add_question).performClick();
        // The form fragment is found by its tag, and the test also waits until its view exists
        // before reading fields from it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AddQuestion") != null
                && activity.getSupportFragmentManager().findFragmentByTag("AddQuestion").getView() != null);
        View form = activity.getSupportFragmentManager().findFragmentByTag("AddQuestion").getView();
        TextView title = form.findViewById(R.id.Enter_your_question), description = form.findViewById(R.id.select_description_type);
        View ask = form.findViewById(R.id.Ask_question_button);

        title.setText("Why?");
        description.setText("Because I want to know.");
        // A title that is too short is reported first, even though the description is valid.
        ask.performClick();
        assertShown(activity, R.string.less_qn_title);
        title.setText("What does a lambda capture?");
        description.setText("Short");
        // Once the title passes, a short description gets its own message.
        ask.performClick();
        assertShown(activity, R.string.less_descp_title);
        description.setText("Can it change a local variable of the method?");
        // With a valid title and description, the missing category is reported as not all fields
        // being filled in.
        ask.performClick();
        assertShown(activity, R.string.err_pls_enter_all);

        form.findViewById(R.id.select_category_type).performClick();
        choose("Careers");
        form.findViewById(R.id.select_sub_category_type).performClick();
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // This category has no sub categories, so the sub category dialog closes again and the
        // form shows that message.
        assertShown(activity, R.string.no_sub_category);
        form.findViewById(R.id.select_category_type).performClick();
        choose("Programming");
        form.findViewById(R.id.select_sub_category_type).performClick();
        choose("Java");

        // a picked image
        java.io.File image = new java.io.File(activity.getCacheDir(), "pick.png");
        // The file only has to exist for the pick; its contents are not checked later.
        java.nio.file.Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        pickFile(form, 1);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery choice starts an ACTION_PICK activity for a result, which the test then
        // answers itself.
        assertEquals(android.content.Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(image)));
        RecyclerView files = form.findViewById(R.id.upload_files_list);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        // a captured photo
        pickFile(form, 0);
        android.content.Intent camera = shadowOf(activity).getNextStartedActivity();
        // The camera choice starts CameraPreview. The test builds that activity from the intent,
        // and tapping capture finishes it and adds the photo as a second file.
        com.fenleto.expertplus.activity.CameraPreview preview = Robolectric.buildActivity(com.fenleto.expertplus.activity.CameraPreview.class, camera).setup().get();
        preview.findViewById(R.id.capture).performClick();
        assertTrue(preview.isFinishing());
        waitFor(() -> files.getAdapter().getItemCount() == 2);
        // a picked PDF
        android.net.Uri pdf = android.net.Uri.parse("content://downloads/document/notes.pdf");
        shadowOf(activity.getContentResolver()).registerInputStream(pdf, new java.io.ByteArrayInputStream("%PDF-1.4".getBytes()));
        pickFile(form, 2);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(pdf));
        waitFor(() -> files.getAdapter().getItemCount() == 3);
        // The rows show the file names, including the last path segment of the content Uri.
        assertTrue(rows(files).containsAll(List.of("pick.png", "notes.pdf")));
        // a file that can't be read, a failed upload and no network each free the form again
        View scroll = form.findViewById(R.id.root_scroll);
        // Each call picks a file that should not be added. It waits until the dialog closes and
        // the form's scroll view is enabled again.
        java.util.function.Consumer<android.net.Uri> pickUnsent = uri -> {
            pickFile(form, 1);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(uri));
            waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() && scroll.isEnabled());
        };
        // No stream is registered for this Uri, so the file cannot be read.
        pickUnsent.accept(android.net.Uri.parse("content://downloads/document/gone.png"));
        stubserver.StubServer.Route upload = server.routes.get("/api-droid/questions/upload");
        // The upload route now fails, and the app shows the retry message as a toast.
        server.routes.put("/api-droid/questions/upload", (p, r) -> { throw new IllegalStateException("down"); });
        pickUnsent.accept(android.net.Uri.fromFile(image));
        assertEquals(activity.getString(R.string.pls_try), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        server.routes.put("/api-droid/questions/upload", upload);
        android.net.ConnectivityManager connectivity = activity.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the app reports that there is no internet before any upload.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pickUnsent.accept(android.net.Uri.fromFile(image));
        assertEquals(activity.getString(R.string.err_no_internet), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Still three files: none of the three failed picks added a row.
        assertEquals(3, files.getAdapter().getItemCount());

        ask.performClick();
        // After a successful post the form fragment is removed.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AddQuestion") == null);
        waitForRows(all, 10);
        assertEquals("What does a lambda capture?", titles(all).get(0));
        // scrolling goes on from the first page
        ((RecyclerView) all.findViewById(R.id.questions_list)).scrollBy(0, 100000);
        // Thirteen rows: the twelve shown before plus the new question, with paging continuing on
        // from the reloaded first page.
        waitForRows(all, 13);
        JSONObject asked = server.find("questions", "title", "What does a lambda capture?");
        assertEquals("2", asked.getString("user_id"));
        // "1" is the sub category stored for the "Java" choice.
        assertEquals("1", asked.getString("sub_cat_id"));
        // Three file ids, one each for the image, the photo and the PDF, with the picked image
        // first.
        assertEquals(3, asked.getJSONArray("file_ids").length());
        assertEquals("pick.png", server.find("question_files", "id", asked.getJSONArray("file_ids").getString(0)).getString("filename"));
        // The server keeps each file's bytes in base64, so decoding them gives back the PDF
        // contents that were registered.
        assertEquals("%PDF-1.4", new String(java.util.Base64.getDecoder().decode(server.find("question_files", "filename", "notes.pdf").getString("data"))));
        pullToRefresh(mine);
        waitForRows(mine, 4);
        assertEquals("What does a lambda capture?", titles(mine).get(0));
    }

    /** Taps the list's row at the position and opens the page it asks for. */
    private static com.fenleto.expertplus.ques_and_ans.QuestionDetailPage openRow(HomeActivity activity, View page, int position) {
        RecyclerView list = page.findViewById(R.id.questions_list);
        // The row at that position may be off screen, so the list scrolls to it first and waits
        // until its holder exists.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The row click starts QuestionDetailPage. The test builds that activity from the captured
        // intent.
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        com.fenleto.expertplus.ques_and_ans.QuestionDetailPage detail = Robolectric.buildActivity(com.fenleto.expertplus.ques_and_ans.QuestionDetailPage.class, intent).setup().get();
        // Waits until the loading spinner is gone and the question title is filled in.
        waitFor(() -> detail.findViewById(R.id.main_loading_progress).getVisibility() == View.GONE
                && ((TextView) detail.findViewById(R.id.qname)).getText().length() > 0);
        return detail;
    }

    private static List<String> rows(RecyclerView list) {
        // Measuring and laying out the list makes it create its child views, which texts() then
        // reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return texts(list);
    }

    @Test
    public void theQuestionPageShowsFilesAnswersAndViews() throws Exception {
        HomeActivity activity = openQuestions();
        View all = page(activity, QuestionsFragment.class);
        waitForRows(all, 10);
        // Position 9 is the last row of the first page.
        com.fenleto.expertplus.ques_and_ans.QuestionDetailPage detail = openRow(activity, all, 9);
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.answer_list)).getAdapter().getItemCount() == 2);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.containsAll(List.of("Why does my RecyclerView show nothing?", "Alan Turing", "Programming",
                "The adapter has items but the screen stays empty.", "2 Answers", "2024-01-08")));
        // Either count is accepted, since the page can be read before or after the view count goes
        // up.
        assertTrue(shown.contains("21 Views") || shown.contains("22 Views"));
        // The third stored question ends with 22 views once the visit is counted.
        waitFor(() -> "22".equals(server.db.optJSONArray("questions").optJSONObject(2).optString("views")));
        assertEquals(List.of("screen.png"), rows(detail.findViewById(R.id.files_list)));
        assertEquals(List.of("Ada Lovelace", "Check that the layout manager is set.", "2024-01-09", "Grace Hopper",
                "And call notifyDataSetChanged after adding items.", "2024-01-10"), rows(detail.findViewById(R.id.answer_list)));
        // Signed out, the page offers no way to answer, edit or delete.
        assertEquals(View.GONE, detail.findViewById(R.id.add_answer).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.update_question_lay).getVisibility());

    }

    @Test
    public void aSignedInUserAddsAnAnswer() throws Exception {
        signIn("1");
        // twelve answers: the page lists ten, scrolling to its bottom lists the rest after them
        List<String> expected = new ArrayList<>(List.of("Check that the layout manager is set.", "And call notifyDataSetChanged after adding items."));
        // Answers 3 to 12 are added to question "3", which already has two, for twelve in all.
        for (int i = 3; i <= 12; i++) {
            server.table("question_answers").put(new JSONObject().put("id", server.nextId("question_answers")).put("question_id", "3")
                    .put("user_id", "2").put("text", "Answer " + i).put("created", "2024-02-01"));
            expected.add("Answer " + i);
        }
        HomeActivity activity = openQuestions();
        View all = page(activity, QuestionsFragment.class);
        waitForRows(all, 10);
        com.fenleto.expertplus.ques_and_ans.QuestionDetailPage detail = openRow(activity, all, 9);
        assertEquals(View.GONE, detail.findViewById(R.id.update_question_lay).getVisibility());
        RecyclerView answers = detail.findViewById(R.id.answer_list);
        // The page first lists ten answers.
        waitFor(() -> answers.getAdapter().getItemCount() == 10);
        // Scrolling the page to its bottom loads the remaining two answers.
        detail.rootScroll.scrollTo(0, 100000);
        waitFor(() -> answers.getAdapter().getItemCount() == 12);
        detail.rootScroll.scrollTo(0, 100000); // down to the two that came in
        List<String> listed = rows(answers);
        // retainAll keeps only the answer texts, in the order shown, and drops the names and dates
        // around them.
        listed.retainAll(expected);
        assertEquals(expected, listed);

        // the page reloads its first ten; scrolling to the bottom again lists the rest, the new one last
        detail.findViewById(R.id.add_answer).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.your_answer)).setText("Also check the item count.");
        dialog.findViewById(R.id.reply_ques).performClick();
        // After the answer is posted, the count reads 13 and the list is back to its first ten
        // rows.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("13 Answers") && answers.getAdapter().getItemCount() == 10);
        // Scrolling to the top and then to the bottom makes the page ask for the rest again.
        detail.rootScroll.scrollTo(0, 0);
        detail.rootScroll.scrollTo(0, 100000);
        waitFor(() -> answers.getAdapter().getItemCount() == 13);
        expected.add("Also check the item count.");
        listed = rows(answers);
        listed.retainAll(expected);
        assertEquals(expected, listed);
        assertEquals(13, server.table("question_answers").length() - 1);
        // The answer count on the questions list's row also shows the new total.
        assertTrue(rows(all.findViewById(R.id.questions_list)).contains("13 Answers"));
    }

    @Test
    public void theAskerEditsAndDeletesAQuestion() throws Exception {
        signIn("2");
        HomeActivity activity = openQuestions();
        View all = page(activity, QuestionsFragment.class), mine = page(activity, QuestionsListFragment.class);
        waitForRows(all, 10);
        waitForRows(mine, 3);
        com.fenleto.expertplus.ques_and_ans.QuestionDetailPage detail = openRow(activity, mine, 0);
        // The asker sees the layout with the edit and delete buttons.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.update_question_lay).getVisibility());

        detail.findViewById(R.id.edit).performClick();
        // The edit form opens inside the detail page and is filled in with the question's current
        // values.
        waitFor(() -> detail.findViewById(R.id.Enter_your_question) != null
                && ((TextView) detail.findViewById(R.id.Enter_your_question)).getText().length() > 0);
        TextView title = detail.findViewById(R.id.Enter_your_question);
        assertEquals("Activity or fragment for a settings screen?", title.getText().toString());
        assertEquals("Programming", ((TextView) detail.findViewById(R.id.select_category_type)).getText().toString());
        assertEquals("Android", ((TextView) detail.findViewById(R.id.select_sub_category_type)).getText().toString());
        title.setText("Activity or fragment for settings?");
        detail.findViewById(R.id.Ask_question_button).performClick();
        // Saving pops the form from the back stack.
        waitFor(() -> detail.getSupportFragmentManager().getBackStackEntryCount() == 0);
        JSONObject edited = server.find("questions", "id", "10");
        assertEquals("Activity or fragment for settings?", edited.getString("title"));
        // The sub category is unchanged, since only the title was edited.
        assertEquals("2", edited.getString("sub_cat_id"));
        waitForRows(all, 10);
        assertTrue(titles(all).contains("Activity or fragment for settings?"));

        detail.findViewById(R.id.delete).performClick();
        waitFor(detail::isFinishing);
        // After the delete, the question is gone from the server.
        assertEquals(null, server.find("questions", "id", "10"));
        assertFalse(titles(all).contains("Activity or fragment for settings?"));
        assertEquals(List.of("What is a good first open source project?", "Why does my RecyclerView show nothing?"), titles(mine));
        // The all-questions list drops from ten rows to nine.
        assertEquals(9, titles(all).size());
    }
}
