package app.questions;

/** Retry policy of the form's EditQuestion call. */
public class EditQuestionRetryPolicy extends QuestionsRetryPolicy {
    public EditQuestionRetryPolicy(AskQuestionFragment fragment) {
        super(fragment);
    }
}
