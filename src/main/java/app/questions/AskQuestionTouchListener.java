package app.questions;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenleto.expertplus.App;

/** Touching the form hides the keyboard; the touch goes on to the form. */
public class AskQuestionTouchListener implements View.OnTouchListener {
    public final AskQuestionFragment fragment;

    public AskQuestionTouchListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        InputMethodManager manager = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return false;
    }
}
