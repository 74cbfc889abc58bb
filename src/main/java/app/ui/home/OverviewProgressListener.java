/*
 * Lets ViewProgressListener toggle the course overview fragment's videoProgress. That view is read
 * on every show or hide, so it must exist by then.
 */
package app.ui.home;

import android.view.View;

/** Shows videoProgress of CourseOverviewFragment while its request runs. */
public class OverviewProgressListener extends ViewProgressListener {
    public final CourseOverviewFragment fragment;

    public OverviewProgressListener(CourseOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    View progressView() {
        return fragment.videoProgress;
    }
}
