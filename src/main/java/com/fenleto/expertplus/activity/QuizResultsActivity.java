/*
 * Fills in the total and skipped counts from the extras straight away. It then sends one
 * QUIZ_RESULT request built from the course, user, lecture, question and answer codes, and writes
 * the score when the reply arrives. A ProgressListener shows and hides the loading bar around the
 * request. A network error and a reply that will not parse both show the same retry snackbar.
 */
package com.fenleto.expertplus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.atlas.android.R;
import com.fenleto.expertplus.App;

import org.json.JSONException;
import org.json.JSONObject;

import app.course.ActionApiRequest;
import app.course.ApiResponseListener;
import app.course.CourseRequestBase;
import app.course.ProgressListener;
import common.util.ViewUtils;

/**
 * The result of a submitted quiz: the server grades the answers it is handed (ques_code and
 * ans_code, comma-joined) and the screen shows the score beside the total and skipped counts.
 */
public class QuizResultsActivity extends AppCompatActivity {
    public TextView scoreText, totalText, skippedText;
    public ProgressBar loadingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_results);
        // This assumes the theme supplies an action bar; without one, getSupportActionBar returns
        // null and this call throws.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        scoreText = findViewById(R.id.score);
        totalText = findViewById(R.id.total_question);
        skippedText = findViewById(R.id.skipped_count);
        loadingProgress = findViewById(R.id.loading_progress);
        Bundle extras = getIntent().getExtras();
        totalText.setText(getString(R.string.quiz_total, extras.getInt("total_question")));
        skippedText.setText(getString(R.string.quiz_skipped, extras.getInt("skipped_count")));

        CourseRequestBase request = new ActionApiRequest("QUIZ_RESULT", extras.getString("course_id"),
                App.getSession().getUserId(), extras.getString("lecture_id"), extras.getString("ques_code"), extras.getString("ans_code"));
        request.requestType = 1;
        // The score view is given as the request's root view, the same view the snackbars here
        // anchor to.
        request.rootView = scoreText;
        request.progressListener = new ProgressListener() {
            @Override
            public void showProgress() {
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideProgress() {
                loadingProgress.setVisibility(View.GONE);
            }
        };
        request.load(this, App.getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Any status other than "true", compared ignoring case, leaves the score line
                    // unchanged and shows no message.
                    if (json.getString("status").equalsIgnoreCase("true")) {
                        JSONObject result = json.getJSONObject("result");
                        scoreText.setText(getString(R.string.quiz_score, result.getString("score")));
                    }
                } catch (JSONException e) {
                    ViewUtils.showSnackbar(scoreText, getString(R.string.pls_try));
                }
            }

            @Override
            public void onError(VolleyError error) {
                ViewUtils.showSnackbar(scoreText, getString(R.string.pls_try));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and plays the enter and exit animations, instead of navigating to
        // a parent screen.
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
        return true;
    }
}
