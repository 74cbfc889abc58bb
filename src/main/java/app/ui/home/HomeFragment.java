/*
 * Shows the home screen: an auto-scrolling banner and a grid of courses split into featured,
 * latest and most-viewed tabs. onCreateView builds the views, wires the three tab labels and
 * creates the loading dialog before calling loadCourses. loadCourses sends one FEAT_MOST_LATEST
 * request keyed by the session's user id and shows a modal dialog while it runs. It parses the
 * reply into three static course lists and a banner URL list, then shows the latest list in the
 * grid and the banners in the pager. Tab clicks restyle the labels and give the grid a new
 * CourseListAdapter over the matching static list. CourseDetailActivity and BuyPaidCourses are
 * given listeners that call loadCourses again.
 */
package app.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import app.common.AppConfig;
import app.model.Course;
import app.lms.client.model.HomeCourse;
import app.course.ActionApiRequest;
import app.course.ApiResponseListener;
import app.course.CourseRequestBase;
import app.course.ProgressListener;
import app.course.RefreshListener;

import common.util.ViewUtils;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.fenleto.expertplus.activity.BuyPaidCourses;
import com.fenleto.expertplus.activity.CourseDetailActivity;
import com.fenleto.expertplus.activity.EnrolledCourseDetailActivity;

import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Passed to each request as its rootView.
     */
    public CoordinatorLayout rootLayout;

    public RelativeLayout contentLayout;

    public Typeface typeface;
    public ArrayList<Course> items;
    public TextView featuredText, latestText, mostViewedText;
    public Dialog loadingDialog;
    public MaterialProgressBar loadingProgress;

    public GridView gridView;

    public AutoScrollViewPager bannerPager;

    public BannerPagerAdapter bannerAdapter;

    /**
     * Replaced by a new list on every successful load, so adapters built earlier keep their own
     * lists.
     */
    public ArrayList<String> bannerImageUrls = new ArrayList<>();
    public ArrayList<String> bannerTitles = new ArrayList<>();

    /**
     * Static, so the lists are shared by every HomeFragment instance. Each loadCourses call
     * replaces them with new empty lists, and each adapter keeps a reference to the list it was
     * built on.
     */
    public static ArrayList<HomeCourse> featuredCourses;
    public static ArrayList<HomeCourse> latestCourses;
    public static ArrayList<HomeCourse> mostViewedCourses;
    /**
     * Static like the course lists. The tabs reuse it when no activity is attached.
     */
    public static CourseListAdapter currentAdapter;
    public TextView noCoursesText;

    public CoordinatorLayout snackbarHost;
    public LinearLayout tabsLayout;
    public View tabsShadow;
    /**
     * Session preferences, read in loadCourses for the "user_id" sent with the request.
     */
    public SharedPreferences prefs;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        prefs = App.getSession().getPreferences();
        AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_in);

    }


    /**
     * Requires onCreateView to have run first, because it uses loadingDialog and the views found
     * there. It is also called again from the refresh listeners. Nothing is shown until the
     * network reply arrives.
     */
    public void loadCourses() {
        // These fresh lists are what the response handler fills. If the request fails, they stay
        // empty while the grid keeps the adapter it already had.
        featuredCourses = new ArrayList<HomeCourse>();
        latestCourses = new ArrayList<HomeCourse>();
        mostViewedCourses = new ArrayList<HomeCourse>();

        // The dialog's content is set again on every call, and loadingProgress is looked up from
        // the new content each time.
        loadingDialog.setContentView(R.layout.loader_layout);
        loadingProgress = (MaterialProgressBar) loadingDialog.findViewById(R.id.loading_progress);
        loadingProgress
                .setIndeterminateTintList(ColorStateList
                        .valueOf(AppConfig.primaryColor));

        loadingDialog.getWindow()
                .setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

        // Non-cancelable, so the user cannot close the dialog while loading. It goes away only
        // through hideProgress.
        loadingDialog.setCancelable(false);

        CourseRequestBase request = new ActionApiRequest("FEAT_MOST_LATEST", prefs.getString("user_id", ""));
        request.rootView = rootLayout;
        // Its showProgress and hideProgress show and close the modal dialog and its spinner
        // together.
        request.progressListener = new ProgressListener() {
            @Override
            public void showProgress() {
                loadingProgress.setVisibility(View.VISIBLE);
                loadingDialog.show();
            }

            @Override
            public void hideProgress() {
                loadingProgress.setVisibility(View.GONE);
                loadingDialog.dismiss();
            }
        };

        request.load(getActivity(), App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // Only a snackbar is shown on error. The lists, adapters and visibility are left
                // as they were.
                ViewUtils.showSnackbar(snackbarHost, App.getInstance().getResources().getString(R.string.pls_try));
            }

            @Override
            public void onResponse(String response) {

                // The content and all three tab labels become visible before parsing. A reply
                // whose status is not "true", or that fails to parse, still reveals the content
                // layout.
                contentLayout.setVisibility(View.VISIBLE);
                featuredText.setVisibility(View.VISIBLE);
                latestText.setVisibility(View.VISIBLE);
                mostViewedText.setVisibility(View.VISIBLE);
                try {
                    JSONObject jo = new JSONObject(response);

                    // The status is compared to "true" ignoring case. Any other value skips all
                    // list and adapter updates.
                    if (jo.getString("status").equalsIgnoreCase("true")) {
                        featuredCourses.clear();
                        latestCourses.clear();
                        mostViewedCourses.clear();
                        // New lists, so the pager's adapter keeps its own until it is replaced
                        // below.
                        bannerImageUrls = new ArrayList<>();
                        bannerTitles = new ArrayList<>();
                        items = new ArrayList<Course>();
                        String result = jo.getString("result");
                        // Reading "result" with getString and parsing it again accepts the field
                        // whether it is sent as a nested object or as JSON text.
                        JSONObject resultObj = new JSONObject(result);

                        String featuredArray = resultObj.getString("featured");
                        JSONArray featuredjsonArray = new JSONArray(featuredArray);
                        items.clear();
                        // An empty featured array hides its tab label. The latest and mostviewed
                        // arrays below are handled the same way.
                        if (featuredjsonArray.length() == 0) {
                            featuredText.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < featuredjsonArray.length(); i++) {
                            JSONObject featuredObj = featuredjsonArray.getJSONObject(i);

                            // Every field is read with getString, so one missing key throws
                            // JSONException. The rest of the parse is then abandoned, the lists
                            // stay partly filled and the adapters are not replaced.
                            String course_id = featuredObj.getString("course_id");
                            String course_name = featuredObj.getString("course_name");
                            String course_image = featuredObj.getString("course_image");
                            String rating = featuredObj.getString("rating");
                            String price = featuredObj.getString("price");
                            String author = featuredObj.getString("author");
                            String is_subscribed = featuredObj.getString("is_subscribed");
                            String is_wishlist = featuredObj.getString("is_wishlist");
                            String share_url = featuredObj.getString("share_url");

                            // The constructor arguments follow this order: id, name, image,
                            // rating, price, author, subscribed flag, wishlist flag, share URL.
                            featuredCourses.add(new HomeCourse(course_id, course_name, course_image, rating, price, author, is_subscribed, is_wishlist, share_url));
                        }


                        String latestArray = resultObj.getString("latest");
                        JSONArray latestJSONArray = new JSONArray(latestArray);
                        items.clear();
                        if (latestJSONArray.length() == 0) {
                            latestText.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < latestJSONArray.length(); i++) {
                            JSONObject latestObj = latestJSONArray.getJSONObject(i);

                            String course_id = latestObj.getString("course_id");
                            String course_name = latestObj.getString("course_name");
                            String course_image = latestObj.getString("course_image");
                            String rating = latestObj.getString("rating");
                            String price = latestObj.getString("price");
                            String author = latestObj.getString("author");
                            String is_subscribed = latestObj.getString("is_subscribed");
                            String is_wishlist = latestObj.getString("is_wishlist");
                            String share_url = latestObj.getString("share_url");

                            latestCourses.add(new HomeCourse(course_id, course_name, course_image, rating, price, author, is_subscribed, is_wishlist, share_url));
                        }


                        String mostViewedArray = resultObj.getString("mostviewed");
                        JSONArray mostViewedJSONArray = new JSONArray(mostViewedArray);
                        items.clear();
                        if (mostViewedJSONArray.length() == 0) {
                            mostViewedText.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < mostViewedJSONArray.length(); i++) {
                            JSONObject mostViewedObj = mostViewedJSONArray.getJSONObject(i);

                            String course_id = mostViewedObj.getString("course_id");
                            String course_name = mostViewedObj.getString("course_name");
                            String course_image = mostViewedObj.getString("course_image");
                            String rating = mostViewedObj.getString("rating");
                            String price = mostViewedObj.getString("price");
                            String author = mostViewedObj.getString("author");
                            String is_subscribed = mostViewedObj.getString("is_subscribed");
                            String is_wishlist = mostViewedObj.getString("is_wishlist");
                            String share_url = mostViewedObj.getString("share_url");

                            mostViewedCourses.add(new HomeCourse(course_id, course_name, course_image, rating, price, author, is_subscribed, is_wishlist, share_url));
                        }

                        String bannerimagearray = resultObj.getString("banner_image_url");
                        JSONArray bannerjsonarray = new JSONArray(bannerimagearray);
                        for (int i = 0; i < bannerjsonarray.length(); i++) {
                            JSONObject bannerObject = bannerjsonarray.getJSONObject(i);
                            // Only "banner_image" is taken from each entry. An empty title is
                            // added for each one so both banner lists keep the same length.
                            String banner_image = bannerObject.getString("banner_image");
                            bannerImageUrls.add(banner_image);
                            bannerTitles.add("");
                        }

                        // When getActivity() returns null, no adapters are built and the grid gets whatever
                        // currentAdapter already held, which may be null.
                        if (getActivity() != null) {
                            // The latest list becomes the grid's default after each load, matching
                            // the latest tab that onCreateView styles as selected.
                            currentAdapter = new CourseListAdapter(getActivity(), latestCourses, "latest");
                            bannerAdapter = new BannerPagerAdapter(getActivity(), bannerImageUrls, bannerTitles);
                            bannerPager.setAdapter(bannerAdapter);
                        }
                        gridView.setAdapter(currentAdapter);
                        // Only when all three arrays are empty are the tabs and their shadow
                        // hidden and the no-courses text shown. For example, featured 0, latest 3
                        // and mostviewed 0 still shows the tabs.
                        if ((featuredjsonArray.length() == 0) && (latestJSONArray.length() == 0) && (mostViewedJSONArray.length() == 0)) {
                            tabsShadow.setVisibility(View.GONE);
                            tabsLayout.setVisibility(View.GONE);
                            noCoursesText.setVisibility(View.VISIBLE);
                        } else {
                            tabsShadow.setVisibility(View.VISIBLE);
                            tabsLayout.setVisibility(View.VISIBLE);
                            noCoursesText.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {

                    // Parse errors are only printed. The dialog and views stay as the code above
                    // left them.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        rootLayout = (CoordinatorLayout) view.findViewById(R.id.root_layout);
        contentLayout = (RelativeLayout) view.findViewById(R.id.layout);
        // Hidden until a response arrives, because onResponse makes it visible.
        contentLayout.setVisibility(View.GONE);
        noCoursesText = (TextView) view.findViewById(R.id.no_courses_txt);
        tabsLayout = (LinearLayout) view.findViewById(R.id.relative);
        tabsShadow = view.findViewById(R.id.tabs_shadow);

        gridView = (GridView) view.findViewById(R.id.grid_view);
        featuredText = (TextView) view.findViewById(R.id.featured_course_text);
        latestText = (TextView) view.findViewById(R.id.latest_course_text);
        latestText.setBackgroundColor(AppConfig.primaryColor);
        mostViewedText = (TextView) view.findViewById(R.id.most_viewed_course_text);
        bannerPager = (AutoScrollViewPager) view.findViewById(R.id.pager);
        // The pager moves to the next banner every 4000 ms.
        bannerPager.setInterval(4000);
        bannerPager.startAutoScroll();
        bannerPager.setBorderAnimation(false);
        featuredText.setTypeface(typeface, Typeface.BOLD);
        latestText.setTypeface(typeface, Typeface.BOLD);
        mostViewedText.setTypeface(typeface, Typeface.BOLD);
        // These lines make latest the selected tab at start: primary-colored text with the line
        // drawable, while the other two labels get a transparent background.
        featuredText.setBackgroundResource(R.color.transparent);
        mostViewedText.setBackgroundResource(R.color.transparent);
        latestText.setBackground(getResources().getDrawable(R.drawable.line));

        latestText.setTextColor(AppConfig.primaryColor);
        try {
            // The dialog must exist before loadCourses runs, since loadCourses fills and
            // configures it. Any exception from either call is swallowed, so a failure here leaves
            // the content hidden with no message.
            loadingDialog = new Dialog(getActivity(), R.style.NewDialog);
            loadCourses();
        } catch (Exception e) {
        }


        // Each tab click colors its own label with the primary color and the line drawable, turns
        // the other two black and transparent, then builds an adapter over the matching static
        // list.
        latestText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                latestText.setTextColor(AppConfig.primaryColor);
                featuredText.setTextColor(Color.parseColor("#000000"));
                mostViewedText.setTextColor(Color.parseColor("#000000"));
                latestText.setBackgroundResource(R.drawable.line);
                mostViewedText.setBackgroundResource(R.color.transparent);
                featuredText.setBackgroundResource(R.color.transparent);
                // Without an attached activity no adapter is built, and the grid is given whatever
                // currentAdapter already held.
                if (getActivity() != null) {
                    currentAdapter = new CourseListAdapter(getActivity(), latestCourses, "latest");
                }
                gridView.setAdapter(currentAdapter);
            }

        });

        mostViewedText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                latestText.setTextColor(Color.parseColor("#000000"));
                featuredText.setTextColor(Color.parseColor("#000000"));
                mostViewedText.setTextColor(AppConfig.primaryColor);
                mostViewedText.setBackgroundResource(R.drawable.line);
                featuredText.setBackgroundResource(R.color.transparent);
                latestText.setBackgroundResource(R.color.transparent);
                if (getActivity() != null) {
                    currentAdapter = new CourseListAdapter(getActivity(), mostViewedCourses, "most_viewed");
                }
                gridView.setAdapter(currentAdapter);
            }

        });

        featuredText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                latestText.setTextColor(Color.parseColor("#000000"));
                featuredText.setTextColor(AppConfig.primaryColor);
                mostViewedText.setTextColor(Color.parseColor("#000000"));
                featuredText.setBackgroundResource(R.drawable.line);
                mostViewedText.setBackgroundResource(R.color.transparent);
                latestText.setBackgroundResource(R.color.transparent);
                if (getActivity() != null) {
                    currentAdapter = new CourseListAdapter(getActivity(), featuredCourses, "featured");
                }
                gridView.setAdapter(currentAdapter);
            }

        });


        // Let the detail and purchase screens trigger a reload of the lists.
        CourseDetailActivity.refreshListener = new RefreshListener() {
            @Override
            public void onRefresh() {
                loadCourses();
            }
        };
        BuyPaidCourses.refreshListener = new RefreshListener() {
            @Override
            public void onRefresh() {
                loadCourses();
            }
        };
        return view;
    }


    /**
     * Binds a list of HomeCourse to the grid. pageName names the tab ("latest", "most_viewed" or
     * "featured") and is sent on as "page_course" when an unsubscribed course is opened.
     */
    public class CourseListAdapter extends BaseAdapter {

        public ArrayList<HomeCourse> courses;
        public LayoutInflater inflater;
        /**
         * One field shared by all rows and reassigned on each getView call. The holder that
         * belongs to a row is the one stored in its tag.
         */
        public ViewHolder holder;
        public String pageName;

        public class ViewHolder {
            public ImageView imageView;
            public TextView priceText;
            public TextView titleText;
            public RelativeLayout itemLayout;
        }

        public CourseListAdapter(Context context, ArrayList<HomeCourse> courses, String pageName) {
            this.inflater = LayoutInflater.from(context);
            this.courses = courses;
            this.pageName = pageName;
        }

        @Override
        public int getCount() {
            // Counts the list it was built on, which is the static list that was current at
            // construction.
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

        @Override
        public View getView(final int position, View view, ViewGroup container) {

            // Only a newly inflated row looks up its views and styles them. A recycled row gets
            // the holder cached in its tag.
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_sample_new, container, false);
                holder = new ViewHolder();

                holder.priceText = (TextView) view.findViewById(R.id.original_price);
                holder.imageView = (ImageView) view.findViewById(R.id.course_cover_image);
                holder.titleText = (TextView) view.findViewById(R.id.course_title);
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);


                holder.titleText.setTypeface(typeface, Typeface.BOLD);
                holder.priceText.setTypeface(typeface);
                ((GradientDrawable) holder.priceText.getBackground()).setColor(AppConfig.primaryColor);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.titleText.setText(courses.get(position).courseName);

            // Only the exact strings "0" and "0.00" count as free. For example, "49.99" becomes
            // the currency symbol, a space and "49.99", and "0.0" also falls to that branch.
            if (courses.get(position).price.equalsIgnoreCase("0") || courses.get(position).price.equalsIgnoreCase("0.00")) {
                holder.priceText.setText(R.string.free_txt);
            } else {
                holder.priceText.setText(AppConfig.currencySymbol + " " + courses.get(position).price);
            }
            // The image is scaled to fit the view with no placeholder. The callback's empty
            // methods ignore both success and failure.
            RequestCreator requestCreator = App.getImageLoader()
                    .load(courses.get(position).courseImage);
            requestCreator.noPlaceholder();
            requestCreator.fit();
            requestCreator
                    .into(holder.imageView, new Callback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception error) {

                        }
                    });

            // The listener is set again on every bind, so a recycled row opens the course now at
            // this position rather than the one it showed before.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // isSubscribed equal to "1", ignoring case, opens the enrolled course screen.
                    // Otherwise the course detail screen opens and also gets the position and the
                    // tab name.
                    if (courses.get(position).isSubscribed.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(getActivity(), EnrolledCourseDetailActivity.class);
                        intent.putExtra("course_id", courses.get(position).courseId);
                        intent.putExtra("course_name", courses.get(position).courseName);
                        intent.putExtra("course_image", courses.get(position).courseImage);
                        intent.putExtra("course_author", courses.get(position).author);
                        intent.putExtra("is_wishlisted", courses.get(position).isWishlist);
                        intent.putExtra("share_url", courses.get(position).shareUrl);
                        intent.putExtra("price", courses.get(position).price);

                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                        intent.putExtra("course_id", courses.get(position).courseId);
                        intent.putExtra("course_name", courses.get(position).courseName);
                        intent.putExtra("course_image", courses.get(position).courseImage);
                        intent.putExtra("course_author", courses.get(position).author);
                        intent.putExtra("is_wishlisted", courses.get(position).isWishlist);
                        intent.putExtra("share_url", courses.get(position).shareUrl);
                        intent.putExtra("price", courses.get(position).price);
                        intent.putExtra("pos", position);
                        intent.putExtra("page_course", pageName);

                        startActivity(intent);
                    }
                    // Applied after either startActivity, so both screens open with the push-up
                    // animation.
                    getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
            });


            return view;
        }

    }

    /**
     * The bannerTitles argument is not stored, so only the URLs drive the pages. imageUrls is the
     * list the fragment held when the adapter was built; each load fills a new one.
     */
    public class BannerPagerAdapter extends PagerAdapter {

        public Context context;
        public ArrayList<String> imageUrls;

        public LayoutInflater inflater;

        public BannerPagerAdapter(Context context, ArrayList<String> imageUrls, ArrayList<String> bannerTitles) {
            this.context = context;
            this.imageUrls = imageUrls;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the inflated pager_item root, so that root must be a
            // LinearLayout for this cast to succeed.
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getCount() {
            // One page per URL. For example, three banner entries in the reply give three pages.
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without attaching, then added to the container by the explicit addView
            // below.
            View viewLayout = inflater.inflate(R.layout.pager_item, container, false);
            RelativeLayout headerLayout = (RelativeLayout) viewLayout.findViewById(R.id.imageView);

            ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.slider_bg);
            App.getImageLoader()
                    .load(imageUrls.get(position)).into(imgDisplay, null);


            container.addView(viewLayout);
            // Banner taps are not handled.
            imgDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return viewLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check
            // matches a page to its view.
            return view == object;
        }

    }
}
