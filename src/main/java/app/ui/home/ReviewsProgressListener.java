package app.ui.home;

import android.view.View;

import app.course.ProgressListener;

/** Shows loadingProgress of CourseReviewFragment while its request runs. */
public class ReviewsProgressListener implements ProgressListener {
    public final CourseReviewFragment fragment;

    public ReviewsProgressListener(CourseReviewFragment fragment) {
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
