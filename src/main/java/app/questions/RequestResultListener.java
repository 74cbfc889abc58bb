package app.questions;

/** Told when a question was sent (the lists reload). */
public interface RequestResultListener extends AskQuestionFragment.ResultListener {
    void onResultReceived(boolean isFinished, int page);
}
