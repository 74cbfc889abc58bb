/*
 * Fills a CourseReviewFragment's review list from a reviews response while the fragment is
 * attached. Each review object becomes a Review in the fragment's reviews list, and the list view
 * is bound to a ReviewAdapter over that list. An empty array shows the msg_no_reviews text and
 * removes the adapter.
 */
package app.ui.home;

import android.view.View;
import com.atlas.android.R;

import app.helper.AppLogger;
import app.course.ApiResponseListener;
import app.model.Review;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewsListener implements ApiResponseListener {
    public final CourseReviewFragment reviewsFragment;

    public ReviewsListener(CourseReviewFragment courseReviewFragment) {
        this.reviewsFragment = courseReviewFragment;
    }

    @Override
    public void onError(VolleyError error) {
        // A failed request shows the pls_try message inside the fragment's toolbar container.
        AppLogger.showMessage(R.string.pls_try, this.reviewsFragment.toolbarContainer);
    }

    @Override
    public void onResponse(String response) {
        if (this.reviewsFragment.isAdded()) {
            AppLogger.log("is", response);
            try {
                JSONObject responseJson = new JSONObject(response);
                if (responseJson.getString("status").equalsIgnoreCase("true")) {
                    // The spinner is hidden only when the status is "true".
                    this.reviewsFragment.loadingProgress.setVisibility(View.GONE);
                    // Each successful response starts a fresh list, so reviews never accumulate
                    // across responses.
                    this.reviewsFragment.reviews = new ArrayList<>();
                    String result = responseJson.getString("result");
                    JSONArray reviewArray = new JSONArray(result);
                    this.reviewsFragment.reviews.clear();
                    if (reviewArray.length() == 0) {
                        this.reviewsFragment.emptyText.setVisibility(View.VISIBLE);
                        this.reviewsFragment.emptyText.setText(R.string.msg_no_reviews);
                        this.reviewsFragment.reviewList.setAdapter(null);
                    } else {
                        this.reviewsFragment.emptyText.setVisibility(View.GONE);
                        this.reviewsFragment.emptyText.setText("");
                    }
                    int index = 0;
                    while (index < reviewArray.length()) {
                        JSONObject reviewJson = reviewArray.getJSONObject(index);
                        String userName = reviewJson.getString("user_name");
                        String userImage = reviewJson.getString("user_image");
                        // A review missing any of these five keys throws, which ends the loop in
                        // the catch below.
                        String reviewText = reviewJson.getString("review_desc");
                        String rating = reviewJson.getString("rating");
                        String reviewDate = reviewJson.getString("review_date");
                        this.reviewsFragment.reviews.add(new Review(userName, userImage, reviewText, rating, reviewDate));
                        // A new adapter is built and attached after each review, so the list ends
                        // up showing all of them. An empty array detaches the previous adapter
                        // above.
                        if (this.reviewsFragment.getActivity() != null) {
                            // ReviewAdapter is an inner class of CourseReviewFragment, so it is
                            // created through that fragment instance.
                            this.reviewsFragment.reviewAdapter = this.reviewsFragment.new ReviewAdapter(this.reviewsFragment.getActivity(), this.reviewsFragment.reviews);
                            this.reviewsFragment.reviewList.setAdapter(this.reviewsFragment.reviewAdapter);
                        }
                        index++;
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON stops the build at that point; the reviews already attached stay
                // shown.
                e.printStackTrace();
            }
        }
    }
}
