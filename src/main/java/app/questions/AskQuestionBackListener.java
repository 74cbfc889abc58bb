package app.questions;

import android.view.View;

/** The form's toolbar back arrow: closes the form. */
public class AskQuestionBackListener implements View.OnClickListener {
    public final AskQuestionFragment fragment;

    public AskQuestionBackListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
