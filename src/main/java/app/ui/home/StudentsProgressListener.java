package app.ui.home;

import android.view.View;

import app.course.ProgressListener;

/** Shows progressBar of StudentsFragment while its request runs. */
public class StudentsProgressListener implements ProgressListener {
    public final StudentsFragment fragment;

    public StudentsProgressListener(StudentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showProgress() {
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        fragment.progressBar.setVisibility(View.GONE);
    }
}
