package app.ui.home;

import android.view.View;

import app.course.ProgressListener;

/** Shows videoProgress of CourseOverviewFragment while its request runs. */
public class OverviewProgressListener implements ProgressListener {
    public final CourseOverviewFragment fragment;

    public OverviewProgressListener(CourseOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showProgress() {
        fragment.videoProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        fragment.videoProgress.setVisibility(View.GONE);
    }
}
