package app.course.api;

/** Posted when an ApiRequest is queued: marks it in progress and tells the callback. */
public class LoadingStartedNotifier implements Runnable {
    public final ApiRequest request;
    public final String tag;
    public final ApiCallback callback;

    public LoadingStartedNotifier(ApiRequest request, String tag, ApiCallback callback) {
        this.request = request;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void run() {
        request.inProgress = true;
        if (callback != null) callback.onLoadingChanged(tag, true);
    }
}
