package app.ui.home;

import android.view.View;

import app.course.ProgressListener;

/** Shows the announcement tab's progress bar while a delete is sent. */
public class DeleteAnnouncementProgressListener implements ProgressListener {
    public final AnnouncementsFragment fragment;

    public DeleteAnnouncementProgressListener(AnnouncementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showProgress() {
        fragment.deleteProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        fragment.deleteProgressBar.setVisibility(View.GONE);
    }
}
