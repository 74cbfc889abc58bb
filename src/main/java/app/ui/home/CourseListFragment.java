/*
 * Shows one of several server-backed course lists in a ListView and pages through it as the user
 * scrolls. onCreateView picks the list from the "which_list" argument. Each loader sends an
 * ActionApiRequest and parses the JSON "result" array into Course objects. A first page replaces
 * the static courseList and later pages append to it, and CourseListAdapter or MyCoursesAdapter
 * draws that list. Scroll listeners share pageNumber and lastScrollCount to ask for the next page.
 * onCreate must run first, because the loaders need prefs and rows need typeface and random.
 */
package app.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.fenleto.expertplus.activity.CourseDetailActivity;
import com.fenleto.expertplus.activity.EnrolledCourseDetailActivity;
import com.fenleto.expertplus.activity.HomeActivity;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppConfig;
import app.common.NetworkUtil;
import app.course.ActionApiRequest;
import app.course.ApiResponseListener;
import app.course.CourseRequestBase;
import app.course.ProgressListener;
import app.course.RecommendedCourses;
import app.model.Course;
import app.model.RecommendedCourse;
import app.helper.AppLogger;
import com.android.volley.VolleyError;
import common.util.ViewUtils;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Callback;

/**
 * Fragment that lists courses (category, type, search, wishlist, recommended and the user's own courses)
 * with paging and a filter dialog.
 */

public class CourseListFragment extends Fragment {
    public ListView listView;
    public ImageView backButton;
    /**
     * Static, so it is shared by every instance of this fragment. Each loader's first page
     * replaces it and later pages notify it. The scroll listeners check it for null before asking
     * for more rows, so paging starts only after a first page has been bound.
     */
    public static CourseListAdapter courseAdapter;
    /**
     * Static, and set only by loadMyCourses on page 1. setFeatured notifies it after a toggle, so
     * a toggle needs the my-courses list to have been loaded, which holds because only its own
     * rows offer the toggle.
     */
    public static MyCoursesAdapter myCoursesAdapter;
    public FloatingActionButton filterButton;
    /**
     * Views of the filter dialog. They are assigned again each time the dialog is opened, so they
     * always point at the views of the most recently opened dialog.
     */
    public TextView priceText, insLevelText, sortByText, applyButton, clearButton, emptyText, titleBar;
    public LinearLayout pricePanel, insLevelPanel, sortPanel, priceTab, insLevelTab, sortTab, bottomLayout;
    public ImageView priceIcon, insLevelIcon, sortIcon;
    public RadioButton freeRadio, lessThanFiftyRadio, fiftyRadio, hundredRadio, twoHundredRadio, fourHundredRadio, appropriateRadio, beginnerRadio, intermediateRadio, advancedRadio, featuredRadio, freeCoursesRadio, topRatingRadio, topFreeRadio, topPaidRadio, mostViewedRadio;
    /**
     * Server values chosen in the filter dialog, for example "50-99" for the 50 to 99 price
     * option. They are reset to "" every time the dialog opens and are set on apply only from
     * radio buttons that are checked.
     */
    public String priceFilter = "", levelFilter = "", sortFilter = "";
    /**
     * The one backing list for both adapters and for the position lookups in setFeatured. Because
     * it is static it is shared across fragment instances. Any loader's page-1 response clears it
     * before refilling it, and the recommended branch clears and refills it directly.
     */
    public static ArrayList<Course> courseList = new ArrayList<>();
    public Typeface typeface;
    public DisplayMetrics displayMetrics;
    public CoordinatorLayout rootLayout;
    /**
     * Arguments kept so that later pages repeat the same query: courseType for the courses and
     * recommended modes, categoryId for all_courses, and searchText for search.
     */
    public String courseType, categoryId, searchText;
    public Dialog filterDialog;
    public RelativeLayout actionBarLayout;
    /**
     * loadingProgress shows while a first page loads and bottomProgress while a later page loads,
     * so rows already listed stay visible during paging.
     */
    public MaterialProgressBar bottomProgress, loadingProgress;
    /**
     * The "type" argument in type_courses mode. It is sent in the sort-by position of
     * loadFilteredCourses on every page.
     */
    public String courseGroupType = "";
    /**
     * The my-courses list the spinner last chose, "all" or "completed"; its paging loads the same.
     */
    public String myCoursesType = "all";
    public ArrayList<String> spinnerItems = new ArrayList<>();
    /**
     * Shown only in my_courses mode. Its choice decides which my-courses list is loaded and paged.
     */
    public Spinner courseTypeSpinner;
    /**
     * Row count at the time of the last page request. Another request fires only once the row
     * count differs from this value. A new first page of the filtered or my-courses list sets it
     * back to 0.
     */
    public int lastScrollCount = 0;
    /**
     * The last page the active scroll listener asked for. Each list mode and each filter apply set
     * it to 1 once page 1 is requested, so a listener's first request is for page 2. Every
     * bottom-reached scroll event adds 1 before requesting that page.
     */
    public int pageNumber = 1;
    /**
     * Set true by a scroll listener when it asks for another page. Any loader's response received
     * while the fragment is added sets it back to false. An error callback leaves it as it was.
     */
    public boolean loadingMore = false;
    /**
     * Created in onCreate and used by randomTint on every row bind.
     */
    public Random random;
    /**
     * In recommended mode, entries already in this list when onCreateView runs are shown directly
     * instead of being fetched from the server.
     */
    public List<RecommendedCourse> recommendedCourses = new ArrayList<>();

    /**
     * Session preferences taken in onCreate. Every request reads "user_id" from them and sends ""
     * when the key is absent.
     */
    public SharedPreferences prefs;

    /**
     * Adapter that shows the course list.
     */
    public class CourseListAdapter extends BaseAdapter {
        /**
         * The activity passed in by the loaders. It is used to inflate rows and to start the
         * detail activities.
         */
        public Context context;
        public LayoutInflater inflater;
        public ArrayList<Course> courses;
        /**
         * Holds the row bound most recently. getView reassigns it on each call, so click and image
         * callbacks must capture a local copy instead of reading this field later.
         */
        public CourseViewHolder holder;
        public CourseListAdapter(Context c, ArrayList<Course> list) {
            this.context = c;
            // With a null context the inflater stays null and getView cannot inflate rows. The
            // loaders build this adapter only after getActivity() returned non-null.
            if(context!=null)
                inflater = LayoutInflater.from(context);
            courses = list;
        }
        /**
         * Besides returning the size, this shows or hides the empty-state text. The message
         * therefore follows the list each time the ListView asks for the count, including after
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            if (courses.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.no_course);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            return courses.size();
        }
        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row from courses: title, author (blank when null), price or the free label,
         * rating, a random tint behind the cover, and a click handler. The handler opens either
         * the enrolled screen or the plain detail screen.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row already carries its holder in its tag. The findViewById lookups and
            // typeface setup therefore run only when a new row is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.viewall_course_item, parent, false);
                holder = new CourseViewHolder();
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                holder.titleText = (TextView) convertView.findViewById(R.id.course_title);
                holder.authorText = (TextView) convertView.findViewById(R.id.course_author);
                holder.priceText = (TextView) convertView.findViewById(R.id.original_price);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.course_cover_image);
                holder.ratingBar = (SimpleRatingBar) convertView.findViewById(R.id.course_rating);

                holder.authorText.setTypeface(typeface);
                holder.titleText.setTypeface(typeface, Typeface.BOLD);
                holder.priceText.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (CourseViewHolder) convertView.getTag();
            }

            holder.titleText.setText(courses.get(position).getTitle());
            holder.authorText.setText(courses.get(position).author != null ? courses.get(position).author : "");

            // Only the exact strings "0" and "0.00" count as free, ignoring case. Any other value,
            // such as "0.0" or "49", is shown as the currency symbol, a space and the raw price
            // text.
            if (courses.get(position).getPrice().equalsIgnoreCase("0") || courses.get(position).getPrice().equalsIgnoreCase("0.00")) {
                holder.priceText.setText(R.string.free_txt);
            } else {
                holder.priceText.setText(AppConfig.currencySymbol + " " + courses.get(position).getPrice());
            }

            // The rating is read from the shared courseList. Every adapter here is built over that
            // same list, so the index matches courses. A null or non-numeric rating is swallowed,
            // and the bar keeps whatever value the recycled row showed last.
            try {
                holder.ratingBar.setRating(Float.parseFloat(courseList.get(position).getRating()));
            } catch (Exception e) {
            }

            // The tint shows until the image loads. onSuccess then removes the background. onError
            // does nothing, so a failed load leaves the coloured block in place.
            int color = CourseListFragment.this.randomTint();
            holder.coverImage.setBackgroundColor(color);
            // holder is reassigned on every getView call, so the callback keeps this row's holder.
            final CourseViewHolder current = holder;
            RequestCreator creator = App.getImageLoader()
                    .load(courses.get(position).getImage());

            // fit() resizes the image to the ImageView's bounds, which delays the request until
            // that view has been laid out.
            creator.fit();
            creator
                    .into(
                            holder.coverImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    current
                                            .coverImage
                                            .setBackground(null);
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });




            // The listener is set on every bind and replaces the one a recycled row carried
            // before. The captured position therefore always matches the data now in this row.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String title = courses.get(position).getTitle();
                        String author = courses.get(position).getAuthor();
                        String img = courses.get(position).getImage();
                        String id = courses.get(position).getId();
                        // subscribed may be null and then falls back to "". Any value other than
                        // "1" sends the user to the plain course detail screen below.
                        String subscribed = courses.get(position).subscribed != null ? courses.get(position).subscribed : "";
                        String wishlisted = courses.get(position).isWishlisted();
                        String shareUrl = courses.get(position).getShareUrl();
                        String price = courses.get(position).getPrice();



                        // A value of "1", compared ignoring case, marks an enrolled course. It
                        // opens the enrolled screen without the pos and page_course extras. Any
                        // other value opens CourseDetailActivity, which also gets those two
                        // extras.
                        if (subscribed.equalsIgnoreCase("1")) {
                            try {
                                Intent intent = new Intent(context, EnrolledCourseDetailActivity.class);

                                intent.putExtra("course_name", title);
                                intent.putExtra("course_author", author);
                                intent.putExtra("course_image", img);
                                intent.putExtra("course_id", id);
                                intent.putExtra("is_wishlisted", wishlisted);
                                intent.putExtra("share_url", shareUrl);
                                intent.putExtra("price", price);
                                context.startActivity(intent);
                                // getActivity() must be non-null for the transition call. A
                                // failure anywhere in this launch is caught and printed, so the
                                // tap then has no visible effect.
                                getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            Intent courseDetail = new Intent(context, CourseDetailActivity.class);

                            courseDetail.putExtra("is_wishlisted", wishlisted);
                            courseDetail.putExtra("course_id", id);
                            courseDetail.putExtra("share_url", shareUrl);
                            courseDetail.putExtra("course_name", title);
                            courseDetail.putExtra("course_author", author);
                            courseDetail.putExtra("course_image", img);
                            courseDetail.putExtra("price", price);
                            // pos is the row's index in courseList. page_course is always "others"
                            // for every list this fragment shows.
                            courseDetail.putExtra("pos", position);
                            courseDetail.putExtra("page_course", "others");
                            context.startActivity(courseDetail);
                            getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }
        /**
         * Row views kept in the row's tag so that a recycled row skips the findViewById lookups.
         */
        public class CourseViewHolder {
            public TextView titleText;
            public TextView authorText;
            public TextView priceText;
            public RelativeLayout itemLayout;
            public ImageView coverImage;
            public SimpleRatingBar ratingBar;
        }
    }

    /**
     * Adapter that shows the user's own courses.
     */
    public class MyCoursesAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;
        public ArrayList<Course> courses;
        /**
         * Like the other adapter's holder, it is reassigned on each bind, so callbacks below use
         * the local current copy.
         */
        public MyCoursesViewHolder holder;
        public MyCoursesAdapter(Context c, ArrayList<Course> list) {
            this.context = c;
            // There is no null check here, unlike CourseListAdapter, so the context must be
            // non-null. loadMyCourses builds this adapter only after getActivity() returned non-null.
            inflater = LayoutInflater.from(context);
            courses = list;
        }
        @Override
        public int getCount() {
            return courses.size();
        }
        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds an enrolled-course row. It sets a feature-toggle label, the rating, the completion
         * text, the enrolled label in the price field, and the tinted cover image. A click handler
         * opens the enrolled detail screen with the completion as progress.
         */
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.viewall_course_item, parent, false);
                holder = new MyCoursesViewHolder();
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                holder.titleText = (TextView) convertView.findViewById(R.id.course_title);
                holder.authorText = (TextView) convertView.findViewById(R.id.course_author);
                holder.priceText = (TextView) convertView.findViewById(R.id.original_price);
                holder.completionText = (TextView) convertView.findViewById(R.id.completion_text);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.course_cover_image);
                holder.ratingBar = (SimpleRatingBar) convertView.findViewById(R.id.course_rating);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.completion_progress);
                holder.featuredText = (TextView) convertView.findViewById(R.id.featured_txt);
                holder.featuredLoading = (MaterialProgressBar) convertView.findViewById(R.id.featured_loading);
                // Tints the small spinner that shows while a feature toggle request for this row
                // is in flight.
                holder.featuredLoading.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.primaryColor));
                convertView.setTag(holder);
            } else {
                holder = (MyCoursesViewHolder) convertView.getTag();
            }

            final MyCoursesViewHolder current = holder;

            current.featuredText.setVisibility(View.VISIBLE);

            // featured is read from the shared courseList and counts as not featured when null.
            // "1" shows the unfeature label and any other value shows the feature label, so the
            // label always offers the opposite of the current state.
            String featured = "";
            if (courseList.get(position).featured != null) {
                featured = courseList.get(position).featured;
            }

            if (featured.equalsIgnoreCase("1")) {
                current.featuredText.setText(R.string.unfeatured);
            }
            else {
                current.featuredText.setText(R.string.featured_txt);
            }

            // The click reads featured from courseList again instead of using the value bound
            // above. A toggle that setFeatured already applied is therefore taken into account.
            // The click also passes this row's spinner so only this row shows progress.
            current.featuredText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String featured = "";
                    if (courseList.get(position).featured != null) {
                        featured = courseList.get(position).featured;
                    }

                    setFeatured(courseList.get(position).getId(), featured, position, current.featuredLoading);
                }
            });

            try {
                current.ratingBar.setRating(Float.parseFloat(courseList.get(position).getRating()));
            } catch (Exception e) {
            }

            // Exactly "100" shows the completed label. Otherwise the raw completion string is
            // followed by the percent_completed text; for example "40" becomes 40 followed by that
            // text.
            if (courses.get(position).getCompletion().equalsIgnoreCase("100")) {
                current.completionText.setText(R.string.course_completed);
            } else {
                String completion = courses.get(position).getCompletion()+getResources().getString(R.string.percent_completed);
                current.completionText.setText(completion);
            }

            current.progressBar.setMax(100);


            current.titleText.setText(courses.get(position).getTitle());
            current.authorText.setText(courses.get(position).author != null ? courses.get(position).author : "");
            // In this list the price field always shows the enrolled label, never a price.
            current.priceText.setText(R.string.enrolled);

            int color = CourseListFragment.this.randomTint();
            current.coverImage.setBackgroundColor(color);
            RequestCreator creator = App.getImageLoader()
                    .load(courses.get(position).getImage());
            creator.fit();
            creator
                    .into(
                            current.coverImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    current
                                            .coverImage
                                            .setBackground(null);
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });


            current.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = courses.get(position).getTitle();
                    String author = courses.get(position).getAuthor();
                    String img = courses.get(position).getImage();
                    String id = courses.get(position).getId();
                    String wishlisted = courses.get(position).isWishlisted();
                    String shareUrl = courses.get(position).getShareUrl();
                    // An empty completion string is sent as 0. Otherwise the string is parsed, so
                    // "75" becomes 75.0f in the progress_percentage extra.
                    float progress = courses.get(position).getCompletion().length() == 0 ? 0 : Float.parseFloat(courses.get(position).getCompletion());

                    Intent intent = new Intent(context, EnrolledCourseDetailActivity.class);

                    intent.putExtra("course_name", title);
                    intent.putExtra("course_author", author);
                    intent.putExtra("course_image", img);
                    intent.putExtra("course_id", id);
                    intent.putExtra("is_wishlisted", wishlisted);
                    intent.putExtra("share_url", shareUrl);
                    intent.putExtra("progress_percentage", progress);
                    context.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
            });
            return convertView;
        }
        public class MyCoursesViewHolder {
            public TextView titleText;
            public TextView authorText;
            public TextView priceText;
            public TextView completionText;
            public TextView featuredText;
            public RelativeLayout itemLayout;
            public ImageView coverImage;
            public SimpleRatingBar ratingBar;
            public ProgressBar progressBar;
            public MaterialProgressBar featuredLoading;
        }
    }

    /**
     * This method loadCourses is for loading the list of courses from server and it is called on page load...
     */
    public void loadCourses(String type, final int page) {
        // Arguments after the action name are positional: type, user id, then the page as text.
        // prefs is set in onCreate, so this must run after it.
        CourseRequestBase request = new ActionApiRequest("COURSE", type,
                prefs.getString("user_id", ""), "" + page);
        request.rootView = rootLayout;
        // The first page shows the central spinner. Later pages show the bottom spinner so the
        // rows already listed stay in view. hideLoading clears both, whatever the page.
        request.progressListener = new ProgressListener() {
            @Override
            public void showLoading() {
                if (page == 1) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setVisibility(View.GONE);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    bottomProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideLoading() {
                loadingProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
            }
        };
        // The response arrives asynchronously, so the caller has already reset pageNumber for page
        // 1 by the time it runs.
        request.load(getActivity(), App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                // isAdded guards against a response that arrives after the fragment has left its
                // activity, when views and resources must not be used. In that case nothing runs
                // and loadingMore stays as it was.
                if (isAdded()) {
                    loadingMore = false;
                    AppLogger.log("is", response);
                    try {
                        JSONObject respObj = new JSONObject(response);
                        // Only a status of "true" is processed. Any other status leaves the list
                        // unchanged and shows no message.
                        if (respObj.getString("status").equalsIgnoreCase("true")) {
                            String result = respObj.getString("result");
                            // result is read as text and parsed as an array. With org.json this
                            // works whether the server sends an array or a string that holds one.
                            JSONArray arr = new JSONArray(result);
                            // An empty page 1 shows the no-course text. An empty later page hides
                            // it, because earlier rows are still listed. For example, page 3
                            // returning [] keeps the two pages already shown.
                            if (arr.length() == 0) {
                                if (page == 1)
                                    emptyText.setVisibility(View.VISIBLE);
                                else
                                    emptyText.setVisibility(View.GONE);
                                emptyText.setText(R.string.no_course);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                            // Clearing only on page 1 is what makes later pages append instead of
                            // replace.
                            if (page == 1)
                                courseList.clear();

                            // Each getString throws JSONException if its key is absent, and the
                            // catch below prints it. Rows added before that point stay in
                            // courseList, but the adapter is neither set nor notified for this
                            // response.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);

                                String id = obj.getString("course_id");
                                String title = obj.getString("course_name");
                                String image = obj.getString("course_image");
                                String rating = obj.getString("rating");
                                String price = obj.getString("price");
                                String author = obj.getString("author");
                                String subscribed = obj.getString("is_subscribed");
                                String wishlisted = obj.getString("is_wishlist");
                                String shareUrl = obj.getString("share_url");
                                String description = obj.getString("course_description");

                                courseList.add(new Course(title, author, price, image, id, rating, subscribed, wishlisted, shareUrl, description));
                            }
                            // Page 1 binds a new adapter, which also returns the ListView to its
                            // top. Later pages only notify the existing adapter. Scroll listeners
                            // ask for later pages only once an adapter exists, so courseAdapter is
                            // set by then.
                            if(getActivity() != null) {
                                if (page == 1) {
                                    courseAdapter = new CourseListAdapter(getActivity(), courseList);
                                    listView.setAdapter(courseAdapter);
                                } else {
                                    courseAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // An error only shows a retry message. pageNumber and lastScrollCount keep their
                // advanced values, so the same row count cannot request the failed page again. A
                // new request needs a change in the count.
                ViewUtils.showSnackbar(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));
            }
        });
    }

    /**
     * This method loadMyCourses is for loading my courses of particular user and this is called on page load..
     */
    public void loadMyCourses(String type, final int page) {
        // Same flow as loadCourses, but for the MYCOURSE action, with the list type ("all" or
        // "completed") as the first argument.
        CourseRequestBase request = new ActionApiRequest("MYCOURSE", type,
                prefs.getString("user_id", ""), "" + page);
        request.rootView = rootLayout;
        request.progressListener = new ProgressListener() {
            @Override
            public void showLoading() {
                if (page == 1) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setVisibility(View.GONE);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    bottomProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideLoading() {
                loadingProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
            }
        };
        request.load(getActivity(), App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                // The same isAdded guard as in loadCourses applies. A response for a fragment no
                // longer added is dropped.
                if (isAdded()) {
                    loadingMore = false;
                    AppLogger.log("is", response);
                    try {
                        JSONObject respObj = new JSONObject(response);
                        if (respObj.getString("status").equalsIgnoreCase("true")) {
                            String result = respObj.getString("result");
                            JSONArray arr = new JSONArray(result);
                            if (arr.length() == 0) {
                                if (page == 1)
                                    emptyText.setVisibility(View.VISIBLE);
                                else
                                    emptyText.setVisibility(View.GONE);
                                emptyText.setText(R.string.no_course);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                            if (page == 1)
                                courseList.clear();

                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);

                                String id = obj.getString("course_id");
                                String title = obj.getString("course_name");
                                String image = obj.getString("course_image");
                                // The completion key contains a space and a percent sign. Its
                                // value feeds the completion label and the progress extra of each
                                // row.
                                String completion = obj.getString("completed %");
                                String author = obj.getString("author");
                                String wishlisted = obj.getString("is_wishlist");
                                String shareUrl = obj.getString("share_url");
                                String rating = obj.getString("rating");
                                String description = obj.getString("course_description");
                                String featured = obj.getString("is_featured");

                                // This is the eleven-argument Course constructor. The completion
                                // goes in the third position, and the last argument is passed as
                                // "".
                                courseList.add(new Course(title, author, completion, image, id, wishlisted, shareUrl, rating, description, featured, ""));
                            }
                            if(getActivity() != null) {
                                if (page == 1) {
                                    myCoursesAdapter = new MyCoursesAdapter(getActivity(), courseList);
                                    // For example, the "all" list had 10 rows when it asked for
                                    // page 2, so lastScrollCount is 10. A "completed" first page
                                    // also has 10 rows. Without this reset, the listener would
                                    // return early and never page the new list.
                                    lastScrollCount = 0;
                                    listView.setAdapter(myCoursesAdapter);
                                } else {
                                    myCoursesAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                ViewUtils.showSnackbar(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));
            }
        });
    }

    public void loadWishlist(final int page) {
        // For this action the page comes before the user id, unlike the list actions that send the
        // user id first.
        CourseRequestBase request = new ActionApiRequest("COURSE_WISHLIST", "" + page,
                prefs.getString("user_id", ""));
        request.progressListener = new ProgressListener() {
            @Override
            public void showLoading() {
                if (page == 1) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setVisibility(View.GONE);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    bottomProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideLoading() {
                loadingProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
            }
        };
        request.rootView = rootLayout;
        request.load(getActivity(), App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                if (isAdded()) {
                    loadingMore = false;
                    AppLogger.log("is", response);
                    try {
                        JSONObject respObj = new JSONObject(response);
                        if (respObj.getString("status").equalsIgnoreCase("true")) {
                            String result = respObj.getString("result");
                            JSONArray arr = new JSONArray(result);
                            if (arr.length() == 0) {
                                if (page == 1)
                                    emptyText.setVisibility(View.VISIBLE);
                                else
                                    emptyText.setVisibility(View.GONE);
                                // This empty message is a fixed English string, while the other
                                // loaders use the no_course resource.
                                emptyText.setText("No courses");
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                            if (page == 1)
                                courseList.clear();

                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);

                                String id = obj.getString("course_id");
                                String title = obj.getString("course_name");
                                String image = obj.getString("course_image");
                                String rating = obj.getString("rating");
                                String price = obj.getString("price");
                                String author = obj.getString("author");
                                String subscribed = obj.getString("is_subscribed");
                                String shareUrl = obj.getString("share_url");
                                String description = obj.getString("course_description");

                                // is_wishlist is not read here. Every row is built with wishlisted
                                // "1", and that value reaches the detail screens as is_wishlisted.
                                courseList.add(new Course(title, author, price, image, id, rating, subscribed, "1", shareUrl, description));
                            }
                            if(getActivity() != null) {
                                if (page == 1) {
                                    courseAdapter = new CourseListAdapter(getActivity(), courseList);
                                    listView.setAdapter(courseAdapter);
                                } else {
                                    courseAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                ViewUtils.showSnackbar(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads courses matching the given category, price range, level and sort option.
     */
    public void loadFilteredCourses(String category, String price, String level, String sortBy, final int page) {
        // The action sends, in order, the user id, category, price range, level, sort-by value and
        // page. Callers pass "" for any part they leave unset. For example, the dialog sends
        // category "", and type_courses sends its type as the sort-by value.
        CourseRequestBase request = new ActionApiRequest("FILTER_COURSELIST",
                prefs.getString("user_id", ""), category, price, level, sortBy, "" + page);
        request.progressListener = new ProgressListener() {
            @Override
            public void showLoading() {
                if (page == 1) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setVisibility(View.GONE);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    bottomProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideLoading() {
                loadingProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
            }
        };
        request.rootView = rootLayout;
        request.load(getActivity(), App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                // The same isAdded guard as the other loaders applies. It also keeps the
                // getResources call below safe to make.
                if (isAdded()) {
                    loadingMore = false;
                    AppLogger.log("is", response);
                    try {
                        JSONObject respObj = new JSONObject(response);
                        if (respObj.getString("status").equalsIgnoreCase("true")) {
                            String result = respObj.getString("result");
                            JSONArray arr = new JSONArray(result);
                            if (arr.length() == 0) {
                                if (page == 1)
                                    emptyText.setVisibility(View.VISIBLE);
                                else
                                    emptyText.setVisibility(View.GONE);
                                emptyText.setText(getResources().getString(R.string.no_course));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                            if (page == 1)
                                courseList.clear();

                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);

                                String id = obj.getString("course_id");
                                String title = obj.getString("course_name");
                                String image = obj.getString("course_image");
                                String rating = obj.getString("rating");
                                String price = obj.getString("price");
                                String author = obj.getString("author");
                                String subscribed = obj.getString("is_subscribed");
                                String wishlisted = obj.getString("is_wishlist");
                                String shareUrl = obj.getString("share_url");
                                String description = obj.getString("course_description");

                                courseList.add(new Course(title, author, price, image, id, rating, subscribed, wishlisted, shareUrl, description));
                            }
                            if(getActivity() != null) {
                                if (page == 1) {
                                    courseAdapter = new CourseListAdapter(getActivity(), courseList);
                                    // The reset lets a new first page, for example after applying
                                    // a filter, page further even if its row count equals the
                                    // count recorded for the previous list.
                                    lastScrollCount = 0;
                                    listView.setAdapter(courseAdapter);
                                } else {
                                    courseAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                ViewUtils.showSnackbar(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));
            }
        });
    }

    /**
     * This method searchCourses is for loading list of courses based on searching the course name...
     */
    public void searchCourses(String txt, final int page) {
        // The search text goes first, then the user id and the page. Paging reuses the text that
        // was read once from the arguments.
        CourseRequestBase request = new ActionApiRequest("SEARCH_COURSELIST", txt,
                prefs.getString("user_id", ""), "" + page);
        request.progressListener = new ProgressListener() {
            @Override
            public void showLoading() {
                if (page == 1) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setVisibility(View.GONE);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    bottomProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideLoading() {
                loadingProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
            }
        };
        request.load(getActivity(), App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                // The response handling matches loadCourses: it replaces on page 1, appends on
                // later pages, and ignores any status other than "true".
                if (isAdded()) {
                    loadingMore = false;
                    AppLogger.log("is", response);
                    try {
                        JSONObject respObj = new JSONObject(response);
                        if (respObj.getString("status").equalsIgnoreCase("true")) {
                            String result = respObj.getString("result");
                            JSONArray arr = new JSONArray(result);
                            if (arr.length() == 0) {
                                if (page == 1)
                                    emptyText.setVisibility(View.VISIBLE);
                                else
                                    emptyText.setVisibility(View.GONE);
                                emptyText.setText(R.string.no_course);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                            if (page == 1)
                                courseList.clear();

                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);

                                String id = obj.getString("course_id");
                                String title = obj.getString("course_name");
                                String image = obj.getString("course_image");
                                String rating = obj.getString("rating");
                                String price = obj.getString("price");
                                String author = obj.getString("author");
                                String subscribed = obj.getString("is_subscribed");
                                String wishlisted = obj.getString("is_wishlist");
                                String shareUrl = obj.getString("share_url");
                                String description = obj.getString("course_description");

                                courseList.add(new Course(title, author, price, image, id, rating, subscribed, wishlisted, shareUrl, description));
                            }
                            if(getActivity() != null) {
                                if (page == 1) {
                                    courseAdapter = new CourseListAdapter(getActivity(), courseList);
                                    listView.setAdapter(courseAdapter);
                                } else {
                                    courseAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                ViewUtils.showSnackbar(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));
            }
        });
    }


    /**
     * Toggles the featured state of a course.
     */
    public void setFeatured(String id, final String featured, final int position, final MaterialProgressBar progressBar) {
        // The request sends the state to switch to: "0" when the course is now featured ("1"),
        // otherwise "1". For example, a featured value of "" or "0" sends "1".
        CourseRequestBase request;

        if (featured.equalsIgnoreCase("1")) {
            request = new ActionApiRequest("SET_FEAT_UNFEAT", id, prefs.getString("user_id", ""), "0");
        }
        else {
            request = new ActionApiRequest("SET_FEAT_UNFEAT", id, prefs.getString("user_id", ""), "1");
        }

        // The spinner passed in belongs to the tapped row, so only that row shows progress while
        // the request runs.
        request.progressListener = new ProgressListener() {
            @Override
            public void showLoading() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideLoading() {
                progressBar.setVisibility(View.GONE);
            }
        };
        request.requestType = 1;
        // On a "true" status the local flag is flipped to match the value sent, and the my-courses
        // adapter is redrawn so the label switches. On any other status or an error, the flag
        // stays unchanged.
        request.load(getActivity(), App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                AppLogger.log("is", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equalsIgnoreCase("true")) {
                        obj.getString("result");

                        if (featured.equalsIgnoreCase("1")) {
                            // position is the index captured when the row was bound, and it
                            // indexes the shared courseList that the my-courses adapter draws.
                            courseList.get(position).featured = "0";
                        }
                        else {
                            courseList.get(position).featured = "1";
                        }
                        myCoursesAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                ViewUtils.showSnackbar(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));
            }
        });
    }

    /**
     * Inflates the list screen and wires the spinner and the filter dialog. It then reads
     * "which_list" to start page 1 of one list and to set the scroll listener that pages it.
     * getArguments() must be non-null and hold "which_list". A value matching no branch loads
     * nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.view_all_courses, container, false);

        listView = (ListView) rootView.findViewById(R.id.all_courses);
        filterButton = (FloatingActionButton) rootView.findViewById(R.id.sort_filter);
        loadingProgress = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.primaryColor));
        }
        bottomProgress = (MaterialProgressBar) rootView.findViewById(R.id.bottom_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.primaryColor));
        }
        // Hides the home activity's static toolbar container while this screen shows. Nothing in
        // this class shows it again.
        HomeActivity.toolbarContainer.setVisibility(View.GONE);

        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        rootLayout = (CoordinatorLayout) rootView.findViewById(R.id.root_layout);
        titleBar = (TextView) rootView.findViewById(R.id.title_bar);

        // typeface was created in onCreate, which the fragment lifecycle runs before onCreateView.
        emptyText.setTypeface(typeface);
        titleBar.setTypeface(typeface, Typeface.BOLD);

        courseTypeSpinner = (Spinner) rootView.findViewById(R.id.course_type);

        // onCreateView can run again for the same fragment instance, for example when it returns
        // from the back stack. The list is cleared first so the two options are not added twice.
        spinnerItems.clear();
        spinnerItems.add(getResources().getString(R.string.all_courses));
        spinnerItems.add(getResources().getString(R.string.compl_courses));

        // Adding the background color of float action button
        filterButton.setColorNormal(AppConfig.accentColor);
        filterButton.setColorPressed(AppConfig.accentColor);


        // Creating the adapter for spinner
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerItems);

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        courseTypeSpinner.setAdapter(spinnerAdapter);

        // Setting the item selected listener for spinner
        courseTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The choice is matched by its displayed text against the same string resources
                // used to build the items, so the two must stay in step.
                String selected = parent.getSelectedItem().toString();

                // Based on the option selected in spinner we are loading the courses
                if (selected.equalsIgnoreCase(getResources().getString(R.string.all_courses))) {
                    // Choosing all keeps whatever scroll listener is already installed; the
                    // completed choice's listener pages whichever list myCoursesType names.
                    myCoursesType = "all";
                    loadMyCourses("all", 1);
                    pageNumber = 1;
                } else if (selected.equalsIgnoreCase(getResources().getString(R.string.compl_courses))) {
                    myCoursesType = "completed";
                    loadMyCourses("completed", 1);
                    pageNumber = 1;
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            // Paging rule shared by every scroll listener in this class: once the
                            // last row is visible, request the next page, then ignore scroll
                            // events until the row count changes. Example: with 10 rows, 4 as the
                            // first visible index and 6 visible, 4 + 6 = 10, so page 2 is
                            // requested and lastScrollCount becomes 10. If page 2 is empty, the
                            // count stays 10, so no further page is requested.
                            if (totalItemCount != 0 && myCoursesAdapter != null) {

                                if (lastScrollCount == totalItemCount) {
                                    return;
                                }
                                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                                    lastScrollCount = totalItemCount;
                                    pageNumber = pageNumber + 1;
                                    loadingMore = true;
                                    loadMyCourses(myCoursesType, pageNumber);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Loaded once per view. It is replayed on the right-hand filter panel when the dialog
        // opens and each time a tab is chosen.
        final Animation rightIn = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_bottom_right_in);

        /**
         * When the filter option is been clicked for popular courses, then it will show a dialog box where the options of
         * price,  instructor leavel, sort by will be shown..
         */
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog, and new views in the fields below, are created on each tap, so
                // radio choices from an earlier opening are not kept.
                filterDialog = new Dialog(getActivity(), R.style.DialogAnimation);
                filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    filterDialog.getWindow().setStatusBarColor(AppConfig.statusBarColor);
                }
                // The window fills the screen, so the dialog behaves as a full-screen page with
                // its own action bar.
                filterDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                filterDialog.setContentView(R.layout.filter_layout);
                filterDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                filterDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

                TextView title = (TextView) filterDialog.findViewById(R.id.action_bar_txt);
                title.setTypeface(typeface);

                final RelativeLayout rightLayout = (RelativeLayout) filterDialog.findViewById(R.id.rightLayout);
                rightLayout.startAnimation(rightIn);

                LinearLayout menu = (LinearLayout) filterDialog.findViewById(R.id.menu);
                menu.setBackgroundColor(AppConfig.statusBarColor);

                pricePanel = (LinearLayout) filterDialog.findViewById(R.id.price);
                insLevelPanel = (LinearLayout) filterDialog.findViewById(R.id.ins_level);
                sortPanel = (LinearLayout) filterDialog.findViewById(R.id.sort_by);
                priceText = (TextView) filterDialog.findViewById(R.id.price_txt);
                insLevelText = (TextView) filterDialog.findViewById(R.id.ins_level_txt);
                sortByText = (TextView) filterDialog.findViewById(R.id.sort_by_txt);
                applyButton = (TextView) filterDialog.findViewById(R.id.apply);
                clearButton = (TextView) filterDialog.findViewById(R.id.clear);
                backButton = (ImageView) filterDialog.findViewById(R.id.back_btn);

                priceTab = (LinearLayout) filterDialog.findViewById(R.id.price_layout);
                insLevelTab = (LinearLayout) filterDialog.findViewById(R.id.ins_layout);
                sortTab = (LinearLayout) filterDialog.findViewById(R.id.sort_layout);

                actionBarLayout = (RelativeLayout) filterDialog.findViewById(R.id.action_bar_layout);
                actionBarLayout.setBackgroundColor(AppConfig.primaryColor);

                bottomLayout = (LinearLayout) filterDialog.findViewById(R.id.bottom_layout);

                priceIcon = (ImageView) filterDialog.findViewById(R.id.price_icon);
                insLevelIcon = (ImageView) filterDialog.findViewById(R.id.ins_icon);
                sortIcon = (ImageView) filterDialog.findViewById(R.id.sort_by_icon);
                applyButton.setBackgroundColor(AppConfig.primaryColor);

                clearButton.setBackgroundColor(AppConfig.primaryColor);

                // Reset on every opening. Apply sets only the parts whose radio is checked, so any
                // part left untouched is sent as "".
                priceFilter = "";
                levelFilter = "";
                sortFilter = "";

                freeRadio = (RadioButton) filterDialog.findViewById(R.id.free);
                lessThanFiftyRadio = (RadioButton) filterDialog.findViewById(R.id.lessthan_fifty);
                fiftyRadio = (RadioButton) filterDialog.findViewById(R.id.fifty);
                hundredRadio = (RadioButton) filterDialog.findViewById(R.id.hundred);
                twoHundredRadio = (RadioButton) filterDialog.findViewById(R.id.two_hundred);
                fourHundredRadio = (RadioButton) filterDialog.findViewById(R.id.four_hundred);
                appropriateRadio = (RadioButton) filterDialog.findViewById(R.id.appropriate);
                beginnerRadio = (RadioButton) filterDialog.findViewById(R.id.beginner);
                intermediateRadio = (RadioButton) filterDialog.findViewById(R.id.intermediate);
                advancedRadio = (RadioButton) filterDialog.findViewById(R.id.advanced);
                featuredRadio = (RadioButton) filterDialog.findViewById(R.id.featured);
                freeCoursesRadio = (RadioButton) filterDialog.findViewById(R.id.free_courses);
                topRatingRadio = (RadioButton) filterDialog.findViewById(R.id.top_rating);
                topFreeRadio = (RadioButton) filterDialog.findViewById(R.id.top_free);
                topPaidRadio = (RadioButton) filterDialog.findViewById(R.id.top_paid);
                mostViewedRadio = (RadioButton) filterDialog.findViewById(R.id.most_viewed);

                priceText.setTypeface(typeface);
                insLevelText.setTypeface(typeface);
                sortByText.setTypeface(typeface);
                applyButton.setTypeface(typeface);
                clearButton.setTypeface(typeface);
                freeRadio.setTypeface(typeface);
                lessThanFiftyRadio.setTypeface(typeface);
                fiftyRadio.setTypeface(typeface);
                hundredRadio.setTypeface(typeface);
                twoHundredRadio.setTypeface(typeface);
                fourHundredRadio.setTypeface(typeface);
                appropriateRadio.setTypeface(typeface);
                beginnerRadio.setTypeface(typeface);
                intermediateRadio.setTypeface(typeface);
                advancedRadio.setTypeface(typeface);
                featuredRadio.setTypeface(typeface);
                freeCoursesRadio.setTypeface(typeface);
                topRatingRadio.setTypeface(typeface);
                topFreeRadio.setTypeface(typeface);
                topPaidRadio.setTypeface(typeface);
                mostViewedRadio.setTypeface(typeface);

                // The labels are built from the currency symbol and must match the ranges that
                // apply sends. For example, the label for 50 to 99 maps to "50-99".
                lessThanFiftyRadio.setText(getResources().getString(R.string.less_than)+" "+AppConfig.currencySymbol+" 50");
                fiftyRadio.setText(AppConfig.currencySymbol+" 50 "+"- "+AppConfig.currencySymbol+" 99");
                hundredRadio.setText(AppConfig.currencySymbol+" 100 "+"- "+AppConfig.currencySymbol+" 199");
                twoHundredRadio.setText(AppConfig.currencySymbol+" 200 "+"- "+AppConfig.currencySymbol+" 299");
                fourHundredRadio.setText(AppConfig.currencySymbol+" 400 "+"- "+AppConfig.currencySymbol+" 499");

                // Each tab shows its own panel and hides the other two. It colours its label with
                // the highlight colour and the others white, swaps the icons, and replays the
                // slide-in.
                priceTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pricePanel.setVisibility(View.VISIBLE);
                        insLevelPanel.setVisibility(View.GONE);
                        sortPanel.setVisibility(View.GONE);
                        priceText.setTextColor(Color.parseColor("#f4b044"));
                        insLevelText.setTextColor(Color.parseColor("#ffffff"));
                        sortByText.setTextColor(Color.parseColor("#ffffff"));
                        priceIcon.setImageResource(R.drawable.price_color);
                        insLevelIcon.setImageResource(R.drawable.ins_level_icon);
                        sortIcon.setImageResource(R.drawable.sort_by_icon);
                        rightLayout.startAnimation(rightIn);
                    }
                });

                insLevelTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pricePanel.setVisibility(View.GONE);
                        insLevelPanel.setVisibility(View.VISIBLE);
                        sortPanel.setVisibility(View.GONE);
                        priceText.setTextColor(Color.parseColor("#ffffff"));
                        insLevelText.setTextColor(Color.parseColor("#f4b044"));
                        sortByText.setTextColor(Color.parseColor("#ffffff"));
                        priceIcon.setImageResource(R.drawable.price_icon);
                        insLevelIcon.setImageResource(R.drawable.ins_color);
                        sortIcon.setImageResource(R.drawable.sort_by_icon);
                        rightLayout.startAnimation(rightIn);
                    }
                });
                sortTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pricePanel.setVisibility(View.GONE);
                        insLevelPanel.setVisibility(View.GONE);
                        sortPanel.setVisibility(View.VISIBLE);
                        priceText.setTextColor(Color.parseColor("#ffffff"));
                        insLevelText.setTextColor(Color.parseColor("#ffffff"));
                        sortByText.setTextColor(Color.parseColor("#f4b044"));
                        priceIcon.setImageResource(R.drawable.price_icon);
                        insLevelIcon.setImageResource(R.drawable.ins_level_icon);
                        sortIcon.setImageResource(R.drawable.sort_color);
                        rightLayout.startAnimation(rightIn);
                    }
                });

                /**
                 * Whne we click on apply, it will load the courses specific to that filters..
                 */
                applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterDialog.dismiss();

                        // These are separate if statements. If two price radios were checked, the
                        // later one in this order would win; the same holds for level and sort.
                        if (freeRadio.isChecked()) {
                            priceFilter = "0-0";
                        }
                        if (lessThanFiftyRadio.isChecked()) {
                            priceFilter = "1-49";
                        }
                        if (fiftyRadio.isChecked()) {
                            priceFilter = "50-99";
                        }
                        if (hundredRadio.isChecked()) {
                            priceFilter = "100-199";
                        }
                        if (twoHundredRadio.isChecked()) {
                            priceFilter = "200-299";
                        }
                        if (fourHundredRadio.isChecked()) {
                            priceFilter = "400-499";
                        }

                        if (beginnerRadio.isChecked()) {
                            levelFilter = "beginner";
                        }
                        // The "appropriate" option is sent as level "all".
                        if (appropriateRadio.isChecked()) {
                            levelFilter = "all";
                        }
                        if (intermediateRadio.isChecked()) {
                            levelFilter = "intermediate";
                        }
                        if (advancedRadio.isChecked()) {
                            levelFilter = "advanced";
                        }

                        if (featuredRadio.isChecked()) {
                            sortFilter = "featured";
                        }
                        if (freeCoursesRadio.isChecked()) {
                            sortFilter = "freecourses";
                        }
                        if (topRatingRadio.isChecked()) {
                            sortFilter = "toprated";
                        }
                        if (topFreeRadio.isChecked()) {
                            sortFilter = "topfree";
                        }
                        if (topPaidRadio.isChecked()) {
                            sortFilter = "toppaid";
                        }
                        if (mostViewedRadio.isChecked()) {
                            sortFilter = "mostviewed";
                        }

                        // The == tests hold because every value these fields receive is a string
                        // literal, and Java interns literals. When nothing was chosen, the list is
                        // left as it was and only the title bar returns.
                        if (priceFilter == "" && levelFilter == "" && sortFilter == "") {
                            titleBar.setVisibility(View.VISIBLE);
                        } else {
                            titleBar.setVisibility(View.GONE);
                            // Category is sent as "", so the filtered list is not limited to any
                            // category the fragment opened with. The title is hidden while results
                            // are filtered.
                            loadFilteredCourses("", priceFilter, levelFilter, sortFilter, 1);
                            pageNumber = 1;
                            // This replaces the mode's scroll listener, so later pages use the
                            // dialog's filters. The page-1 response of loadFilteredCourses resets
                            // lastScrollCount for the new list.
                            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {

                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                                    if (totalItemCount != 0 && courseAdapter != null) {

                                        if (lastScrollCount == totalItemCount) {
                                            return;
                                        }
                                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                                            lastScrollCount = totalItemCount;
                                            pageNumber = pageNumber + 1;
                                            loadingMore = true;
                                            loadFilteredCourses("", priceFilter, levelFilter, sortFilter, pageNumber);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });

                /**
                 * Clear the values of radio buttons that are been checked..
                 */
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only unchecks the radios. The filter strings have been "" since the
                        // dialog opened, so applying after clearing shows the title bar and loads
                        // nothing.
                        freeRadio.setChecked(false);
                        lessThanFiftyRadio.setChecked(false);
                        fiftyRadio.setChecked(false);
                        hundredRadio.setChecked(false);
                        twoHundredRadio.setChecked(false);
                        fourHundredRadio.setChecked(false);
                        appropriateRadio.setChecked(false);
                        beginnerRadio.setChecked(false);
                        intermediateRadio.setChecked(false);
                        advancedRadio.setChecked(false);
                        featuredRadio.setChecked(false);
                        freeCoursesRadio.setChecked(false);
                        topRatingRadio.setChecked(false);
                        topFreeRadio.setChecked(false);
                        topPaidRadio.setChecked(false);
                        mostViewedRadio.setChecked(false);
                    }
                });


                /**
                 * On back button click, the dialog will be disappeared..
                 */
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After dismissal, filterDialog points at a new dialog that is never
                        // shown. The next filter tap builds another one in any case.
                        filterDialog.dismiss();
                        filterDialog = new Dialog(getActivity(), R.style.DialogAnimation);
                    }
                });

                filterDialog.show();
            }
        });

        // Each branch decides which controls show, starts page 1, and sets a listener that pages
        // the same query. pageNumber is set to 1 so the listener's first request is for page 2.
        if (getArguments().getString("which_list").equalsIgnoreCase("wishlist")) {
            filterButton.setVisibility(View.GONE);
            courseTypeSpinner.setVisibility(View.GONE);
            String title = getArguments().getString("title");
            titleBar.setText(title);
            loadWishlist(1);
            pageNumber = 1;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    if (totalItemCount != 0 && courseAdapter != null) {

                        if (lastScrollCount == totalItemCount) {
                            return;
                        }
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            lastScrollCount = totalItemCount;
                            pageNumber = pageNumber + 1;
                            loadingMore = true;
                            loadWishlist(pageNumber);
                        }
                    }
                }
            });
        } else if (getArguments().getString("which_list").equalsIgnoreCase("all_courses")) {
            filterButton.setVisibility(View.VISIBLE);
            courseTypeSpinner.setVisibility(View.GONE);
            String title = getArguments().getString("title");
            titleBar.setText(title);
            // all_courses lists one category, with the filter button shown. A filter applied from
            // the dialog then drops the category.
            categoryId = getArguments().getString("selected_category_id");
            loadFilteredCourses(categoryId, "", "", "", 1);
            pageNumber = 1;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    if (totalItemCount != 0 && courseAdapter != null) {

                        if (lastScrollCount == totalItemCount) {
                            return;
                        }
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            lastScrollCount = totalItemCount;
                            pageNumber = pageNumber + 1;
                            loadingMore = true;
                            loadFilteredCourses(categoryId, "", "", "", pageNumber);
                        }
                    }
                }
            });
        } else if (getArguments().getString("which_list").equalsIgnoreCase("my_courses")) {
            filterButton.setVisibility(View.GONE);
            courseTypeSpinner.setVisibility(View.VISIBLE);
            String title = getArguments().getString("title");
            titleBar.setText(title);
            // The spinner takes the place of the title in this mode.
            titleBar.setVisibility(View.GONE);
            loadMyCourses("all", 1);
            pageNumber = 1;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    if (totalItemCount != 0 && myCoursesAdapter != null) {

                        if (lastScrollCount == totalItemCount) {
                            return;
                        }
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            lastScrollCount = totalItemCount;
                            pageNumber = pageNumber + 1;
                            loadingMore = true;
                            // This listener always pages "all", which matches the list loaded on
                            // entry.
                            loadMyCourses("all", pageNumber);
                        }
                    }
                }
            });
        } else if (getArguments().getString("which_list").equalsIgnoreCase("type_courses")) {
            filterButton.setVisibility(View.GONE);
            courseTypeSpinner.setVisibility(View.GONE);
            // type_courses sends its type in the sort-by position, with no category, price or
            // level. It does not set the title text from the arguments.
            courseGroupType = getArguments().getString("type");
            loadFilteredCourses("", "", "", courseGroupType, 1);
            pageNumber = 1;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    if (totalItemCount != 0 && courseAdapter != null) {

                        if (lastScrollCount == totalItemCount) {
                            return;
                        }
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            lastScrollCount = totalItemCount;
                            pageNumber = pageNumber + 1;
                            loadingMore = true;
                            loadFilteredCourses("", "", "", courseGroupType, pageNumber);
                        }
                    }
                }
            });
        } else if (getArguments().getString("which_list").equalsIgnoreCase("search")) {
            filterButton.setVisibility(View.GONE);
            courseTypeSpinner.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            // Search always shows this fixed English title.
            titleBar.setText("Search Courses");
            searchText = getArguments().getString("search_txt");
            searchCourses(searchText, 1);
            pageNumber = 1;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    if (totalItemCount != 0 && courseAdapter != null) {

                        if (lastScrollCount == totalItemCount) {
                            return;
                        }
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            lastScrollCount = totalItemCount;
                            pageNumber = pageNumber + 1;
                            loadingMore = true;
                            searchCourses(searchText, pageNumber);
                        }
                    }
                }
            });
        } else if (getArguments().getString("which_list").equalsIgnoreCase("courses")) {
            filterButton.setVisibility(View.VISIBLE);
            courseTypeSpinner.setVisibility(View.GONE);
            String title = getArguments().getString("title");
            titleBar.setText(title);
            // courses mode uses the COURSE action with the given type and keeps the filter button.
            // Applying a filter then switches the list to FILTER_COURSELIST.
            courseType = getArguments().getString("type");
            loadCourses(courseType, 1);
            pageNumber = 1;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    if (totalItemCount != 0 && courseAdapter != null) {

                        if (lastScrollCount == totalItemCount) {
                            return;
                        }
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            lastScrollCount = totalItemCount;
                            pageNumber = pageNumber + 1;
                            loadingMore = true;
                            loadCourses(courseType, pageNumber);
                        }
                    }
                }
            });
        } else if (getArguments().getString("which_list").equalsIgnoreCase("recommended")) {
            filterButton.setVisibility(View.GONE);
            courseTypeSpinner.setVisibility(View.GONE);
            String title = getArguments().getString("title");
            titleBar.setText(title);
            courseType = getArguments().getString("type");

            // Entries already held are converted with toCourse and shown without a request.
            // courseList is cleared first, so this replaces whatever list the shared field held.
            if (recommendedCourses != null && !recommendedCourses.isEmpty()) {
                courseList.clear();
                for (RecommendedCourse course : recommendedCourses) {
                    courseList.add(course.toCourse());
                }
                courseAdapter = new CourseListAdapter(getActivity(), courseList);
                listView.setAdapter(courseAdapter);
            } else {
                if (NetworkUtil.isNetworkAvailable()) {
                    // Without a network, nothing is requested, no message is shown, and the list
                    // stays as it was. No scroll listener is set in this mode, so the recommended
                    // list does not page.
                    new RecommendedCourses().execute(new RecommendedResponseHandler(this), rootLayout);
                }
            }
        }

        return rootView;
    }

    /**
     * Returns a random colour with every channel in 63..127, used behind cover images while they
     * load. It needs random, which is created in onCreate, so it must not run before onCreate.
     */
    public int randomTint() {
        // Each channel starts at 255, the white value. A random 0..255 is added and the sum is
        // divided by 4 with integer division: 255 + 0 gives 63, 255 + 1 gives 64, and 255 + 255
        // gives 127.
        int red = Color.red(Color.WHITE);
        int green = Color.green(Color.WHITE);
        int blue = Color.blue(Color.WHITE);

        red = (red + random.nextInt(256)) / 4;
        green = (green + random.nextInt(256)) / 4;
        blue = (blue + random.nextInt(256)) / 4;
        return Color.rgb(red, green, blue);
    }

    /**
     * Sets up the state that later calls read: prefs for the user id, the typeface for text views,
     * the display metrics, and the Random used for row tints. getActivity() must be attached when
     * this runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = App.getSession().getPreferences();
        // The font file must exist in the app's assets, because createFromAsset throws when the
        // asset is missing.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        random = new Random();
    }
}
