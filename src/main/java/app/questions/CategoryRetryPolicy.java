package app.questions;

/** Retry policy of the form's Category call. */
public class CategoryRetryPolicy extends QuestionsRetryPolicy {
    public CategoryRetryPolicy(AskQuestionFragment fragment) {
        super(fragment);
    }
}
