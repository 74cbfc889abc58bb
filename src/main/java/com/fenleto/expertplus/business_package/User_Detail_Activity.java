/*
 * Shows one business user's profile and a paged list of the courses assigned to them, and lets the
 * viewer assign another course, edit the user or delete them. onCreate binds views and listeners.
 * onResume then empties the course list and requests page 0 and the profile, while the scroll
 * listener requests later pages. showCourseDialog opens a popup that loadPopupCourses fills from
 * the server, and assignCourse posts the chosen course and reloads the list from page 0. All
 * course-list and delete calls share one lazily created request queue, and a successful delete
 * edits User_List_Activity's static list and views directly before this screen closes.
 */
package com.fenleto.expertplus.business_package;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.getbase.floatingactionbutton.FloatingActionButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.RequestCreator;
import app.common.AppConfig;
import app.common.base.util.EndlessScrollListener;
import app.model.CourseItem;
import app.common.base.models.PopupCourse;
import app.common.base.listeners.CourseClickListener;
import app.user.UserDetailErrorListener;
import app.user.UserDetailResponseListener;
import app.common.base.listeners.UserDetailRetryPolicy;
import common.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_Detail_Activity extends AppCompatActivity {

    public Toolbar toolbar;
    public SharedPreferences prefs;
    public RequestQueue requestQueue;
    public ImageView backBtn;
    public TextView assignedGroupsTxt;
    public FloatingActionButton assignCourseBtn;
    public AssignedCourseAdapter assignedCourseAdapter;
    public CourseListAdapter courseListAdapter;
    public RecyclerView assignedCourseRecycler, popupRecycler;
    /**
     * Single list instance shared with assignedCourseAdapter: the adapter keeps this same
     * reference, so clearing or filling it here changes what the adapter shows once it is
     * notified.
     */
    public ArrayList<CourseItem> assignedCourses;
    /**
     * Replaced by a new list each time loadPopupCourses runs; the popup adapter is built after
     * that call, so it holds the list that the response fills.
     */
    public ArrayList<PopupCourse> popupCourses;
    public Intent intent;
    /**
     * Both are overwritten from intent extras in onCreate and become null if an extra is absent,
     * since getStringExtra returns null for a missing key.
     */
    public String businessId = "", businessUserId = "";
    public RelativeLayout rootLayout, upperLayout, parentRelative;
    public ImageView userImage;
    /**
     * Set to one past the page the scroll listener asked for; a request for page 2 leaves 3 here.
     */
    public int currentPage = 0;
    public EndlessScrollListener scrollListener;
    public MaterialProgressBar loadingProgress, bottomProgress, popupProgress;
    public TextView noCoursesTxt;
    /**
     * Index of this user in User_List_Activity.userList. Deleting removes the row at exactly this
     * index and passes the same value on to the edit screen.
     */
    public int passPosition;
    public TextView userNameTxt, userEmailTxt, statusTxt,activeStatusTxt, editBtn, deleteBtn;
    /**
     * Created anew by each showCourseDialog call; assignCourse and its listeners act on whichever
     * dialog was opened last.
     */
    public Dialog popupDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail_page);

        //binding with resources from xml
        initialize();

        //status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(AppConfig.ACCENT_COLOR);
        }

        //toolbar as action bar with up navigation
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // Must exist before the adapter below is built, because the adapter stores this reference
        // rather than making its own list.
        assignedCourses = new ArrayList<>();

        intent = getIntent();
        if (intent != null) {
            businessId = intent.getStringExtra("business_id");
            businessUserId = intent.getStringExtra("business_userid");
            // Defaults to 1, not 0, when the extra is missing; that index is then what deleteUser
            // removes and what the edit screen receives.
            passPosition = intent.getIntExtra("pass_position", 1);
        }
        // Tells RecyclerView that adapter changes never alter its own size, so updates to the list
        // need no relayout of the recycler itself.
        assignedCourseRecycler.setHasFixedSize(true);

        //defining a layout manager for recycler view
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        assignedCourseRecycler.setLayoutManager(manager);
        assignedCourseAdapter = new AssignedCourseAdapter(this, assignedCourses);
        assignedCourseRecycler.setAdapter(assignedCourseAdapter);

        assignCourseBtn.setColorNormal(AppConfig.BUTTON_NORMAL_COLOR);
        assignCourseBtn.setColorPressed(AppConfig.ACCENT_COLOR);

        //endless scroll implementation
        scrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                bottomProgress.setVisibility(View.VISIBLE);

                //loading series of course items when reaches end of the scroll list
                currentPage = page + 1;
                // The page number goes to the server unchanged; any page other than 0 keeps the
                // full-screen spinner hidden and shows the bottom one instead.
                loadAssignedCourses(page);
            }
        };
        assignedCourseRecycler.addOnScrollListener(scrollListener);

        //assign course button click and opening course list dialog
        assignCourseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCourseDialog();
            }
        });

        //Update User Button
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning from the edit screen triggers onResume, which reloads the profile and
                // page 0, so changes made there show up here.
                Intent i = new Intent(User_Detail_Activity.this, AddUsersActivity.class);
                i.putExtra("from", "edit");
                i.putExtra("business_userid", businessUserId);
                i.putExtra("pass_position", passPosition);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        //Delete oparation
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteUser();
            }
        });

        //loading user profile
        loadProfile();
    }

    /**
     * Must run first in onCreate, since every later step there uses the views bound here;
     * assignedCourseRecycler is bound last and only used after this returns.
     */
    public void initialize() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppConfig.PRIMARY_COLOR);
        prefs = App.getSession().getPreferences();

        RelativeLayout userMainLayout = (RelativeLayout) findViewById(R.id.user_main_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        userImage = (ImageView) findViewById(R.id.user_img);
        userNameTxt = (TextView) findViewById(R.id.user_name);
        userEmailTxt = (TextView) findViewById(R.id.user_email);
        activeStatusTxt = findViewById(R.id.active_status);
        statusTxt = findViewById(R.id.status_txt);
        assignedGroupsTxt = (TextView) findViewById(R.id.assigned_groups_txt);
        assignCourseBtn = (FloatingActionButton) findViewById(R.id.assign_course_btn);
        editBtn = (TextView) findViewById(R.id.edit_btn);
        editBtn.setBackgroundColor(AppConfig.ACTION_BG_COLOR);
        deleteBtn = (TextView) findViewById(R.id.delete_btn);
        deleteBtn.setBackgroundColor(AppConfig.ACTION_BG_COLOR);

        //progressbars
        loadingProgress = (MaterialProgressBar) findViewById(R.id.loading_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.PRIMARY_COLOR));
        }
        bottomProgress = (MaterialProgressBar) findViewById(R.id.bottom_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.PRIMARY_COLOR));
        }

        //no courses text
        noCoursesTxt = (TextView) findViewById(R.id.no_courses_txt);

        //setting primary color as font color
        activeStatusTxt.setTextColor(AppConfig.PRIMARY_COLOR);
        assignedGroupsTxt.setTextColor(AppConfig.PRIMARY_COLOR);

        //setting primary color as background of assign course button
        assignCourseBtn.setBackgroundColor(AppConfig.PRIMARY_COLOR);

        //setting fonts
        assignedGroupsTxt.setTypeface(App.getTypeface(), Typeface.BOLD);
        userNameTxt.setTypeface(App.getTypeface(), Typeface.BOLD);
        userEmailTxt.setTypeface(App.getTypeface());
        activeStatusTxt.setTypeface(App.getTypeface(), Typeface.BOLD);
        statusTxt.setTypeface(App.getTypeface(), Typeface.BOLD);
        editBtn.setTypeface(App.getTypeface());
        deleteBtn.setTypeface(App.getTypeface());

        //recycler to show assigned course list
        assignedCourseRecycler = (RecyclerView) findViewById(R.id.assigned_course_recycler_list);
    }

    @Override
    public void onBackPressed() {
        //dispatching the back press to the activity's back dispatcher
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first open and on every return to this screen. The list is emptied and the
        // adapter told before page 0 is requested, so no stale rows are shown while the fresh page
        // loads.
        assignedCourses.clear();
        assignedCourseAdapter.notifyDataSetChanged();
        loadAssignedCourses(0);
        loadProfile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the screen's own queue is stopped; loadProfile posts to App.getRequestQueue(),
        // which this call does not touch.
        if (requestQueue != null) requestQueue.stop();
    }

    //user profile loading
    public void loadProfile() {
        loadingProgress.setVisibility(View.VISIBLE);

        //parameter for url
        String POST_PARAMS = "?user_id=" + businessUserId;
        // businessUserId is appended unencoded; the id "7" gives a URL ending in
        // "user/profileinfo?user_id=7".
        String url = AppConfig.apiUrl + "user/profileinfo" + POST_PARAMS;

        //request
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject resultObject = new JSONObject(response);
                    String status = resultObject.getString("status");
                    // Only a status of "true" updates the views. Any other status, a missing field
                    // or a parse failure leaves the screen as it was, and the error listener below
                    // does nothing either.
                    if (status.equals("true")) {

                        //extracting result object from response
                        JSONObject dataObject = resultObject.getJSONObject("result");

                        //result object attributes
                        String userId = dataObject.getString("id");
                        String firstName = dataObject.getString("first_name");
                        String lastName = dataObject.getString("last_name");
                        String userName = dataObject.getString("username");
                        String userEmail = dataObject.getString("email");
                        String profileImg = dataObject.getString("user_image");
                        String activeStatus = dataObject.getString("active_status");

                        if (!TextUtils.isEmpty(userName)) {
                            // Capitalises only the first character and lowercases the rest, so
                            // "jOHN" shows as "John". A one-character name also works, because
                            // substring(1) is then empty.
                            userNameTxt.setText(userName.substring(0, 1).toUpperCase() + userName.substring(1).toLowerCase());
                        } else {
                            userNameTxt.setText("");
                        }
                        userEmailTxt.setText(userEmail);

                        // Only the text "1" counts as active. Inactive users lose the
                        // assign-course button, so this screen can only assign courses to active
                        // users.
                        if (activeStatus.equalsIgnoreCase("1")){
                            activeStatusTxt.setText("Active");
                            assignCourseBtn.setVisibility(View.VISIBLE);
                        }else {
                            activeStatusTxt.setText("Inactive");
                            assignCourseBtn.setVisibility(View.GONE);
                        }

                        //loading profile image
                        if (!TextUtils.isEmpty(profileImg)) {
                            // Picasso loads the URL asynchronously. The error drawable replaces
                            // the image if the download fails, and the null callback means nothing
                            // runs on completion.
                            RequestCreator creator = App.getImageLoader().load(profileImg);

                            creator.error(R.drawable.defaul_user_img);

                            creator.into(userImage, null);

                        } else {
                            userImage.setImageResource(R.drawable.defaul_user_img);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        //adding request to queue
        App.getRequestQueue().add(request);
    }


    public void loadAssignedCourses(final int pageNo) {

        // Page 0 is a fresh load and shows the full-screen spinner; later pages show only the
        // bottom spinner so the list stays visible while more rows arrive.
        if (pageNo == 0) {
            loadingProgress.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(View.GONE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            bottomProgress.setVisibility(View.VISIBLE);
        }

        //parameter for url
        String POST_PARAMS = "?business_id=" + Integer.parseInt(businessId) + "&user_id=" + Integer.parseInt(businessUserId) + "&page_no=" + pageNo;
        String url = AppConfig.ASSIGNED_COURSES_URL + POST_PARAMS;

        //request
        Request request = new StringRequest(Request.Method.GET, url, new UserDetailResponseListener(this), new UserDetailErrorListener(this));
        // One request queue serves all of this screen's calls; it stops when the screen is destroyed.
        if (requestQueue == null) requestQueue = ViewUtils.newRequestQueue(this);
        requestQueue.add(request);

        //retry policy
        request.setRetryPolicy(new UserDetailRetryPolicy(this));
    }


    /**
     * Posts the removal and, on success, edits User_List_Activity's static list, adapter, empty
     * view and recycler directly; all of these must be non-null when the response arrives.
     */
    public void deleteUser() {
        loadingProgress.setVisibility(View.VISIBLE);

        String url = AppConfig.DELETE_USER_URL;

        //request
        Request request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loadingProgress.setVisibility(View.GONE);
                try {
                    JSONObject mainObject = new JSONObject(response);
                    String status = mainObject.getString("status");
                    if (status.equals("true")) {
                        String message = mainObject.getString("message");
                        ViewUtils.showSnackbar(rootLayout, message);
                        // passPosition must be this user's index in User_List_Activity.userList.
                        // An out-of-range index throws IndexOutOfBoundsException, which the catch
                        // below only prints, so the screen stays open.
                        User_List_Activity.userList.remove(passPosition);
                        User_List_Activity.userAdapter.notifyDataSetChanged();
                        // Swaps in the empty view when the last user is gone: a list of one
                        // shrinks to size 0 and shows emptyView, while a list of three keeps the
                        // recycler.
                        if (User_List_Activity.userList.size() <= 0) {
                            User_List_Activity.emptyView.setVisibility(View.VISIBLE);
                            User_List_Activity.userRecycler.setVisibility(View.GONE);
                        } else {
                            User_List_Activity.emptyView.setVisibility(View.GONE);
                            User_List_Activity.userRecycler.setVisibility(View.VISIBLE);
                        }
                        // The screen closes only after a successful delete; on any other outcome
                        // it stays open so the user can try again.
                        finish();
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    } else {
                        ViewUtils.showSnackbar(rootLayout, getResources().getString(R.string.pls_try));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgress.setVisibility(View.GONE);
                ViewUtils.showSnackbar(rootLayout, getResources().getString(R.string.pls_try));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // business_id is the value stored in the session preferences under "user_id", not
                // the business_id extra; an empty string is sent when that key is missing.
                params.put("business_id", prefs.getString("user_id", ""));
                params.put("user_id", businessUserId);
                return params;
            }
        };

        //adding request to queue
        if (requestQueue == null) requestQueue = ViewUtils.newRequestQueue(this);
        requestQueue.add(request);
        // Volley reads the timeout in milliseconds, so each attempt may take 10 seconds. Because
        // retry rethrows the error, Volley gives up after the first failure and calls the error
        // listener.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                Thread backgroundThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                backgroundThread.start();
                throw error;
            }
        });
    }


    /**
     * Expects showCourseDialog to have run first, because both listeners use popupProgress and
     * popupDialog, which that method sets. It posts the chosen course id along with the same two
     * ids that deleteUser sends.
     */
    public final void assignCourse(final String courseId) {

        String url = AppConfig.ASSIGN_COURSE_URL;

        //request
        Request request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    popupProgress.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("true")) {
                        // On success the assigned list is rebuilt from page 0 so that the new
                        // course can appear, and the popup closes. Any other status leaves the
                        // popup open with its spinner hidden.
                        assignedCourses.clear();
                        loadAssignedCourses(0);
                        assignedCourseAdapter.notifyDataSetChanged();
                        popupDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error closes the popup without any message.
                popupDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("business_id", prefs.getString("user_id", ""));
                params.put("user_id", businessUserId);
                params.put("course_id", courseId);
                return params;
            }
        };

        //adding request to queue
        if (requestQueue == null) requestQueue = ViewUtils.newRequestQueue(this);
        requestQueue.add(request);
        // The same 10-second, single-attempt policy as in deleteUser: retry rethrows, so Volley
        // reports the failure to the error listener.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                Thread backgroundThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        popupDialog.dismiss();
                    }
                });
                backgroundThread.start();
                throw error;
            }
        });
    }

    //holder class for popuplist
    public class CourseItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView courseImage;
        public TextView titleTxt;

        public CourseItemHolder(View v) {
            super(v);
            itemLayout = (RelativeLayout) v.findViewById(R.id.item_layout);
            courseImage = (ImageView) v.findViewById(R.id.course_img);
            titleTxt = (TextView) v.findViewById(R.id.course_title_txt);
            titleTxt.setTypeface(App.getTypeface());
        }
    }

    //adapter class for popuplist
    public class CourseListAdapter extends RecyclerView.Adapter {

        public ArrayList<PopupCourse> courses;

        public CourseListAdapter(Activity activity, ArrayList<PopupCourse> courses) {
            this.courses = courses;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View v = layoutInflater.inflate(R.layout.courselist_popup_items, null);
            CourseItemHolder vh = new CourseItemHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            CourseItemHolder courseViewHolder = (CourseItemHolder) holder;
            // position indexes straight into courses; RecyclerView only asks for positions below
            // getItemCount.
            courseViewHolder.titleTxt.setText(courses.get(position).courseTitle);

            RequestCreator creator = App.getImageLoader().load(courses.get(position).courseImage);

            creator.into(courseViewHolder.courseImage, null);

            // Each bind sets a fresh click listener carrying this adapter and the row's current
            // position, so a recycled row never keeps the position of its previous row.
            courseViewHolder.itemLayout.setOnClickListener(new CourseClickListener(this, position));

        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

    }


    /**
     * Holds one assigned-course row and applies the primary colour and fonts once at creation, not
     * on every bind.
     */
    public class AssignedCourseHolder extends RecyclerView.ViewHolder {
        public ImageView courseImg;
        public TextView courseNameTxt, courseName, progressTxt, progressValue, assignedTimeTxt;
        public TextView assignedTimeValue, descriptionTxt;

        public AssignedCourseHolder(View v) {
            super(v);
            RelativeLayout mainLayout = (RelativeLayout) v.findViewById(R.id.user_main_layout);
            courseImg = (ImageView) v.findViewById(R.id.course_img);
            courseNameTxt = (TextView) v.findViewById(R.id.course_name_txt);
            courseName = (TextView) v.findViewById(R.id.course_name);
            progressTxt = (TextView) v.findViewById(R.id.progress_txt);
            progressValue = (TextView) v.findViewById(R.id.progress_value);
            assignedTimeTxt = (TextView) v.findViewById(R.id.assigned_time_txt);
            assignedTimeValue = (TextView) v.findViewById(R.id.assigned_time_value);
            descriptionTxt = (TextView) v.findViewById(R.id.description_txt);

            progressTxt.setTextColor(AppConfig.PRIMARY_COLOR);
            progressValue.setTextColor(AppConfig.PRIMARY_COLOR);
            assignedTimeTxt.setTextColor(AppConfig.PRIMARY_COLOR);
            assignedTimeValue.setTextColor(AppConfig.PRIMARY_COLOR);

            //setting fonts
            courseNameTxt.setTypeface(App.getTypeface());
            courseName.setTypeface(App.getTypeface());
            progressTxt.setTypeface(App.getTypeface(), Typeface.BOLD);
            progressValue.setTypeface(App.getTypeface(), Typeface.BOLD);
            assignedTimeTxt.setTypeface(App.getTypeface(), Typeface.BOLD);
            assignedTimeValue.setTypeface(App.getTypeface(), Typeface.BOLD);
            descriptionTxt.setTypeface(App.getTypeface(), Typeface.BOLD);
        }
    }

    /**
     * Reads the activity's own assignedCourses list, passed in from onCreate, so clear() and later
     * additions show here after notifyDataSetChanged.
     */
    public class AssignedCourseAdapter extends RecyclerView.Adapter {

        public ArrayList<CourseItem> assignedCourses;

        public AssignedCourseAdapter(Activity activity, ArrayList<CourseItem> assignedCourses) {
            this.assignedCourses = assignedCourses;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View v = layoutInflater.inflate(R.layout.assigned_course_list_repeat_item, null);
            AssignedCourseHolder vh = new AssignedCourseHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            AssignedCourseHolder viewHolder = (AssignedCourseHolder) holder;
            viewHolder.courseName.setText(assignedCourses.get(position).courseName);
            // Progress is shown with a percent sign appended, so 40 becomes "40%".
            viewHolder.progressValue.setText(assignedCourses.get(position).progress + "%");
            viewHolder.assignedTimeValue.setText(assignedCourses.get(position).assignedTime);
            viewHolder.descriptionTxt.setText(assignedCourses.get(position).description);

            //loading image
            if (TextUtils.isEmpty(assignedCourses.get(position).getImageUrl())) {
                viewHolder.courseImg.setImageResource(R.drawable.defaul_user_img);
            } else {
                RequestCreator creator = App.getImageLoader().load(assignedCourses.get(position).getImageUrl());

                creator.error(R.drawable.defaul_user_img);

                creator.into(viewHolder.courseImg, null);
            }
        }

        @Override
        public int getItemCount() {
            return assignedCourses.size();
        }

    }

    /**
     * Builds a new dialog on every call and replaces the popup fields that assignCourse and
     * loadPopupCourses rely on.
     */
    public void showCourseDialog() {
        popupDialog = new Dialog(this, R.style.NewDialog);
        // With FLAG_DIM_BEHIND set, 0.7 darkens the screen behind the dialog to 70 percent of full
        // black.
        popupDialog.getWindow().getAttributes().dimAmount = 0.7f;
        popupDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popupDialog.setContentView(R.layout.course_list_popup);

        //initialize
        popupRecycler = (RecyclerView) popupDialog.findViewById(R.id.business_recycler_list);
        parentRelative = (RelativeLayout) popupDialog.findViewById(R.id.parent_relative);
        upperLayout = (RelativeLayout) popupDialog.findViewById(R.id.upper_layout);
        upperLayout.setBackgroundColor(AppConfig.PRIMARY_COLOR);
        ((GradientDrawable) parentRelative.getBackground()).setStroke(2, AppConfig.PRIMARY_COLOR);

        //progressbar
        popupProgress = (MaterialProgressBar) popupDialog.findViewById(R.id.loading_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.PRIMARY_COLOR));
        }

        popupProgress.setVisibility(View.VISIBLE);
        // The request is only queued here, and Volley delivers the reply later on the main thread,
        // after this method has built the adapter. The call must come before the adapter is made,
        // because it replaces popupCourses and the adapter has to capture that new list.
        loadPopupCourses();

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        popupRecycler.setLayoutManager(manager);
        // The adapter is attached to popupRecycler only when the course list arrives, in
        // loadPopupCourses.
        courseListAdapter = new CourseListAdapter(this, popupCourses);

        backBtn = (ImageView) popupDialog.findViewById(R.id.back_btn);
        popupDialog.show();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the courses offered to the account whose id is stored in prefs under "user_id", and
     * adds them to the popupCourses list created at the start.
     */
    public void loadPopupCourses() {
        popupCourses = new ArrayList<PopupCourse>();

        if (requestQueue == null) requestQueue = ViewUtils.newRequestQueue(this);

        //parameter for url
        String POST_PARAMS = "?business_id=" + prefs.getString("user_id", "");
        String url = AppConfig.COURSE_LIST_URL + POST_PARAMS;

        Request request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    popupProgress.setVisibility(View.GONE);
                    JSONObject resultObject = new JSONObject(response);
                    // Expects the array nested as result.result. A missing key or field throws
                    // JSONException, which leaves the popup empty with its spinner already hidden.
                    JSONObject dataObject = resultObject.getJSONObject("result");
                    JSONArray resultArray = dataObject.getJSONArray("result");

                    // Each array entry must carry course_id, course_title and course_image;
                    // entries are added in server order.
                    for (int i = 0; i < resultArray.length(); i++) {
                        String courseId = resultArray.getJSONObject(i).getString("course_id");
                        String courseTitle = resultArray.getJSONObject(i).getString("course_title");
                        String courseImage = resultArray.getJSONObject(i).getString("course_image");
                        popupCourses.add(new PopupCourse(courseId, courseTitle, courseImage));
                    }

                    // Attaching the adapter after the loop shows all parsed courses at once; until
                    // then the popup recycler has no adapter.
                    popupRecycler.setAdapter(courseListAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request leaves the popup spinner showing and the course list empty.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        requestQueue.add(request);
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 0;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) {
            }
        });
    }


}
