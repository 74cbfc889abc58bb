/*
 * Turns the "COURSE_OVERVIEW" response into the contents of a CourseOverviewFragment, writing
 * straight into that fragment's public views and fields. It acts only while the fragment is
 * attached. It fills the title, author, price, description, rating, counts and wishlist icons,
 * then prepares the cover for either an in-page video or a YouTube video. The contentType,
 * videoUrl and youtubeId it sets are what the fragment's play button reads later. Each course in
 * the result array overwrites the same views, so with several entries the last one is what
 * remains.
 */
package app.ui.home;

import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.fenleto.expertplus.activity.CourseDetailActivity;

import app.helper.AppLogger;
import app.common.AppConfig;
import app.course.ApiResponseListener;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseOverviewListener implements ApiResponseListener {
    public final CourseOverviewFragment overview;

    public CourseOverviewListener(CourseOverviewFragment courseOverviewFragment) {
        this.overview = courseOverviewFragment;
    }

    @Override
    public void onError(VolleyError error) {
        // A failed request shows the pls_try message through AppLogger inside the fragment's root
        // layout.
        AppLogger.showMessage(R.string.pls_try, this.overview.rootOverview);
    }

    @Override
    public void onResponse(String response) {
        // Nothing is done for a detached fragment, where the getResources() calls below would
        // throw.
        if (this.overview.isAdded()) {
            // The rating bar and dividers become visible as soon as any response arrives, even one
            // whose status is not "true" or that fails to parse.
            this.overview.ratingBar.setVisibility(View.VISIBLE);
            this.overview.divider1.setVisibility(View.VISIBLE);
            this.overview.divider2.setVisibility(View.VISIBLE);
            try {
                JSONObject responseJson = new JSONObject(response);
                if (responseJson.getString("status").equalsIgnoreCase("true")) {
                    // "result" is read as a string and parsed a second time as the course array.
                    String result = responseJson.getString("result");
                    JSONArray courses = new JSONArray(result);
                    int index = 0;
                    // The loop ends only through the return in the else branch, once index reaches
                    // the array length.
                    while (true) {
                        if (index < courses.length()) {
                            JSONObject course = courses.getJSONObject(index);
                            String courseName = course.getString("course_name");
                            String courseImage = course.getString("course_image");
                            String rating = course.getString("rating");
                            String price = course.getString("price");
                            String author = course.getString("author");
                            String allReviews = course.getString("all_reviews");
                            String enrolledCount = course.getString("total_student_enrolled");
                            String inWishlist = course.getString("is_add_to_wishlist");
                            // A non-empty stored user id counts as signed in. Then "1" in
                            // is_add_to_wishlist shows the added icon and hides the add icon, and
                            // any other value does the reverse. These are the static icons on
                            // CourseDetailActivity, not the fragment's own fields.
                            if (!"".equals(this.overview.userPrefs.getString("user_id", ""))) {
                                if (!inWishlist.equalsIgnoreCase("1")) {
                                    CourseDetailActivity.wishlistAddedIcon.setVisibility(View.GONE);
                                    CourseDetailActivity.wishlistAddIcon.setVisibility(View.VISIBLE);
                                } else {
                                    CourseDetailActivity.wishlistAddedIcon.setVisibility(View.VISIBLE);
                                    CourseDetailActivity.wishlistAddIcon.setVisibility(View.GONE);
                                }
                            } else {
                                this.overview.wishlistAddIcon.setVisibility(View.GONE);
                                this.overview.wishlistAddedIcon.setVisibility(View.GONE);
                            }

                            course.getString("video_image");
                            this.overview.videoUrl = course.getString("video_url");
                            this.overview.contentType = course.getString("type");
                            this.overview.youtubeId = course.getString("youtube_id");
                            // Worked case: youtubeId "abc" gives a watch URL ending "watch?v=abc"
                            // and a thumbnail URL ending "/vi/abc/hqdefault.jpg". The thumbnail
                            // URL becomes the cover image for YouTube content.
                            StringBuilder watchUrl = new StringBuilder();
                            watchUrl.append("https://www.youtube.com/watch?v=");
                            watchUrl.append(this.overview.youtubeId);
                            this.overview.youtubeWatchUrl = watchUrl.toString();
                            StringBuilder thumbUrl = new StringBuilder();
                            thumbUrl.append("http://img.youtube.com/vi/");
                            thumbUrl.append(this.overview.youtubeId);
                            thumbUrl.append("/hqdefault.jpg");
                            this.overview.youtubeThumbUrl = thumbUrl.toString();
                            // Each "--txt--" marker becomes a line break before HTML rendering, so
                            // "Intro--txt--Goals" shows as two lines.
                            String overviewHtml = course.getString("course_overview").replace("--txt--", "<br>");
                            this.overview.titleText.setText(courseName);
                            String separator = " ";
                            // A price of exactly "0" shows the free label. Any other string, such
                            // as "49", is shown after the configured currency symbol and one
                            // space.
                            if (price.equalsIgnoreCase("0")) {
                                this.overview.priceText.setText(R.string.free_txt);
                            } else {
                                TextView priceView = this.overview.priceText;
                                StringBuilder priceLabel = new StringBuilder();
                                priceLabel.append(AppConfig.currencySymbol);
                                priceLabel.append(separator);
                                priceLabel.append(price);
                                priceView.setText(priceLabel.toString());
                            }
                            this.overview.authorText.setText(author);
                            this.overview.descriptionText.setText(Html.fromHtml(overviewHtml));
                            // An empty or non-numeric rating, as an unrated course sends, shows no
                            // stars.
                            try {
                                this.overview.ratingBar.setRating(Float.parseFloat(rating));
                            } catch (NumberFormatException e) {
                                this.overview.ratingBar.setRating(0f);
                            }
                            // Resource strings need an attached fragment; the else branch writes
                            // fixed English labels instead. Worked case: enrolledCount "120" gives
                            // "120", two spaces, then the msg_stud_enrlled text.
                            if (this.overview.isAdded()) {
                                TextView enrolledView = this.overview.enrolledText;
                                StringBuilder enrolledLabel = new StringBuilder();
                                enrolledLabel.append(enrolledCount);
                                enrolledLabel.append("  ");
                                enrolledLabel.append(this.overview.getResources().getString(R.string.msg_stud_enrlled));
                                enrolledView.setText(enrolledLabel.toString());
                                TextView ratingsView = this.overview.ratingCountText;
                                StringBuilder ratingsLabel = new StringBuilder();
                                ratingsLabel.append(allReviews);
                                ratingsLabel.append(separator);
                                ratingsLabel.append(this.overview.getResources().getString(R.string.msg_ratings));
                                ratingsView.setText(ratingsLabel.toString());
                            } else {
                                TextView enrolledView = this.overview.enrolledText;
                                StringBuilder enrolledLabel = new StringBuilder();
                                enrolledLabel.append(enrolledCount);
                                enrolledLabel.append("  Students enrolled");
                                enrolledView.setText(enrolledLabel.toString());

                                TextView ratingsView = this.overview.ratingCountText;
                                StringBuilder ratingsLabel = new StringBuilder();
                                ratingsLabel.append(allReviews);
                                ratingsLabel.append(" Ratings");
                                ratingsView.setText(ratingsLabel.toString());
                            }
                            // A "video" course with an empty videoUrl gets no cover or player
                            // setup. For video, the cover frame, VideoView and course image are
                            // shown and the YouTube view is hidden. YouTube content gets the
                            // thumbnail cover, with both players hidden until the play click. Any
                            // other type changes none of these views.
                            if (!this.overview.videoUrl.equalsIgnoreCase("") && this.overview.contentType.equalsIgnoreCase("video")) {
                                this.overview.coverImageFrame.setVisibility(View.VISIBLE);
                                Uri.parse(this.overview.videoUrl);
                                this.overview.videoView.setVisibility(View.VISIBLE);
                                this.overview.coverImage.setVisibility(View.VISIBLE);
                                this.overview.youtubePlayer.getView().setVisibility(View.GONE);
                                App.getImageLoader().load(courseImage).into(this.overview.coverImage, null);
                            } else if (this.overview.contentType.equalsIgnoreCase("youtube")) {
                                this.overview.coverImageFrame.setVisibility(View.VISIBLE);
                                this.overview.videoView.setVisibility(View.GONE);
                                this.overview.youtubePlayer.getView().setVisibility(View.GONE);
                                this.overview.coverImage.setVisibility(View.VISIBLE);
                                App.getImageLoader().load(this.overview.youtubeThumbUrl).into(this.overview.coverImage, null);
                                this.overview.videoProgress.setVisibility(View.GONE);
                            }
                            index++;
                        } else {
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                // A missing key or malformed JSON stops processing at that point, leaving the
                // views already set in place. The error is only printed.
                e.printStackTrace();
            }
        }
    }
}
