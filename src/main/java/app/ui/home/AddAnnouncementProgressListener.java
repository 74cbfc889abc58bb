package app.ui.home;

import android.view.View;

/** Shows the announcement tab's progress bar while an add or an edit is sent. */
public class AddAnnouncementProgressListener extends ViewProgressListener {
    public final AnnouncementsFragment fragment;

    public AddAnnouncementProgressListener(AnnouncementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    View progressView() {
        return fragment.loadingProgress;
    }
}
