package app.ui.home;

import android.view.View;

/** Shows progressBar of StudentsFragment while its request runs. */
public class StudentsProgressListener extends ViewProgressListener {
    public final StudentsFragment fragment;

    public StudentsProgressListener(StudentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    View progressView() {
        return fragment.progressBar;
    }
}
