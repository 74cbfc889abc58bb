/*
 * Robolectric tests of the lecture screen for each kind of chapter in course 1. Each test signs in
 * with id "2", opens the chapter list through EnrolledCourseFragmentTest, and pauses the course
 * screen. It then builds LectureDetailActivity from the intent that a tapped chapter row produces.
 * The helpers open, openScreen, tap and screen share the chapters field, so in a test openScreen
 * must run before tap or screen. Public and package-level static helpers read what a screen left
 * behind: snackbar text, a download request with a forced status, whether a screen's polling
 * thread still runs, and a lecture's status row on the server. QuizActivityTest reuses them too.
 */
package com.fenleto.expertplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.atlas.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

import app.ui.home.EnrolledCourseFragment;
import app.ui.home.EnrolledCourseFragmentTest;
import stubserver.StubServer;
import testutil.StandInTest;

public class LectureDetailActivityTest extends StandInTest {
    // chapter rows of course 1
    static final int VIDEO = 1, TEXT = 2, QUIZ = 3, AUDIO = 5, YOUTUBE = 6, PDF = 7;

    /**
     * Set by openScreen and read by screen and tap, which tap rows of this same list without
     * signing in again.
     */
    EnrolledCourseFragment chapters;

    LectureDetailActivity open(int row) throws Exception {
        // Each call signs in again and replaces chapters, so it opens a fresh chapter list before
        // building the screen.
        return openScreen(row).get();
    }

    ActivityController<LectureDetailActivity> openScreen(int row) throws Exception {
        // The id "2" is also the user_id that status() matches rows against.
        signIn("2");
        chapters = EnrolledCourseFragmentTest.chapters();
        EnrolledCourseFragmentTest.course.pause(); // as when the lecture screen opens
        return screen(row);
    }

    /** Taps a lecture of the chapter list already open. */
    LectureDetailActivity tap(int row) {
        // Goes straight to screen(row), so it relies on chapters from an earlier openScreen in the
        // same test.
        return screen(row).get();
    }

    /** The same, keeping the screen's controller for its later lifecycle steps. */
    ActivityController<LectureDetailActivity> screen(int row) {
        // The intent is the one the list itself starts for the row, so its extras, such as status,
        // are those the chapter list sets.
        Intent intent = EnrolledCourseFragmentTest.tap(chapters, row, R.id.item_layout);
        // setup() drives create, start, resume and visible, so the returned controller's screen is
        // already in front.
        return Robolectric.buildActivity(LectureDetailActivity.class, intent).setup();
    }

    /**
     * The message a snackbar shows on the window of the view, or null. A shown one is then let run
     * out, since here a snackbar that replaces one still on screen is at times never shown.
     */
    public static String snackbar(View view) {
        waitFor(() -> true);
        // Searching from the root view means any view in the same window finds the snackbar; the
        // lookup is null when none is shown.
        TextView text = view.getRootView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Idling the main looper four seconds lets a timed snackbar run out; the TextView object
        // still holds its message, which is read after.
        if (text != null) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        return text == null ? null : text.getText().toString();
    }

    public static DownloadManager.Request download(long id) {
        return download(id, DownloadManager.STATUS_SUCCESSFUL); // ends the screen's polling
    }

    public static DownloadManager.Request download(long id, int status) {
        // The shadow of the application's DownloadManager keeps every enqueued request by its id.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = downloads.getRequest(id);
        // The screen's next status query sees this value. In the tests, RUNNING keeps its polls
        // going, while FAILED or SUCCESSFUL lets them end.
        shadowOf(request).setStatus(status);
        return request;
    }

    /** Whether a thread of the screen still runs one of its download polls. */
    public static boolean polling(Class<?> screen) {
        // Scans a snapshot of every live thread's stack for a run frame in a nested or anonymous
        // class of the screen, named with its class name and "$".
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(screen.getName() + "$") && frame.getMethodName().equals("run")) return true;
            }
        }
        // False also once a poll has finished, since only the current instant is checked; callers
        // therefore wait on it rather than assert it.
        return false;
    }

    /** Alan's status of the lecture on the server. */
    static String status(StubServer server, String lectureId) {
        // Scans the lecture_status rows in order and returns the first row matching user "2" and
        // the lecture id.
        JSONArray rows = server.db.optJSONArray("lecture_status");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // optString gives an empty string for a missing key, so a row without user_id or
            // lecture_id never matches, and null is returned.
            if (row.optString("user_id").equals("2") && row.optString("lecture_id").equals(lectureId)) return row.optString("status");
        }
        return null;
    }

    @Test
    public void eachLectureTypeShowsInItsView() throws Exception {
        // players act as on a device: a call in the wrong state throws or reports an error
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The video row plays in the platform VideoView and keeps the ExoPlayer view hidden.
        LectureDetailActivity video = open(VIDEO);
        assertEquals(View.VISIBLE, video.videoView.getVisibility());
        assertEquals(View.GONE, video.exoPlayerView.getVisibility());

        ActivityController<LectureDetailActivity> youtubeScreen = screen(YOUTUBE);
        LectureDetailActivity youtube = youtubeScreen.get();
        assertEquals(View.VISIBLE, youtube.exoPlayerView.getVisibility());
        assertEquals(youtube.exoPlayer, youtube.exoPlayerView.getPlayer());
        // The YouTube row plays in ExoPlayer from a file on the local test server, built from
        // server.baseUrl().
        assertEquals(server.baseUrl() + "files/yt-intro.mp4", youtube.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        // Muting must set the volume to exactly 0 and swap the mute control for the unmute one.
        youtube.findViewById(R.id.exo_mute).performClick();
        assertEquals(0f, youtube.exoPlayer.getVolume(), 0f);
        assertEquals(View.VISIBLE, youtube.findViewById(R.id.exo_unmute).getVisibility());
        youtubeScreen.pause().stop().destroy(); // its player's thread ends with the screen
        // The playback looper's thread ends only when the player is released, so this proves that
        // destroy released it.
        waitFor(() -> !youtube.exoPlayer.getPlaybackLooper().getThread().isAlive());

        ActivityController<LectureDetailActivity> audioScreen = screen(AUDIO);
        LectureDetailActivity audio = audioScreen.get();
        assertEquals(View.VISIBLE, audio.seekBar.getVisibility());
        // Gives the audio URL a 60000 ms duration with no preparation delay; it is registered
        // after setup but before the click that starts playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        audio.playPauseText.performClick();
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(audio.mediaPlayer).getState()); // not on the UI thread
        // The prepare is asynchronous, so playing is polled for rather than asserted at once.
        waitFor(() -> audio.mediaPlayer.isPlaying());
        assertEquals(audio.getString(R.string.fa_pause), audio.playPauseText.getText().toString());
        // leaving: the play timer and the seek bar stop polling the released player
        shadowOf(audio.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // With EMULATE set, any call the screen's timer or seek bar makes on the released player
        // during the wait below would throw or report an error.
        audioScreen.pause().stop();
        // Waits 1.5 seconds of wall time, giving the screen's periodic polls time to run after the
        // stop.
        long later = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > later);
        // back on it, the control plays again
        audioScreen.restart().resume();
        // After restart the control shows play again, and the next click prepares and plays the
        // player anew.
        assertEquals(audio.getString(R.string.fa_play), audio.playPauseText.getText().toString());
        audio.playPauseText.performClick();
        waitFor(() -> audio.mediaPlayer.isPlaying());

        LectureDetailActivity text = tap(TEXT);
        assertEquals(View.VISIBLE, text.contentText.getVisibility());
        assertEquals("Install a JDK\n\nThen open a terminal.", text.contentText.getText().toString().trim());

        LectureDetailActivity pdf = tap(PDF);
        assertEquals(View.VISIBLE, pdf.webView.getVisibility());
        // The PDF row loads in the WebView through a viewer address that wraps the file's URL on
        // the test server.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + server.baseUrl() + "files/cheatsheet.pdf", shadowOf(pdf.webView).getLastLoadedUrl());
    }

    @Test
    public void markCompleteAndUncompletedFromTheMenu() throws Exception {
        LectureDetailActivity text = open(TEXT);
        // clickMenuItem returns true only when the screen handled the item.
        assertTrue(shadowOf(text).clickMenuItem(R.id.completion));
        text.onBackPressed();
        // Marking the lecture complete stores "Restart" for lecture 2 on the server, and the
        // chapter row then ends in RESTART.
        waitFor(() -> "Restart".equals(status(server, "2")));
        assertEquals("2 | Lecture 2: Setting up | Text 2 | RESTART", String.join(" | ", texts(chapters.getListView().getAdapter().getView(TEXT, null, chapters.getListView()))));

        text = tap(TEXT);
        // The row's intent now carries the new status, and choosing uncompleted sets the server's
        // status back to "Resume".
        assertTrue(text.getIntent().getStringExtra("status").equals("Restart"));
        assertTrue(shadowOf(text).clickMenuItem(R.id.uncompleted));
        text.onBackPressed();
        waitFor(() -> "Resume".equals(status(server, "2")));
    }

    @Test
    public void notesAreSavedListedDeletedAndDownloaded() throws Exception {
        // The storage permission is granted up front, so the CSV export can start without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        LectureDetailActivity lecture = open(VIDEO);
        shadowOf(lecture).clickMenuItem(R.id.notes);
        Dialog notes = ShadowDialog.getLatestDialog();
        notes.findViewById(R.id.save_notes).performClick();
        // An empty note is refused with err_nothing, shown in the dialog's own window.
        assertEquals(lecture.getString(R.string.err_nothing), snackbar(notes.findViewById(R.id.container_toolbar)));

        ((EditText) notes.findViewById(R.id.dis_title)).setText("Use javac");
        notes.findViewById(R.id.save_notes).performClick();
        waitFor(() -> lecture.getString(R.string.saved_successfully).equals(snackbar(notes.findViewById(R.id.container_toolbar))));
        // The new note is row 1 of the notes table; row 0 is the note the server already held,
        // listed first below.
        assertEquals("Use javac", server.table("notes").getJSONObject(1).getString("notes"));

        notes.findViewById(R.id.download_notes).performClick();
        // The list dialog appears only after the notes are fetched, so the field may still be null
        // at first.
        waitFor(() -> lecture.notesDownloadDialog != null && lecture.notesDownloadDialog.isShowing());
        ListView list = lecture.notesDownloadDialog.findViewById(R.id.listview);
        assertEquals("JDK first, then an IDE", texts(list.getAdapter().getView(0, null, list)).get(0));
        assertEquals("Use javac", texts(list.getAdapter().getView(1, null, list)).get(0));
        // A row's button with id download removes that note: both the server's notes table and the
        // list drop to one entry.
        list.getAdapter().getView(0, null, list).findViewById(R.id.download).performClick();
        waitFor(() -> server.db.optJSONArray("notes").length() == 1);
        assertEquals(1, list.getAdapter().getCount());

        // The dialog's own download button enqueues the CSV export. Failing it at once must end
        // the screen's polls.
        lecture.notesDownloadDialog.findViewById(R.id.download).performClick();
        DownloadManager.Request request = download(lecture.downloadId, DownloadManager.STATUS_FAILED);
        waitFor(() -> !polling(LectureDetailActivity.class));
        // The export URL carries course 1, user 2 and lecture 1, the id of the video lecture.
        assertEquals(server.baseUrl() + "api-droid/notes.csv?course_id=1&user_id=2&lecture_id=1", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Notes.csv"));
    }

    @Test
    public void resourcesOpenAsLinksOrDownload() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ActivityController<LectureDetailActivity> screen = openScreen(VIDEO);
        LectureDetailActivity lecture = screen.get();
        // the manifest asks for the permission that the downloads request
        assertTrue(List.of(lecture.getPackageManager().getPackageInfo(lecture.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
                .contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        shadowOf(lecture).clickMenuItem(R.id.download);
        ListView list = lecture.downloadDialog.findViewById(R.id.listview);
        // The resource list shows the file first and the link second.
        assertEquals(List.of("slides.pdf", "Java home"), List.of(texts(list.getAdapter().getView(0, null, list)).get(0), texts(list.getAdapter().getView(1, null, list)).get(0)));

        // Row 1 is a link, so its view button starts an ACTION_VIEW intent for that address.
        list.getAdapter().getView(1, null, list).findViewById(R.id.view).performClick();
        Intent view = shadowOf(lecture).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/java", view.getDataString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.download).performClick();
        // Row 0 is a file. Its download is held at RUNNING so that the screen keeps polling it.
        DownloadManager.Request request = download(lecture.downloadId, DownloadManager.STATUS_RUNNING);
        assertEquals(server.baseUrl() + "files/slides.pdf", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Lecture.pdf"));

        // back on the screen the running download is followed again; when it fails, the polls
        // end, and its removal drops its id alone from the preferences
        screen.pause().resume();
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        waitFor(() -> !polling(LectureDetailActivity.class));
        // The completion broadcast reaches the screen's receiver, which removes downloadId from
        // the preferences.
        lecture.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        waitFor(() -> !lecture.preferences.contains("downloadId"));
        // The other preferences survive, so user_id still reads "2".
        assertEquals("2", lecture.preferences.getString("user_id", ""));
    }

    @Test
    public void theVideoIsSavedUnderTheAppsFiles() throws Exception {
        LectureDetailActivity lecture = open(VIDEO);
        assertEquals(View.VISIBLE, lecture.myDownloadText.getVisibility());
        lecture.myDownloadText.performClick();
        // The progress dialog shows while the video is fetched. Once it closes, the file lies
        // under getFilesDir with all 40000 bytes.
        assertTrue(lecture.downloadProgressDialog.isShowing());
        waitFor(() -> !lecture.downloadProgressDialog.isShowing());
        File file = new File(lecture.getFilesDir(), "COURSEAPP/Welcome/Welcome.mp4");
        assertEquals(40000, file.length());
    }

    @Test
    public void aDiscussionAboutTheLectureIsPostedToTheCourse() throws Exception {
        LectureDetailActivity lecture = open(TEXT);
        shadowOf(lecture).clickMenuItem(R.id.comments);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.post_btn).performClick();
        // Posting with blank fields is refused with err_no_blank, shown on the dialog.
        assertEquals(lecture.getString(R.string.err_no_blank), snackbar(dialog.findViewById(R.id.container_toolbar)));

        ((EditText) dialog.findViewById(R.id.dis_title)).setText("PATH & JAVA_HOME");
        ((EditText) dialog.findViewById(R.id.dis_content)).setText("Which one first?");
        dialog.findViewById(R.id.post_btn).performClick();
        // The success snackbar shows on the lecture's root layout, not in the dialog.
        waitFor(() -> lecture.getString(R.string.added_successfully).equals(snackbar(lecture.rootLayout)));
        JSONArray rows = server.db.getJSONArray("discussions");
        // The new discussion is the table's last row and is tied to lecture 2, the text lecture.
        JSONObject added = rows.getJSONObject(rows.length() - 1);
        assertEquals(List.of("PATH & JAVA_HOME", "Which one first?", "2"), List.of(added.getString("title"), added.getString("content"), added.getString("lecture_id")));

        // back on the course, its discussion tab lists it
        lecture.onBackPressed();
        EnrolledCourseDetailActivity course = EnrolledCourseFragmentTest.course.resume().get();
        // Page 1 of the resumed course screen is the discussion tab, and the posted discussion
        // appears as its third row, at index 2.
        course.pager.setCurrentItem(1);
        ListView list = EnrolledCourseDetailActivity.discussionListView;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("PATH & JAVA_HOME"));
    }
}
