package app.questions;

/** The question to edit could not be loaded: hides the spinner and asks to try again. */
public class EditQuestionErrorListener extends ErrorListener {
    public EditQuestionErrorListener(AskQuestionFragment fragment) {
        super(fragment);
    }
}
