package app.questions;

import com.android.volley.VolleyError;

import common.util.ViewUtils;

/** The question could not be sent: the form is usable again and the user asked to try again. */
public class AskQuestionErrorListener extends ErrorListener {
    public AskQuestionErrorListener(AskQuestionFragment fragment) {
        super(fragment);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ViewUtils.setEnabled(fragment.rootScrollView, true);
        super.onErrorResponse(error);
    }
}
