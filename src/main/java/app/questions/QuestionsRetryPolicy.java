package app.questions;

import com.android.volley.DefaultRetryPolicy;

/** The form's calls: 10 s, no second try (the error listener then tells the user). */
public class QuestionsRetryPolicy extends DefaultRetryPolicy {
    public final AskQuestionFragment fragment;

    public QuestionsRetryPolicy(AskQuestionFragment fragment) {
        super(10000, 0, 1f);
        this.fragment = fragment;
    }
}
