package app.ui.home;

import android.view.View;

import app.course.ProgressListener;

/** Shows the announcement tab's progress bar while an add or an edit is sent. */
public class AddAnnouncementProgressListener implements ProgressListener {
    public final AnnouncementsFragment fragment;

    public AddAnnouncementProgressListener(AnnouncementsFragment fragment) {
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
