/*
 * Lets ViewProgressListener toggle the about-author fragment's loadingProgress. That view is read
 * on every show or hide, so it must exist by then.
 */
package app.ui.home;

import android.view.View;

/** Shows loadingProgress of AboutAuthorFragment while its request runs. */
public class AboutAuthorProgressListener extends ViewProgressListener {
    public final AboutAuthorFragment fragment;

    public AboutAuthorProgressListener(AboutAuthorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    View progressView() {
        return fragment.loadingProgress;
    }
}
