package app.questions;

import android.view.View;

import com.android.volley.VolleyError;

/** The Category list could not be loaded: its dialog's spinner stops and the user is asked to try again. */
public class CategoryErrorListener extends ErrorListener {
    public CategoryErrorListener(AskQuestionFragment fragment) {
        super(fragment);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.categoryProgressBar.setVisibility(View.GONE);
        super.onErrorResponse(error);
    }
}
