package app.ui.home;

import android.view.View;

import app.course.ProgressListener;

/** Shows the chapter tab's spinner while its curriculum loads. */
public class ChapterProgressListener implements ProgressListener {
    public final EnrolledCourseFragment fragment;

    public ChapterProgressListener(EnrolledCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showProgress() {
        fragment.loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        fragment.loadingProgress.setVisibility(View.GONE);
    }
}
