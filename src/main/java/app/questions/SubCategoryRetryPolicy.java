package app.questions;

/** Retry policy of the form's SubCategory call. */
public class SubCategoryRetryPolicy extends QuestionsRetryPolicy {
    public SubCategoryRetryPolicy(AskQuestionFragment fragment) {
        super(fragment);
    }
}
