/*
 * Robolectric tests of the chapters tab of an enrolled course. chapters() opens the home screen,
 * taps the first course, builds the course screen from the intent that starts, and returns tab 0
 * once its load ends; tap() builds a row and reports the activity its click starts. The tests
 * check the section and lecture rows, the pinned section header, a redraw after a status change,
 * the empty case, the intents for lectures and quizzes, the certificate button and a lecture
 * download. Some tests edit the stub server's sections or lecture_status tables before opening, to
 * reach the empty and completed cases.
 */
package app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.atlas.android.R;
import com.fenleto.expertplus.Utils.PinnedSectionListView;
import com.fenleto.expertplus.activity.CertificateActivity;
import com.fenleto.expertplus.activity.EnrolledCourseDetailActivity;
import com.fenleto.expertplus.activity.HomeActivity;
import com.fenleto.expertplus.activity.LectureDetailActivity;
import com.fenleto.expertplus.activity.QuizActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;

import testutil.StandInTest;

public class EnrolledCourseFragmentTest extends StandInTest {
    /** The course screen that chapters() opened. */
    public static ActivityController<EnrolledCourseDetailActivity> course;

    /** Signed in, taps course 1 on the home grid; returns its chapter tab once loaded. */
    public static EnrolledCourseFragment chapters() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The grid is read only after the home layout becomes visible.
        waitFor(() -> home.findViewById(R.id.layout) != null && home.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        GridView grid = home.findViewById(R.id.grid_view);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_layout).performClick();
        // Built from the intent the home screen started, so the course screen gets the same extras
        // as in the app.
        course = Robolectric.buildActivity(EnrolledCourseDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        EnrolledCourseFragment f = (EnrolledCourseFragment) course.get().tabs.get(0);
        // A non-null coursePercentage and a hidden progress bar together mark a finished load.
        waitFor(() -> f.coursePercentage != null && f.loadingProgress.getVisibility() == View.GONE);
        return f;
    }

    /** Taps the row's own view (the list's items are not clickable) and returns what it starts. */
    public static Intent tap(EnrolledCourseFragment f, int row, int id) {
        ListView list = f.getListView();
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
        // Robolectric's getNextStartedActivity gives null when the click started nothing.
        return shadowOf(f.getActivity()).getNextStartedActivity();
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        return out;
    }

    @Test
    public void showsSectionsAndNumberedLecturesWithTypeAndStatus() throws Exception {
        signIn("2");
        EnrolledCourseFragment f = chapters();
        // Section headers sit between lecture rows, and lecture numbers run on across sections (4
        // follows 3), with the status shown in capitals.
        assertEquals(List.of("SECTION 1 : Getting started",
                "1 | Lecture 1: Welcome | Video 00:02:10 | RESTART",
                "2 | Lecture 2: Setting up | Text 2 | RESUME",
                "3 | Lecture 3: First quiz | Quiz | START",
                "SECTION 2 : Basics",
                "4 | Lecture 4: Audio recap | Audio 00:01:00 | START",
                "5 | Lecture 5: Intro video | Youtube video 00:04:00 | START",
                "6 | Lecture 6: Cheat sheet | Pdf 4 pages | START"), rows(f.getListView()));
        assertEquals(View.GONE, f.emptyText.getVisibility());

        // scrolled into section 2, its header is the one pinned on top
        PinnedSectionListView list = (PinnedSectionListView) f.getListView();
        // A real 320 by 120 measure and layout gives the list rows to scroll; five scrolls of 95
        // px move it 475 px into section 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 120);
        for (int i = 0; i < 5; i++) list.scrollListBy(95);
        list.draw(new Canvas(Bitmap.createBitmap(320, 120, Bitmap.Config.ARGB_8888)));
        // Position 4 is the "SECTION 2 : Basics" header row, read after the draw pass.
        assertEquals(4, list.pinnedPosition);
    }

    @Test
    public void theListRedrawsALectureWhoseStatusChanged() throws Exception {
        signIn("2");
        EnrolledCourseFragment f = chapters();
        ListView list = f.getListView();
        // More than three children means adapter position 3 is laid out.
        waitFor(() -> list.getChildCount() > 3);
        // as the quiz screen does when the quiz is finished
        EnrolledCourseFragment.courseItems.get(3).status = "Restart";
        EnrolledCourseFragment.chapterAdapter.notifyDataSetChanged();
        // Position 3 minus the first visible position gives that row's index among the on-screen
        // children.
        waitFor(() -> texts(list.getChildAt(3 - list.getFirstVisiblePosition())).contains("RESTART"));
    }

    @Test
    public void aCourseWithNoChaptersShowsNoText() throws Exception {
        signIn("2");
        // Course "1" gets an empty sections array before the tab opens.
        server.find("courses", "id", "1").put("sections", new JSONArray());
        EnrolledCourseFragment f = chapters();
        assertEquals(View.VISIBLE, f.emptyText.getVisibility());
        assertEquals(0, f.getListAdapter().getCount());
    }

    @Test
    public void aLectureOpensTheLectureScreenAndAQuizTheQuiz() throws Exception {
        signIn("2");
        EnrolledCourseFragment f = chapters();
        // Row 0 is a section header, so row 1 is the first lecture.
        Intent lecture = tap(f, 1, R.id.item_layout);
        assertEquals(LectureDetailActivity.class.getName(), lecture.getComponent().getClassName());
        assertEquals("video", lecture.getStringExtra("type"));
        assertEquals(server.baseUrl() + "files/welcome.mp4", lecture.getStringExtra("url"));
        assertEquals("Restart", lecture.getStringExtra("status"));
        // A relative link is joined to the server's base URL, while a full URL is kept as it is.
        assertEquals(List.of(server.baseUrl() + "files/slides.pdf", "https://example.org/java"), lecture.getStringArrayListExtra("links"));
        // links_type runs parallel to links, one entry per link in the same order.
        assertEquals(List.of("false", "true"), lecture.getStringArrayListExtra("links_type"));
        assertEquals("<h3>Install a JDK</h3><p>Then open a terminal.</p>", tap(f, 2, R.id.item_layout).getStringExtra("content"));

        Intent quiz = tap(f, 3, R.id.item_layout);
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("3", quiz.getStringExtra("lecture_id"));
        // adap_pos is the row's adapter position, with header row 0 counted.
        assertEquals(3, quiz.getIntExtra("adap_pos", -1));
    }

    @Test
    public void aCompletedCourseOpensItsCertificate() throws Exception {
        signIn("2");
        EnrolledCourseFragment f = chapters();
        // certificateButton is static on the activity, so it reflects the screen that chapters()
        // opened last.
        assertEquals(View.INVISIBLE, EnrolledCourseDetailActivity.certificateButton.getVisibility());

        // The new table marks all six lectures "Restart" for user "2", so the reopened course
        // counts as complete.
        server.db.put("lecture_status", new JSONArray());
        for (String lecture : new String[]{"1", "2", "3", "4", "5", "6"}) {
            server.table("lecture_status").put(new JSONObject().put("user_id", "2").put("lecture_id", lecture).put("status", "Restart"));
        }
        f = chapters();
        assertEquals(View.VISIBLE, EnrolledCourseDetailActivity.certificateButton.getVisibility());
        EnrolledCourseDetailActivity.certificateButton.performClick();
        Intent intent = shadowOf(f.getActivity()).getNextStartedActivity();
        CertificateActivity certificate = Robolectric.buildActivity(CertificateActivity.class, intent).setup().get();
        assertEquals(server.image("certificate-1-2"), shadowOf(certificate.certificateView).getLastLoadedUrl());
    }

    @Test
    public void theDownloadIconDownloadsTheLectureAndShowsItsProgress() throws Exception {
        signIn("2");
        EnrolledCourseFragment f = chapters();
        ListView list = f.getListView();
        View row = list.getAdapter().getView(1, null, list);
        View next = list.getAdapter().getView(2, null, list);  // built after it, as a list builds its rows
        row.findViewById(R.id.download).performClick();
        // The tapped row swaps its download icon for a circular progress bar.
        assertEquals(View.GONE, row.findViewById(R.id.download).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.circularprogressBar).getVisibility());
        // The next row keeps its icon, so the progress state belongs to one row only.
        assertEquals(View.VISIBLE, next.findViewById(R.id.download).getVisibility());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // The request is looked up by the downloadId that the fragment stored.
        DownloadManager.Request request = downloads.getRequest(f.downloadId);
        assertEquals(server.baseUrl() + "files/welcome.mp4", shadowOf(request).getUri().toString());
        assertEquals("Learning", shadowOf(request).getTitle().toString());
    }
}
