package app.ui.home;

import android.view.View;

/** Shows the announcement tab's progress bar while a delete is sent. */
public class DeleteAnnouncementProgressListener extends ViewProgressListener {
    public final AnnouncementsFragment fragment;

    public DeleteAnnouncementProgressListener(AnnouncementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    View progressView() {
        return fragment.deleteProgressBar;
    }
}
