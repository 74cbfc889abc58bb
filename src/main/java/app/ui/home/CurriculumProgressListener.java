package app.ui.home;

import android.view.View;

import app.course.ProgressListener;

/** Shows loadingProgress of CurriculumFragment while its request runs. */
public class CurriculumProgressListener implements ProgressListener {
    public final CurriculumFragment fragment;

    public CurriculumProgressListener(CurriculumFragment fragment) {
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
