/*
 * Robolectric tests of the course detail screen. `start` launches `HomeActivity`, taps a grid
 * cell, checks the intent it fired and builds `CourseDetailActivity` from that intent, so each
 * test reaches the screen with the extras a real tap sends. `tab` clicks a tab and returns the
 * first fragment of the wanted class found in the fragment manager. The tests cover the overview's
 * video and player playback, wishlist icons per user and state kept across recreation, the
 * curriculum's numbering, reviews, the author and students tabs, their empty states, a tab made
 * visible before it is attached, and a load that cannot reach the server.
 */
package com.fenleto.expertplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.atlas.android.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.home.AboutAuthorFragment;
import app.ui.home.CourseOverviewFragment;
import app.ui.home.CourseReviewFragment;
import app.ui.home.CurriculumFragment;
import app.ui.home.StudentsFragment;
import testutil.StandInTest;

public class CourseDetailActivityTest extends StandInTest {

    /** Taps the course at the position of the home grid and opens the screen it starts. */
    private CourseDetailActivity open(int position) {
        return start(position).get();
    }

    /**
     * Grid positions 0 to 3 are the courses the home grid shows on start. Returning the controller
     * lets a test call `recreate()` on the screen.
     */
    private ActivityController<CourseDetailActivity> start(int position) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.layout) != null && home.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        GridView grid = home.findViewById(R.id.grid_view);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_layout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
    }

    /** Taps the tab and returns its fragment. */
    private static <T extends Fragment> T tab(CourseDetailActivity activity, int index, Class<T> type) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(index).view.performClick();
        // Tabs may leave other fragments in the manager, so the first instance of the wanted class
        // is returned; if none is found, the test fails with an `AssertionError`.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type);
    }

    /** The texts of each row of the list, one string per row. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** Waits for the image loader to put a picture (not its placeholder) in the view. */
    private static void waitForPhoto(ImageView image) {
        // Picasso hands finished pictures over in batches 200 ms apart on the paused clock
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return image.getDrawable() instanceof BitmapDrawable;
        });
    }

    /**
     * A non-empty title shows that the overview's data has arrived.
     */
    private static CourseOverviewFragment overview(CourseDetailActivity activity) {
        CourseOverviewFragment overview = tab(activity, 0, CourseOverviewFragment.class);
        waitFor(() -> overview.titleText.getText().length() > 0);
        return overview;
    }

    @Test
    public void overviewOfAVideoCoursePlaysItInTheVideoView() throws Exception {
        signIn("3");
        CourseDetailActivity activity = open(0);
        assertEquals("Java for beginners", activity.getTitle().toString());
        CourseOverviewFragment overview = overview(activity);
        // `subList(1, 7)` skips the first text of the overview and takes the next six: title,
        // author, price, ratings, enrolled count and description.
        assertEquals(List.of("Java for beginners", "Ada Lovelace", "Free", "2  Ratings", "2   Students enrolled",
                "Learn Java step by step.\nNo experience needed."), texts(overview.rootOverview).subList(1, 7));
        assertEquals(4.5f, overview.ratingBar.getRating(), 0f);
        // Grace has not wishlisted it
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wishlist_add).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wishlist_added).getVisibility());

        overview.playButton.performClick();
        VideoView video = overview.videoView;
        // VideoView.setVideoURI(Uri, Map) is not shadowed: read the uri it holds
        assertEquals(server.baseUrl() + "files/welcome.mp4", String.valueOf((Object) ReflectionHelpers.getField(video, "mUri")));
        assertEquals(View.GONE, overview.playButton.getVisibility());
        // The prepared callback is called by hand because no media is decoded; the fragment must
        // start playback from it.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
    }

    @Test
    public void anUnratedCourseShowsItsOverviewWithNoStars() throws Exception {
        // An empty rating must give zero stars without breaking the rest of the overview.
        server.find("courses", "id", "1").put("rating", "");
        CourseOverviewFragment overview = overview(open(0));
        assertEquals("2   Students enrolled", overview.enrolledText.getText().toString());
        assertEquals(0f, overview.ratingBar.getRating(), 0f);
    }

    @Test
    public void aRecreatedOverviewKeepsTheVideosPlaceAndTakesTheNewScreensIcons() {
        ActivityController<CourseDetailActivity> controller = start(0);
        CourseOverviewFragment overview = overview(controller.get());
        overview.playButton.performClick();
        shadowOf(overview.videoView).getOnPreparedListener().onPrepared(null);
        // Seeks to 5000 ms before recreating, so the saved position can be checked afterwards.
        overview.videoView.seekTo(5000);

        controller.recreate();
        CourseOverviewFragment again = overview(controller.get());
        assertNotSame(overview, again);
        // The recreated fragment must take the new activity's wishlist views, not keep those of
        // the destroyed one.
        assertSame(controller.get().findViewById(R.id.wishlist_add), again.wishlistAddIcon);
        assertSame(controller.get().findViewById(R.id.wishlist_added), again.wishlistAddedIcon);
        again.playButton.performClick();
        shadowOf(again.videoView).getOnPreparedListener().onPrepared(null);
        // After the play and prepare steps, the new view is back at 5000 ms but not playing.
        assertEquals(5000, again.videoView.getCurrentPosition());
        assertFalse(again.videoView.isPlaying());
    }

    @Test
    public void overviewOfAYoutubeCourseHandsTheVideoToThePlayer() throws Exception {
        signIn("2");
        // Course position 1 has a YouTube video, and user 2 has it in the wishlist.
        CourseDetailActivity activity = open(1);
        CourseOverviewFragment overview = overview(activity);
        assertEquals(List.of("Android layouts", "Ada Lovelace", "$ 49"), texts(overview.rootOverview).subList(1, 4));
        // Alan has it in his wishlist
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wishlist_added).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wishlist_add).getVisibility());

        overview.playButton.performClick();
        assertEquals(View.VISIBLE, overview.youtubePlayer.getView().getVisibility());
        // The player's view must become visible and report the course's video id.
        assertEquals(List.of("Playing yt-layouts"), texts(overview.youtubePlayer.getView()));
    }

    @Test
    public void curriculumNumbersTheLecturesStraightThrough() {
        // No `signIn` here, so the screen is opened as a guest.
        CourseDetailActivity activity = open(0);
        // a guest sees no wishlist icon
        overview(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.wishlist_add).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wishlist_added).getVisibility());
        CurriculumFragment curriculum = tab(activity, 1, CurriculumFragment.class);
        waitFor(() -> curriculum.sectionList.getAdapter() != null);
        // Lecture numbers run from 1 to 6 across both sections instead of restarting in each; each
        // row shows number, title, type and length or count.
        assertEquals(List.of("SECTION 1 : Getting started", "1 | Welcome | video 00:02:10", "2 | Setting up | text 2", "3 | First quiz | quiz 3",
                "SECTION 2 : Basics", "4 | Audio recap | mp3 00:01:00", "5 | Intro video | youtube 00:04:00", "6 | Cheat sheet | pdf 4"), rows(curriculum.sectionList));

        // The course at grid position 3 has no curriculum, so the `no_curriculum` text is shown.
        CurriculumFragment none = tab(open(3), 1, CurriculumFragment.class);
        waitFor(() -> none.emptyText.getVisibility() == View.VISIBLE);
        assertEquals(none.getString(R.string.no_curriculum), none.emptyText.getText().toString());
    }

    @Test
    public void reviewsShowNameDateTextAndStars() {
        CourseReviewFragment reviews = tab(open(0), 2, CourseReviewFragment.class);
        waitFor(() -> reviews.reviewList.getAdapter() != null && reviews.reviewList.getAdapter().getCount() == 2);
        assertEquals(List.of("Alan Turing | 2026-03-02 | Clear and friendly.", "Grace Hopper | 2026-04-11 | A good start."), rows(reviews.reviewList));
        View row = reviews.reviewList.getAdapter().getView(1, null, reviews.reviewList);
        // The second review's row has a 4-star rating bar.
        assertEquals(4f, ((com.iarcuschin.simpleratingbar.SimpleRatingBar) row.findViewById(R.id.course_rating)).getRating(), 0f);

        // The course at position 1 has no reviews.
        CourseReviewFragment none = tab(open(1), 2, CourseReviewFragment.class);
        waitFor(() -> none.emptyText.getVisibility() == View.VISIBLE);
        assertEquals(none.getString(R.string.msg_no_reviews), none.emptyText.getText().toString());
    }

    @Test
    public void aTabMarkedVisibleBeforeItIsCreatedLoadsOnceItsViewIsMade() {
        CourseDetailActivity activity = open(0);
        CourseReviewFragment reviews = new CourseReviewFragment();
        CurriculumFragment curriculum = new CurriculumFragment();
        for (Fragment page : new Fragment[]{reviews, curriculum}) {
            Bundle args = new Bundle();
            args.putString("course_id", activity.courseId);
            page.setArguments(args);
            // as a pager does with its first page, before the page is added
            page.setUserVisibleHint(true);
            // `commitNow` adds each page to the activity's content view at once.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        }
        waitFor(() -> reviews.reviewList.getAdapter() != null && reviews.reviewList.getAdapter().getCount() == 2);
        // 8 rows are the 2 section headers plus the 6 lectures.
        waitFor(() -> curriculum.sectionList.getAdapter() != null && curriculum.sectionList.getAdapter().getCount() == 8);
    }

    @Test
    public void aboutAuthorShowsNameAboutAndPhoto() {
        // Tab 3 of the course at position 2 shows its author's name, about text and photo.
        AboutAuthorFragment author = tab(open(2), 3, AboutAuthorFragment.class);
        waitFor(() -> author.authorName.getText().length() > 0);
        assertEquals("Grace Hopper", author.authorName.getText().toString());
        // `trim` drops surrounding whitespace from the rendered about text.
        assertEquals("Grace teaches databases.", author.authorDesignation.getText().toString().trim());
        waitForPhoto(author.authorImage);
    }

    @Test
    public void studentsShowNameAndPhoto() {
        // Course 0 lists two students, and each row's photo must load.
        StudentsFragment students = tab(open(0), 4, StudentsFragment.class);
        waitFor(() -> students.studentList.getAdapter() != null);
        assertEquals(List.of("Alan Turing", "Ada Lovelace"), rows(students.studentList));
        waitForPhoto(students.studentList.getAdapter().getView(0, null, students.studentList).findViewById(R.id.author_img));

        // The course at position 1 has no students.
        StudentsFragment none = tab(open(1), 4, StudentsFragment.class);
        waitFor(() -> none.emptyText.getVisibility() == View.VISIBLE);
        assertEquals("No Students", none.emptyText.getText().toString());
    }

    @Test
    public void aTabThatCannotReachTheServerSaysPleaseTry() {
        CourseDetailActivity activity = open(0);
        // The overview loads while the server is still up; only the reviews tab's request meets
        // the stopped server.
        overview(activity);
        server.stop();
        CourseReviewFragment reviews = tab(activity, 2, CourseReviewFragment.class);
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.pls_try), ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // After the failure, the `pls_try` snackbar shows and the loading spinner is hidden.
        assertEquals(View.GONE, reviews.loadingProgress.getVisibility());
    }
}
