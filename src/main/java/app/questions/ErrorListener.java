package app.questions;

import android.view.View;
import android.widget.Toast;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import d.a.b.p.a_2;
import d.a.b.u;

/**
 * Error handler for AskQuestionFragment requests.
 */
public class ErrorListener implements a_2 {
    public final AskQuestionFragment fragment;

    public ErrorListener(AskQuestionFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void a(u error) {
        // Wrapped so that a failure here still lets the toast show.
        try {
            fragment.mainProgressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(fragment.g(), App.getInstance().getResources()
                .getString(R.string.pls_try), Toast.LENGTH_LONG).show();
    }
}
