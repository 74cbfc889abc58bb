/*
 * Shows the reviews of one course in a list. onCreate reads the course id from the arguments and
 * the font from the assets, and onCreateView builds the views. setUserVisibleHint sends a single
 * "REVIEW" action request for the course once the page is visible and its views exist, passing
 * progress to ReviewsProgressListener and results to ReviewsListener. ReviewAdapter binds each
 * Review to a row showing name, date, text, a star rating and a circular profile image.
 */
package app.ui.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.squareup.picasso.RequestCreator;

import app.common.AppConfig;
import app.common.CircleImageTransform;
import app.course.ActionApiRequest;
import app.course.CourseRequestBase;
import app.model.Review;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * <p>Fragment to display the reviews of a course </p>
 */
public class CourseReviewFragment extends Fragment {

    /**
     * addAnnouncementText comes from the shared layout and is hidden here; emptyText receives the
     * font.
     */
    public TextView addAnnouncementText,emptyText;
    public MaterialProgressBar loadingProgress;
    public ListView reviewList;
    public Typeface typeface;
    public String courseId;
    public RelativeLayout  toolbarContainer;
    public ArrayList<Review> reviews ;
    public ReviewAdapter reviewAdapter;
    /**
     * Raised when the review request is sent, not when it succeeds, so a failed load is not
     * retried by later visibility changes.
     */
    public boolean reviewsLoaded = false ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the curriculum layout, which supplies the list, the empty text and the progress
        // bar.
        View rootView = inflater.inflate(R.layout.course_curriculum_fragment, container, false);

        reviewList = (ListView) rootView.findViewById(R.id.section_listview);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        addAnnouncementText = (TextView) rootView.findViewById(R.id.add_announcement);
        addAnnouncementText.setVisibility(View.GONE);

        // init progress bar
        loadingProgress = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.themeColor));
        }
        // Handed to the review request as its rootView.
        toolbarContainer = (RelativeLayout) rootView.findViewById(R.id.container_toolbar);
        // The typeface comes from onCreate. If it is still null here, the view keeps its default font.
        emptyText.setTypeface(typeface);
        // A page marked visible before its view existed sends its request now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return rootView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("position");
        // The arguments bundle must be present, since it carries the course id sent with the
        // review request.
        courseId = getArguments().getString("course_id");
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // The request goes out only when the page becomes visible for the first time and its view
        // exists (onCreateView sends it otherwise). The flag is raised as soon as the request is
        // issued, so later visibility changes never send it again.
        if (isVisibleToUser && !reviewsLoaded && loadingProgress != null){
            // Builds the request from the "REVIEW" action and this course's id.
            CourseRequestBase request = new ActionApiRequest("REVIEW", courseId);
            request.progressListener = new ReviewsProgressListener(this);
            request.rootView = toolbarContainer;
            // Uses the app's shared request queue; results go to ReviewsListener together with
            // this fragment.
            request.load(getActivity(), App.getInstance().getRequestQueue(),
                    new ReviewsListener(this));
            reviewsLoaded = true;
        }
    }


    /**
     * Binds Review objects to rows, reusing recycled rows through a holder stored as each row's
     * tag.
     */
    public class ReviewAdapter extends BaseAdapter {

        public class ReviewViewHolder {
            public SimpleRatingBar ratingBar;
            public TextView username,dateTime,content;
            public ImageView profileImage;
        }

        public ArrayList<Review> reviews;
        public LayoutInflater inflater;
        /**
         * Holds the most recently bound row's holder, reassigned by every getView call.
         */
        public ReviewViewHolder holder;


        public ReviewAdapter(Context context, ArrayList<Review> reviews) {

            inflater = LayoutInflater.from(context);
            this.reviews = reviews;
        }

        @Override
        public int getCount() {
            return reviews.size();
        }

        @Override
        public Object getItem(int i) {
            return reviews.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids change when items move in the list.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View row = convertView;

            // Views are looked up and styled only for new rows; recycled rows carry both in their
            // tag.
            if (row == null) {
                row = inflater.inflate(R.layout.course_review_list_item, viewGroup, false);

                holder = new ReviewViewHolder();
                holder.profileImage = (ImageView) row.findViewById(R.id.profile_img);
                holder.username = (TextView)row.findViewById(R.id.username);
                holder.dateTime = (TextView) row.findViewById(R.id.date_time);
                holder.content = (TextView) row.findViewById(R.id.review_content);
                holder.ratingBar = (SimpleRatingBar) row.findViewById(R.id.course_rating);

                // Uses the fragment's typeface, with the user name in bold.
                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.dateTime.setTypeface(typeface);
                holder.content.setTypeface(typeface);
                row.setTag(holder);

            } else {
                holder = (ReviewViewHolder) row.getTag();

            }
            holder.username.setText(reviews.get(i).userName);
            holder.dateTime.setText(reviews.get(i).date);
            holder.content.setText(reviews.get(i).content);
            // An empty or null rating shows 0 stars. Otherwise the text is parsed, so "4.5" shows
            // 4.5, and non-numeric text throws NumberFormatException.
            if(!TextUtils.isEmpty(reviews.get(i).rating))
            holder.ratingBar.setRating(Float.parseFloat(reviews.get(i).rating));
            else
                holder.ratingBar.setRating(0f);
            // Loaded through the app's image loader and cropped to a circle. The null callback
            // means nothing is notified on success or failure.
            RequestCreator imageRequest = App.getImageLoader().load(reviews.get(i).imageUrl);
            imageRequest.transform(new CircleImageTransform());
            imageRequest.into(holder.profileImage,null);

            return row;
        }
    }

}
