/*
 * Robolectric tests of the quiz screen opened from row 3 of course 1's chapter list, built the
 * same way as the lecture screen in LectureDetailActivityTest, whose snackbar, download, polling
 * and status helpers are reused. screen() returns only once the loader dialog has closed, so the
 * questions are in. Answers are picked by clicking radio buttons in rows built straight from the
 * adapter, and the submitted intent is then fed to QuizResultsActivity. The chapters field ties
 * tap and screen to an earlier openScreen in the same test.
 */
package com.fenleto.expertplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.atlas.android.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.model.Discussion;
import app.ui.home.EnrolledCourseFragment;
import app.ui.home.EnrolledCourseFragmentTest;
import app.ui.home.EnrolledDiscussionFragment;
import testutil.StandInTest;

public class QuizActivityTest extends StandInTest {
    /**
     * Same chapter row index as LectureDetailActivityTest.QUIZ.
     */
    static final int QUIZ = 3;

    EnrolledCourseFragment chapters;

    QuizActivity open() throws Exception {
        return openScreen().get();
    }

    ActivityController<QuizActivity> openScreen() throws Exception {
        signIn("2");
        chapters = EnrolledCourseFragmentTest.chapters();
        EnrolledCourseFragmentTest.course.pause(); // as when the quiz opens
        return screen();
    }

    /** Taps the quiz in the chapter list already open; returns it once its questions are in. */
    QuizActivity tap() {
        return screen().get();
    }

    /** The same, keeping the quiz's controller for its later lifecycle steps. */
    ActivityController<QuizActivity> screen() {
        Intent intent = EnrolledCourseFragmentTest.tap(chapters, QUIZ, R.id.item_layout);
        ActivityController<QuizActivity> screen = Robolectric.buildActivity(QuizActivity.class, intent).setup();
        // Returning before the loader closes could hand back a screen whose question list is still
        // empty.
        waitFor(() -> !screen.get().loaderDialog.isShowing());
        return screen;
    }

    /** How many times the quiz's download receiver is registered. */
    static long receivers(QuizActivity quiz) {
        // Receivers are matched by identity, so 1 means this quiz's receiver is registered once
        // and 2 would mean a double registration.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                .stream().filter(receiver -> receiver == quiz.downloadReceiver).count();
    }

    /** The question rows (drawing them also arms the submit button). */
    static List<View> rows(QuizActivity quiz) {
        List<View> rows = new ArrayList<>();
        ListView list = quiz.questionListView;
        // A null convertView makes the adapter inflate a fresh row for each question, independent
        // of the ListView's own recycling.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    /** Picks the answer (0-based) of a question row. */
    static void pick(View row, int answer) {
        ((RadioGroup) row.findViewById(R.id.mRadioGroup)).getChildAt(answer).performClick();
    }

    String chapterRow() {
        ListView list = chapters.getListView();
        // Joins the texts of the quiz's chapter row, which ends in its status label.
        return String.join(" | ", texts(list.getAdapter().getView(QUIZ, null, list)));
    }

    @Test
    public void showsTheNumberedQuestionsWithTheirAnswers() throws Exception {
        QuizActivity quiz = open();
        List<String> rows = new ArrayList<>();
        for (View row : rows(quiz)) rows.add(String.join(" | ", texts(row)));
        // Each row shows its number with a dot, the question, and its three answers in order.
        assertEquals(List.of("1. | Which keyword makes a class? | class | new | void",
                "2. | Java source files end in | .py | .java | .js",
                "3. | main returns | int | String | void"), rows);
        assertEquals(View.GONE, quiz.noText.getVisibility());

        // Empties the quiz array of lecture index 2 in section 0 on the server, so the next visit
        // loads no questions and shows noText.
        server.find("courses", "id", "1").getJSONArray("sections").getJSONObject(0).getJSONArray("lectures").getJSONObject(2).put("quiz", new JSONArray());
        quiz = tap();
        assertEquals(View.VISIBLE, quiz.noText.getVisibility());
        assertEquals(0, quiz.questionListView.getAdapter().getCount());
    }

    @Test
    public void submittedAnswersAreGradedAndTheQuizIsDone() throws Exception {
        QuizActivity quiz = open();
        List<View> rows = rows(quiz);
        quiz.submitButton.performClick();
        // Submitting with nothing picked is refused with err_pls_attend_quiz.
        assertEquals(quiz.getString(R.string.err_pls_attend_quiz), LectureDetailActivityTest.snackbar(quiz.containerToolbar));

        pick(rows.get(0), 1);
        pick(rows.get(1), 2);
        pick(rows.get(0), 0); // changed: replaces question 11's answer, adds no pair
        quiz.submitButton.performClick();
        Intent intent = shadowOf(quiz).getNextStartedActivity();
        // Both codes are comma-terminated lists in first-pick order. Question 11's last pick,
        // index 0, gives code 1, and question 12's pick, index 2, gives code 3.
        assertEquals("11,12,", intent.getStringExtra("ques_code"));
        assertEquals("1,3,", intent.getStringExtra("ans_code"));
        // The results screen is built from that same intent and grades it: score 1 of 3, with 1
        // skipped.
        QuizResultsActivity results = Robolectric.buildActivity(QuizResultsActivity.class, intent).setup().get();
        waitFor(() -> results.scoreText.getText().length() > 0);
        assertEquals(List.of("Score: 1", "Questions: 3", "Skipped: 1"), texts(results.findViewById(android.R.id.content)));
        // Submitting also marks lecture 3 "Restart" on the server, and the chapter row shows
        // RESTART.
        waitFor(() -> "Restart".equals(LectureDetailActivityTest.status(server, "3")));
        assertEquals("3 | Lecture 3: First quiz | Quiz | RESTART", chapterRow());

        // taken again, only the new answers count
        quiz = tap();
        // Only question 13 is answered on this pass, so ques_code holds just 13 and the other two
        // count as skipped.
        pick(rows(quiz).get(2), 2);
        quiz.submitButton.performClick();
        intent = shadowOf(quiz).getNextStartedActivity();
        assertEquals("13,", intent.getStringExtra("ques_code"));
        assertEquals(2, intent.getIntExtra("skipped_count", -1));
    }

    @Test
    public void leavingWithoutSubmittingMarksItResume() throws Exception {
        QuizActivity quiz = open();
        quiz.onBackPressed();
        // Backing out without submitting stores "Resume" for lecture 3.
        waitFor(() -> "Resume".equals(LectureDetailActivityTest.status(server, "3")));
        assertEquals("3 | Lecture 3: First quiz | Quiz | RESUME", chapterRow());
    }

    @Test
    public void notesFromTheQuizMenu() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ActivityController<QuizActivity> screen = openScreen();
        QuizActivity quiz = screen.get();
        shadowOf(quiz).clickMenuItem(R.id.notes);
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.dis_title)).setText("Three questions");
        notes.findViewById(R.id.save_notes).performClick();
        waitFor(() -> quiz.getString(R.string.saved_successfully).equals(LectureDetailActivityTest.snackbar(notes.findViewById(R.id.container_toolbar))));

        notes.findViewById(R.id.download_notes).performClick();
        waitFor(() -> quiz.downloadDialog != null && quiz.downloadDialog.isShowing());
        ListView list = quiz.downloadDialog.findViewById(R.id.listview);
        // The notes row shows the note's title followed by the text of its button.
        assertEquals(List.of("Three questions", "\uf1f8"), texts(list.getAdapter().getView(0, null, list)));
        quiz.downloadDialog.findViewById(R.id.download).performClick();
        DownloadManager.Request request = LectureDetailActivityTest.download(quiz.downloadId, DownloadManager.STATUS_RUNNING);
        // The request carries the fixed title "Learning" and saves to Notes.csv.
        assertEquals("Learning", shadowOf(request).getTitle().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Notes.csv"));
        // the receiver is held only while the quiz is in front; back on it, the running download
        // is followed again, and when it fails the polls end
        screen.pause();
        // Counting by identity shows the receiver is gone while paused and present exactly once
        // after resume.
        assertEquals(0, receivers(quiz));
        screen.resume();
        assertEquals(1, receivers(quiz));
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        waitFor(() -> !LectureDetailActivityTest.polling(QuizActivity.class));

        // below API 23 the permission came with the install, and the download starts as well
        long first = quiz.downloadId;
        // SDK_INT is lowered only around this click and restored straight after, so the rest of
        // the test sees the real API level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        quiz.downloadDialog.findViewById(R.id.download).performClick();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        // A new id proves a second request was enqueued with no runtime permission check.
        assertNotEquals(first, quiz.downloadId);
        // Marked successful, so that download's polls end as well.
        LectureDetailActivityTest.download(quiz.downloadId);

        // The row's button with id download removes the note: the server's notes table drops to
        // one row and this list empties.
        list.getAdapter().getView(0, null, list).findViewById(R.id.download).performClick();
        waitFor(() -> server.db.optJSONArray("notes").length() == 1);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aDiscussionFromTheQuizMenuJoinsTheCoursesList() throws Exception {
        QuizActivity quiz = open();
        shadowOf(quiz).clickMenuItem(R.id.comments);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.post_btn).performClick();
        // Blank fields are refused with err_pls_enter_all, shown on the quiz's toolbar rather than
        // on the dialog.
        assertEquals(quiz.getString(R.string.err_pls_enter_all), LectureDetailActivityTest.snackbar(quiz.containerToolbar));

        ((EditText) dialog.findViewById(R.id.dis_title)).setText("Question 3");
        ((EditText) dialog.findViewById(R.id.dis_content)).setText("Why void?");
        dialog.findViewById(R.id.post_btn).performClick();
        waitFor(() -> quiz.getString(R.string.added_successfully).equals(LectureDetailActivityTest.snackbar(quiz.containerToolbar)));
        assertEquals("3", server.find("discussions", "title", "Question 3").getString("lecture_id"));
        // The posted discussion is appended as the last item of the fragment's static discussions
        // list.
        Discussion added = EnrolledDiscussionFragment.discussions.get(EnrolledDiscussionFragment.discussions.size() - 1);
        assertEquals(List.of("Question 3", "Why void?"), List.of(added.title, added.content));

        quiz.onBackPressed();
        // Page 1 of the resumed course pager is the discussion tab, where the new discussion is
        // the third row.
        EnrolledCourseFragmentTest.course.resume().get().pager.setCurrentItem(1);
        ListView list = EnrolledCourseDetailActivity.discussionListView;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("Question 3"));
    }
}
