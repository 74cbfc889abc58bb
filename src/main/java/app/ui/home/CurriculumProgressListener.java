package app.ui.home;

import android.view.View;

/** Shows loadingProgress of CurriculumFragment while its request runs. */
public class CurriculumProgressListener extends ViewProgressListener {
    public final CurriculumFragment fragment;

    public CurriculumProgressListener(CurriculumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    View progressView() {
        return fragment.loadingProgress;
    }
}
