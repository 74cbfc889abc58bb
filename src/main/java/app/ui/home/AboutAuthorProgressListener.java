package app.ui.home;

import android.view.View;

import app.course.ProgressListener;

/** Shows loadingProgress of AboutAuthorFragment while its request runs. */
public class AboutAuthorProgressListener implements ProgressListener {
    public final AboutAuthorFragment fragment;

    public AboutAuthorProgressListener(AboutAuthorFragment fragment) {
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
