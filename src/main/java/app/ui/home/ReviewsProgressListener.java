package app.ui.home;

import android.view.View;

/** Shows loadingProgress of CourseReviewFragment while its request runs. */
public class ReviewsProgressListener extends ViewProgressListener {
    public final CourseReviewFragment fragment;

    public ReviewsProgressListener(CourseReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    View progressView() {
        return fragment.loadingProgress;
    }
}
