/*
 * Hides the soft keyboard whenever the list is touched, using the window token of the fragment's
 * root view.
 */
package app.questions;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenleto.expertplus.App;

/** Touching the list hides the keyboard; the touch still scrolls the list. */
public class QuestionsListTouchListener implements View.OnTouchListener {
    public final QuestionsListFragment fragment;

    public QuestionsListTouchListener(QuestionsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        InputMethodManager manager = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This runs on every touch event, each move included, not only the first press.
        manager.hideSoftInputFromWindow(fragment.rootView.getWindowToken(), 0);
        return false;
    }
}
