/*
 * Fills a home screen with four horizontal course rows and a recommended list, all from one
 * "TRENDING" action request. onCreate loads the font and preferences. onCreateView then binds the
 * views, themes the "view all" buttons, builds a loader dialog that cannot be cancelled, wires
 * each "view all" ripple to open a CourseListFragment, sets static refresh callbacks on two
 * activities and starts the first load. loadTrending parses the response, clears the row
 * containers and adds one card per course through createCourseView; the cover images go through
 * RoundedTransform. Each card opens one of two detail activities, chosen by the course's enrolled
 * status.
 */
package app.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.atlas.android.R;
import com.balysv.materialripple.MaterialRippleLayout;
import com.fenleto.expertplus.App;
import com.fenleto.expertplus.activity.BuyPaidCourses;
import com.fenleto.expertplus.activity.CourseDetailActivity;
import com.fenleto.expertplus.activity.EnrolledCourseDetailActivity;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.RecommendedAdapter;
import app.common.AppConfig;
import app.course.ActionApiRequest;
import app.course.ApiResponseListener;
import app.course.CourseRequestBase;
import app.course.ProgressListener;
import app.course.RefreshListener;
import app.model.Course;
import app.model.ItemClickListener;
import app.model.RecommendedCourse;
import com.android.volley.VolleyError;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import common.util.ViewUtils;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Views found in onCreateView are kept as public fields; courseItemLayout, originalPrice,
 * courseCoverImage, courseTitle, courseAuthor and courseRating are overwritten by every
 * createCourseView call, so they point at the last card built.
 */
public class TrendingFragment extends Fragment {
    public CoordinatorLayout trendingRoot;
    public MaterialProgressBar progressBar;
    public View noDataView;
    public RecommendedAdapter recommendedAdapter;
    /**
     * The same instance goes to the adapter and, on the recommended click, to CourseListFragment;
     * loadTrending refills it in place with clear and addAll rather than replacing it.
     */
    public List<RecommendedCourse> recommendedItems;
    public RecyclerView recommendedRecycler;
    public View recommendedLayout;
    public LinearLayoutManager recommendedLayoutManager;
    public Typeface openSansTypeface;
    public ScrollView scrollRoot;
    public RelativeLayout rootLayout;
    public HorizontalScrollView trendingScroll, staffScroll, newScroll, digitalScroll;
    public LinearLayout trendingContainer, newContainer, staffContainer, digitalContainer;
    public RelativeLayout courseItemLayout,
            trendingLayout, newLayout, digitalLayout, staffLayout;
    public TextView trendingHeader, newHeader, staffHeader, digitalHeader, noCoursesText, originalPrice,
            courseTitle, courseAuthor, trendingViewAll, staffViewAll, newViewAll, digitalViewAll, recommendedViewAll;
    public TextView recommendedTitle;
    public ImageView courseCoverImage;
    public SimpleRatingBar courseRating;
    public SharedPreferences prefs;
    public MaterialRippleLayout trendingRipple, newRipple, staffRipple, digitalRipple, recommendedRipple;
    /**
     * Threshold for each row's "view all" ripple: with 4, a row of 5 courses shows it and a row of
     * 4 hides it, while the recommended row uses >= so 4 items already show it.
     */
    public int maxVisibleItems = 4;
    /**
     * Replaced with a new CourseListFragment on every "view all" click.
     */
    public Fragment detailFragment;
    /**
     * Built in onCreateView; loadTrending shows and dismisses it only when isRefreshing is false.
     */
    public Dialog loaderDialog;
    /**
     * Set in onAttach and cleared in onDetach; loadTrending passes it to request.load.
     */
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A load started after this point passes a null context to request.load.
        this.context = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity from getActivity() must be available here, since its assets supply the font.
        openSansTypeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        // loadTrending reads "user_id" from these preferences, with "" as the default.
        prefs = App.getSession().getPreferences();
    }

    @SuppressWarnings({"NullableProblems"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.trending_fragment, container, false);
        scrollRoot = (ScrollView) view.findViewById(R.id.scroll_root);
        OverScrollDecoratorHelper.setUpOverScroll(scrollRoot);
        trendingRoot = (CoordinatorLayout) view.findViewById(R.id.trending_root);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
        noCoursesText = (TextView) view.findViewById(R.id.no_courses_txt);
        // Content stays hidden on a white background until the first response passes isAdded,
        // which shows rootLayout and switches the background to grey.
        rootLayout.setVisibility(View.GONE);
        scrollRoot.setBackgroundColor(Color.WHITE);
        trendingScroll = (HorizontalScrollView) view.findViewById(R.id.trending_hs_scroll);
        trendingContainer = (LinearLayout) view.findViewById(R.id.trending_linear);
        OverScrollDecoratorHelper.setUpOverScroll(trendingScroll);
        staffScroll = (HorizontalScrollView) view.findViewById(R.id.staff_viewed_hs_scroll);
        staffContainer = (LinearLayout) view.findViewById(R.id.staff_viewed_linear);
        recommendedLayout = view.findViewById(R.id.layoutRecommended);
        // Visibility of the recommended section is decided once per view creation; loadTrending
        // still refills the list when the section is hidden.
        recommendedLayout.setVisibility(App.getSession().isRecommendedEnabled() ? View.VISIBLE : View.GONE);
        OverScrollDecoratorHelper.setUpOverScroll(staffScroll);
        newScroll = (HorizontalScrollView) view.findViewById(R.id.new_hs_scroll);
        newContainer = (LinearLayout) view.findViewById(R.id.new_linear);
        OverScrollDecoratorHelper.setUpOverScroll(newScroll);
        digitalScroll = (HorizontalScrollView) view.findViewById(R.id.digital_viewed_hs_scroll);
        digitalContainer = (LinearLayout) view.findViewById(R.id.digital_viewed_linear);
        OverScrollDecoratorHelper.setUpOverScroll(digitalScroll);
        trendingLayout = (RelativeLayout) view.findViewById(R.id.trending_layout);
        newLayout = (RelativeLayout) view.findViewById(R.id.new_layout);
        digitalLayout = (RelativeLayout) view.findViewById(R.id.digital_viewed_layout);
        staffLayout = (RelativeLayout) view.findViewById(R.id.staff_viewed_layout);
        trendingHeader = (TextView) view.findViewById(R.id.trending_course_text);
        newHeader = (TextView) view.findViewById(R.id.new_course_text);
        staffHeader = (TextView) view.findViewById(R.id.staff_viewed_course_text);
        recommendedTitle = (TextView) view.findViewById(R.id.txtTitleRecommended);
        digitalHeader = (TextView) view.findViewById(R.id.digital_viewed_course_text);
        trendingViewAll = (TextView) view.findViewById(R.id.trending_view_all);
        newViewAll = (TextView) view.findViewById(R.id.new_view_all);
        staffViewAll = (TextView) view.findViewById(R.id.staff_viewed_view_all);
        recommendedViewAll = (TextView) view.findViewById(R.id.recommendedViewAll);
        digitalViewAll = (TextView) view.findViewById(R.id.digital_viewed_view_all);
        // The list must exist before the adapter is built, since the adapter is constructed
        // on this same instance.
        recommendedItems = new ArrayList<>();
        noDataView = view.findViewById(R.id.txtNoData);
        progressBar = (MaterialProgressBar) view.findViewById(R.id.progress);
        // noDataView is null-checked here and in setNoDataVisible, so a layout without txtNoData
        // still works.
        if (noDataView != null) noDataView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        recommendedRecycler = (RecyclerView) view.findViewById(R.id.recyclerRecommended);

        recommendedLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recommendedAdapter = new RecommendedAdapter(recommendedItems);

        // Each "view all" background must be a GradientDrawable, or the cast throws
        // ClassCastException; both the 1 px stroke and the fill take the theme colour.
        GradientDrawable trendingViewAllBackground = (GradientDrawable) trendingViewAll.getBackground();
        trendingViewAllBackground.setStroke(1, AppConfig.themeColor);
        trendingViewAllBackground.setColor(AppConfig.themeColor);
        GradientDrawable newViewAllBackground = (GradientDrawable) newViewAll.getBackground();
        newViewAllBackground.setStroke(1, AppConfig.themeColor);
        newViewAllBackground.setColor(AppConfig.themeColor);
        GradientDrawable staffViewAllBackground = (GradientDrawable) staffViewAll.getBackground();
        staffViewAllBackground.setStroke(1, AppConfig.themeColor);
        staffViewAllBackground.setColor(AppConfig.themeColor);
        GradientDrawable digitalViewAllBackground = (GradientDrawable) digitalViewAll.getBackground();
        digitalViewAllBackground.setStroke(1, AppConfig.themeColor);
        digitalViewAllBackground.setColor(AppConfig.themeColor);
        GradientDrawable recommendedViewAllBackground = (GradientDrawable) recommendedViewAll.getBackground();
        recommendedViewAllBackground.setStroke(1, AppConfig.themeColor);
        recommendedViewAllBackground.setColor(AppConfig.themeColor);
        trendingRipple = (MaterialRippleLayout) view.findViewById(R.id.trending_ripple);
        newRipple = (MaterialRippleLayout) view.findViewById(R.id.new_ripple);
        staffRipple = (MaterialRippleLayout) view.findViewById(R.id.staff_viewed_ripple);
        digitalRipple = (MaterialRippleLayout) view.findViewById(R.id.digital_viewed_ripple);
        recommendedRipple = (MaterialRippleLayout) view.findViewById(R.id.recommended_ripple);
        trendingRipple.setBackgroundColor(AppConfig.themeColor);
        newRipple.setBackgroundColor(AppConfig.themeColor);
        digitalRipple.setBackgroundColor(AppConfig.themeColor);
        staffRipple.setBackgroundColor(AppConfig.themeColor);
        recommendedRipple.setBackgroundColor(AppConfig.themeColor);
        trendingHeader.setTypeface(openSansTypeface, Typeface.BOLD);
        newHeader.setTypeface(openSansTypeface, Typeface.BOLD);
        staffHeader.setTypeface(openSansTypeface, Typeface.BOLD);
        recommendedTitle.setTypeface(openSansTypeface, Typeface.BOLD);
        digitalHeader.setTypeface(openSansTypeface, Typeface.BOLD);
        digitalViewAll.setTypeface(openSansTypeface);
        trendingViewAll.setTypeface(openSansTypeface);
        newViewAll.setTypeface(openSansTypeface);
        staffViewAll.setTypeface(openSansTypeface);
        noCoursesText.setTypeface(openSansTypeface);
        recommendedViewAll.setTypeface(openSansTypeface);

        // The translucent full-screen theme is narrowed below to a centred wrap-content window, so
        // only the spinner shows.
        loaderDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loaderDialog.setContentView(R.layout.loader_layout);
        MaterialProgressBar materialProgressBar = loaderDialog.findViewById(R.id.loading_progress);
        // setIndeterminateTintList exists only from API 21, so older devices keep the default
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            materialProgressBar.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.themeColor));
        materialProgressBar.setVisibility(View.VISIBLE);
        Window window = loaderDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // The back button cannot close the loader; only the progress listener's onFinish in
        // loadTrending dismisses it.
        loaderDialog.setCancelable(false);
        // The adapter passes the clicked model as Object; it is cast to RecommendedCourse, which
        // builds its own detail intent.
        recommendedAdapter.onItemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(Object model, int viewType, Object[] extras) {
                RecommendedCourse item = (RecommendedCourse) model;
                startActivity(item.getDetailIntent(getActivity()));
            }
        };
        recommendedRecycler.setLayoutManager(recommendedLayoutManager);
        recommendedRecycler.setHasFixedSize(true);
        // Nested scrolling is turned off so the outer ScrollView keeps vertical scrolling while
        // this list scrolls sideways.
        recommendedRecycler.setNestedScrollingEnabled(false);
        recommendedRecycler.setAdapter(recommendedAdapter);
        // The first load passes isRefreshing false, so the loader dialog covers the screen until
        // the request finishes.
        loadTrending(false);

        // Each "view all" handler passes "type", "which_list" and "title" arguments, swaps the
        // fragment in container_body and adds the swap to the back stack, so Back returns to this
        // screen.
        trendingRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "trending");
                bundle.putString("which_list", "courses");
                bundle.putString("title", getResources().getString(R.string.trending));
                detailFragment = new CourseListFragment();
                detailFragment.setArguments(bundle);
                if (detailFragment != null) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.replace(R.id.container_body, detailFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        // Same pattern, with type "staff_picks".
        staffRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "staff_picks");
                bundle.putString("which_list", "courses");
                bundle.putString("title", getResources().getString(R.string.staff_picks));
                detailFragment = new CourseListFragment();
                detailFragment.setArguments(bundle);
                if (detailFragment != null) {
                    if (getActivity() != null) {
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fragmentTransaction.replace(R.id.container_body, detailFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            }
        });

        // Unlike the other rows, this one uses "recommended" for which_list and hands
        // CourseListFragment the already loaded recommendedItems instance.
        recommendedRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "recommended");
                bundle.putString("which_list", "recommended");
                bundle.putString("title", getResources().getString(R.string.str_recommended_courses));
                CourseListFragment courseListFragment = new CourseListFragment();
                courseListFragment.recommendedCourses = recommendedItems;
                detailFragment = courseListFragment;
                detailFragment.setArguments(bundle);
                if (detailFragment != null) {
                    if (getActivity() != null) {
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fragmentTransaction.replace(R.id.container_body, detailFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            }
        });

        // Same pattern, with type "digital_marketing".
        digitalRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "digital_marketing");
                bundle.putString("which_list", "courses");
                bundle.putString("title", getResources().getString(R.string.digi_marketing));
                detailFragment = new CourseListFragment();
                detailFragment.setArguments(bundle);
                if (detailFragment != null) {
                    if (getActivity() != null) {
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fragmentTransaction.replace(R.id.container_body, detailFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            }
        });

        // Same pattern, with type "note_worthy" for the new-courses row.
        newRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "note_worthy");
                bundle.putString("which_list", "courses");
                bundle.putString("title", getResources().getString(R.string.new_noteworthy));
                detailFragment = new CourseListFragment();
                detailFragment.setArguments(bundle);
                if (detailFragment != null) {
                    if (getActivity() != null) {
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fragmentTransaction.replace(R.id.container_body, detailFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            }
        });

        // The static refreshListener fields on CourseDetailActivity and BuyPaidCourses are
        // replaced each time this view is created; their onRefresh reloads with the loader dialog
        // shown.
        CourseDetailActivity.refreshListener = new RefreshListener() {
            @Override
            public void onRefresh() {
                loadTrending(false);
            }
        };

        BuyPaidCourses.refreshListener = new RefreshListener() {
            @Override
            public void onRefresh() {
                loadTrending(false);
            }
        };

        return view;
    }

    /**
     * Requests the home data once; isRefreshing true skips the loader dialog, and the response
     * handler rebuilds every row from scratch.
     */
    public void loadTrending(final boolean isRefreshing) {
        // The request always uses action "TRENDING" and the stored user id, or "" when none is
        // stored.
        CourseRequestBase request = new ActionApiRequest("TRENDING", prefs.getString("user_id", ""));
        request.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                if (!isRefreshing)
                    loaderDialog.show();
            }

            @Override
            public void onFinish() {
                if (!isRefreshing)
                    loaderDialog.dismiss();
            }
        };
        request.rootView = trendingRoot;
        // context is set in onAttach and cleared in onDetach, so it is non-null only between those two
        // calls.
        request.load(context, App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                // A response that arrives after the fragment is removed is ignored, so no detached
                // views are touched.
                if (isAdded()) {
                    // All headers and ripples are revealed first; the per-row checks below then
                    // hide or narrow them.
                    scrollRoot.setBackgroundColor(Color.parseColor("#f5f5f5"));
                    rootLayout.setVisibility(View.VISIBLE);
                    trendingHeader.setVisibility(View.VISIBLE);
                    newHeader.setVisibility(View.VISIBLE);
                    staffHeader.setVisibility(View.VISIBLE);
                    digitalHeader.setVisibility(View.VISIBLE);
                    trendingRipple.setVisibility(View.VISIBLE);
                    staffRipple.setVisibility(View.VISIBLE);
                    newRipple.setVisibility(View.VISIBLE);
                    digitalRipple.setVisibility(View.VISIBLE);

                    try {
                        JSONObject jObj = new JSONObject(response);
                        // Anything other than a status of "true" (any case) leaves the rows as
                        // they were, with headers already shown.
                        if (jObj.getString("status").equalsIgnoreCase("true")) {
                            JSONObject object = new JSONObject(jObj.getString("result"));
                            // The "trending", "news", "staff_picks" and "digital" keys of result
                            // are each parsed as an array; a missing key throws JSONException,
                            // which is caught below and stops the rows after it.
                            JSONArray trendingArray = new JSONArray(object.getString("trending"));

                            // Row rule, traced: 0 courses hides the whole row; 1 to 4 shows the
                            // row with the ripple INVISIBLE, still taking space; 5 or more shows
                            // the ripple.
                            if (trendingArray.length() == 0) {
                                trendingLayout.setVisibility(View.GONE);
                            } else {
                                trendingLayout.setVisibility(View.VISIBLE);
                                if (trendingArray.length() > maxVisibleItems)
                                    trendingRipple.setVisibility(View.VISIBLE);
                                else trendingRipple.setVisibility(View.INVISIBLE);
                            }

                            // All four containers are cleared once the trending array has parsed,
                            // so a reload does not add duplicate cards; if a later key fails, its
                            // row stays empty.
                            trendingContainer.removeAllViews();
                            newContainer.removeAllViews();
                            staffContainer.removeAllViews();
                            digitalContainer.removeAllViews();

                            for (int i = 0; i < trendingArray.length(); i++) {
                                // Course.fromJson turns each array element into a Course, and
                                // createCourseView then inflates its card.
                                Course c = Course.fromJson(trendingArray.getJSONObject(i));
                                trendingContainer.addView(createCourseView(c));
                            }

                            JSONArray newArray = new JSONArray(object.getString("news"));

                            if (newArray.length() == 0) {
                                newLayout.setVisibility(View.GONE);
                            } else {
                                newLayout.setVisibility(View.VISIBLE);
                                if (newArray.length() > maxVisibleItems)
                                    newRipple.setVisibility(View.VISIBLE);
                                else newRipple.setVisibility(View.INVISIBLE);
                            }
                            for (int i = 0; i < newArray.length(); i++) {
                                Course c = Course.fromJson(newArray.getJSONObject(i));
                                newContainer.addView(createCourseView(c));
                            }

                            JSONArray staffArray = new JSONArray(object.getString("staff_picks"));
                            if (staffArray.length() == 0) {
                                staffLayout.setVisibility(View.GONE);

                            } else {
                                staffLayout.setVisibility(View.VISIBLE);
                                if (staffArray.length() > maxVisibleItems)
                                    staffRipple.setVisibility(View.VISIBLE);
                                else staffRipple.setVisibility(View.INVISIBLE);
                            }

                            for (int i = 0; i < staffArray.length(); i++) {
                                JSONObject dataCourse = staffArray.getJSONObject(i);
                                Course c = Course.fromJson(dataCourse);

                                staffContainer.addView(createCourseView(c));

                            }

                            JSONArray digitalArray = new JSONArray(object.getString("digital"));

                            if (digitalArray.length() == 0) {
                                digitalLayout.setVisibility(View.GONE);
                            } else {
                                digitalLayout.setVisibility(View.VISIBLE);
                                if (digitalArray.length() > maxVisibleItems)
                                    digitalRipple.setVisibility(View.VISIBLE);
                                else digitalRipple.setVisibility(View.INVISIBLE);
                            }

                            for (int i = 0; i < digitalArray.length(); i++) {
                                JSONObject dataCourse = digitalArray.getJSONObject(i);
                                Course c = Course.fromJson(dataCourse);
                                digitalContainer.addView(createCourseView(c));

                            }

                            // "recommend" is read from the top-level object, not from result; when
                            // it is absent, the list, the ripple and the no-data view keep their
                            // previous state.
                            if (jObj.has("recommend")) {
                                List<RecommendedCourse> recommendedCourses = RecommendedCourse.fromJsonArray(jObj.getJSONArray("recommend"));
                                recommendedItems.clear();
                                recommendedItems.addAll(recommendedCourses);
                                // Here the ripple is GONE rather than INVISIBLE, so its space is
                                // released when fewer than maxVisibleItems courses arrive.
                                recommendedRipple.setVisibility(recommendedCourses.size() >= maxVisibleItems ? View.VISIBLE : View.GONE);
                                recommendedAdapter.notifyDataSetChanged();
                                setNoDataVisible(recommendedCourses.isEmpty());
                            }


                            // The "no courses" text depends only on the four rows; recommended
                            // items do not count.
                            if (trendingArray.length() == 0 && newArray.length() == 0 && staffArray.length() == 0 && digitalArray.length() == 0) {
                                noCoursesText.setVisibility(View.VISIBLE);
                            } else {
                                noCoursesText.setVisibility(View.GONE);
                            }

                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged; views keep whatever state was reached
                        // before the exception.
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onError(VolleyError error) {
                // Any request error shows the generic retry message in a snackbar on trendingRoot
                // and leaves the rows unchanged.
                ViewUtils.showSnackbar(trendingRoot, App.getInstance().getResources().getString(R.string.pls_try));
            }
        });
    }

    /**
     * Builds one course card with a click handler; it returns null when no activity is attached.
     * The course fields are copied into finals so the click listener can capture them.
     */
    public final View createCourseView(final Course c) {
        final String name, price, rating, enrolledStatus;
        final String courseId, authorName, imageUrl, wishlistStatus;
        final String shareUrl;
        name = c.getName();
        authorName = c.getAuthor();
        price = c.getPrice();
        imageUrl = c.getImage();
        courseId = c.getId();
        rating = c.getRating();
        // A null enrolledStatus becomes "" so the equalsIgnoreCase check in the click handler
        // works; price gets no such default and must be non-null for the free check below.
        enrolledStatus = c.enrolledStatus == null ? "" : c.enrolledStatus;
        wishlistStatus = c.getIsWishlisted();
        shareUrl = c.getShareUrl();
        View convertView = null;
        // When getActivity() returns null, no view is inflated and this method returns null.
        if (getActivity() != null) {
            // Inflating with a null parent means the layout_ attributes on the item root are not
            // turned into LayoutParams; the container supplies defaults when the card is added.
            convertView = ((LayoutInflater) App.getInstance().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.horizontal_course_item, null);
            courseItemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);

            originalPrice = (TextView) convertView.findViewById(R.id.original_price);
            courseCoverImage = (ImageView) convertView.findViewById(R.id.course_cover_image);
            courseTitle = (TextView) convertView.findViewById(R.id.course_title);
            courseAuthor = (TextView) convertView.findViewById(R.id.course_author);
            courseRating = (SimpleRatingBar) convertView.findViewById(R.id.course_rating);
            final TextView categoryText = convertView.findViewById(R.id.txtCategory);
            courseTitle.setTypeface(openSansTypeface, Typeface.BOLD);
            courseAuthor.setTypeface(openSansTypeface);
            originalPrice.setTypeface(openSansTypeface);
            categoryText.setTypeface(openSansTypeface);
            courseTitle.setText(name);
            courseAuthor.setText(authorName);
            // Only the exact strings "0" and "0.00" count as free: "0.0" would show the currency
            // symbol, a space and "0.0", and "19.99" shows the symbol, a space and "19.99".
            if (price.equalsIgnoreCase("0") || price.equalsIgnoreCase("0.00")) {
                originalPrice.setText(R.string.free_txt);
            } else {
                originalPrice.setText(AppConfig.currencySymbol + " " + price);
            }

            try {
                String category = c.category;
                // A null category shows as empty text, and other values are trimmed first.
                categoryText.setText(category != null ? category.trim() : "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A null or non-numeric rating throws inside parseFloat; the exception is
                // swallowed, so the bar keeps its default value.
                courseRating.setRating(Float.parseFloat(rating));
            } catch (Exception e) {

            }

            RequestCreator imageRequest = App.getImageLoader().load(imageUrl);
            // Covers load asynchronously through the app's image loader, rounded with radius 12
            // and margin 0.
            imageRequest.transform(new RoundedTransform(12, 0));
            imageRequest.into(courseCoverImage);

            courseItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    // Enrolled status "1" (any case) opens the enrolled detail screen without a
                    // price; any other value opens the purchase detail screen with price and
                    // page_course "trending".
                    if (enrolledStatus.equalsIgnoreCase("1")) {
                        intent = new Intent(getActivity(), EnrolledCourseDetailActivity.class);
                        intent.putExtra("course_id", courseId);
                        intent.putExtra("is_wishlisted", wishlistStatus);
                        intent.putExtra("course_name", name);
                        intent.putExtra("course_author", authorName);
                        intent.putExtra("course_image", imageUrl);
                        intent.putExtra("share_url", shareUrl);

                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), CourseDetailActivity.class);
                        intent.putExtra("course_id", courseId);
                        intent.putExtra("is_wishlisted", wishlistStatus);
                        intent.putExtra("course_name", name);
                        intent.putExtra("course_author", authorName);
                        intent.putExtra("course_image", imageUrl);
                        intent.putExtra("share_url", shareUrl);
                        intent.putExtra("price", price);
                        intent.putExtra("page_course", "trending");

                        startActivity(intent);
                    }

                    // Called right after startActivity, so the push-up animations apply to the
                    // transition just started.
                    getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
            });
        }
        return convertView;
    }

    /**
     * Rounds only the top corners: a square rectangle fills the lower half, then a rounded
     * rectangle fills the whole area, and their union leaves the bottom corners square. Example:
     * for a 200x100 source, the rect covers y 50 to 100, so both bottom corners are filled, while
     * the top corners are cut on a radius of 12.
     */
    public class RoundedTransform implements Transformation {
        public final int radius;
        public final int margin;

        public RoundedTransform(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The CLAMP bitmap shader paints the source's own pixels at the same coordinates, so
            // each shape drawn with this paint reveals that part of the image.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            // A new ARGB_8888 bitmap of the same size starts fully transparent, so the cut-off
            // corners come out transparent.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Rect rect = new Rect(0, source.getHeight() / 2, source.getWidth(), source.getHeight());
            canvas.drawRect(rect, paint);

            // The margin insets only the rounded rectangle; the lower-half rect still reaches the
            // edges, so with margin above 0 the inset shows only along the top half.
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

            // Picasso's Transformation contract requires recycling the source when a different
            // bitmap is returned; output is always a new bitmap here.
            if (source != output) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            // Picasso uses this key to cache transformed images, so each radius and margin pair
            // gets its own cache entry.
            return "rounded(radius=" + radius + ", margin=" + margin + ")";
        }
    }

    /**
     * Does nothing when the layout has no txtNoData view.
     */
    public final void setNoDataVisible(boolean noDataVisible) {
        if (noDataView != null) {
            noDataView.setVisibility(noDataVisible ? View.VISIBLE : View.GONE);
        }
    }
}
