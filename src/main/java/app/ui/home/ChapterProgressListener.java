package app.ui.home;

import android.view.View;

/** Shows the chapter tab's spinner while its curriculum loads. */
public class ChapterProgressListener extends ViewProgressListener {
    public final EnrolledCourseFragment fragment;

    public ChapterProgressListener(EnrolledCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    View progressView() {
        return fragment.loadingProgress;
    }
}
