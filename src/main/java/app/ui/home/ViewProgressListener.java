package app.ui.home;

import android.view.View;

import app.course.ProgressListener;

/** Shows a screen's progress view while its request runs; subclasses name the view. */
public abstract class ViewProgressListener implements ProgressListener {

    abstract View progressView();

    @Override
    public void showProgress() {
        progressView().setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressView().setVisibility(View.GONE);
    }
}
