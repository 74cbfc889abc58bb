package app.questions;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import common.util.ViewUtils;

/**
 * The question was sent ({"status":true,"message":...}): the lists reload and the form closes.
 * Otherwise the server's message shows and the form stays.
 */
public class AskQuestionResponseListener implements Response.Listener<String> {
    public final AskQuestionFragment fragment;

    public AskQuestionResponseListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        fragment.mainProgressBar.setVisibility(View.GONE);
        ViewUtils.setEnabled(fragment.rootScrollView, true);
        try {
            JSONObject json = new JSONObject(response);
            Toast.makeText(fragment.getActivity(), json.getString("message"), Toast.LENGTH_LONG).show();
            if (json.getBoolean("status")) {
                if (AskQuestionFragment.resultListener != null) AskQuestionFragment.resultListener.onResultReceived(true, 0);
                fragment.getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
