package app.course;

/**
 * Told when a request starts and finishes. Screens override the pair they use
 * (showProgress/hideProgress, showLoading/hideLoading or onStart/onFinish); start and finish reach
 * all of them.
 */
public interface ProgressListener {
    default void showProgress() {
    }

    default void hideProgress() {
    }

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void onStart() {
    }

    default void onFinish() {
    }

    default void onRequestStarted() {
        showProgress();
        showLoading();
        onStart();
    }

    default void onRequestFinished() {
        hideProgress();
        hideLoading();
        onFinish();
    }
}
