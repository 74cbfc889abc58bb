/*
 * Handles a failed Volley request for an AskQuestionFragment by hiding the fragment's main
 * progress bar, printing and ignoring any exception that step raises, and then showing a long
 * toast with the try-again string.
 */
package app.questions;

import android.view.View;
import android.widget.Toast;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorListener implements Response.ErrorListener {
    public final AskQuestionFragment fragment;

    public ErrorListener(AskQuestionFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            fragment.mainProgressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(fragment.getActivity(), App.getInstance().getResources()
                .getString(R.string.pls_try), Toast.LENGTH_LONG).show();
    }
}
