/*
 * Shows a course's discussion threads in a list fragment and lets the user search them, add one,
 * open replies, and edit or delete their own posts and replies. loadDiscussions fetches threads
 * and lecture choices in one request and refills the static discussions list and the lectures
 * list. It then builds new DiscussionListAdapter and QueryResultAdapter instances over
 * discussions; searchDiscussions does the same for searchDiscussions and SearchResultAdapter.
 * Every server call is an ActionApiRequest named by an action string, and its response handler
 * redraws adapters. Dialog views live in public fields that the click listener classes overwrite,
 * so each field refers to the most recently opened dialog.
 */
package app.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.fenleto.expertplus.activity.EnrolledCourseDetailActivity;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.net.URLEncoder;
import java.util.ArrayList;

import app.helper.AppLogger;
import com.android.volley.VolleyError;
import app.common.AppConfig;
import app.common.CircleImageTransform;
import app.course.ActionApiRequest;
import app.course.ApiResponseListener;
import app.course.CourseRequestBase;
import app.course.ProgressListener;
import app.model.Discussion;
import app.model.Reply;
import com.squareup.picasso.RequestCreator;
import common.util.ViewUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the AndroidX ListFragment, so the main list gets its adapter through setListAdapter
 * rather than through a view looked up by id.
 */
public class EnrolledDiscussionFragment extends androidx.fragment.app.ListFragment{

    /**
     * Read from the "course_id" argument in onCreate and sent with every request made here except
     * deleteReply.
     */
    public String courseId;
    /**
     * The search, add, edit and reply dialogs each reassign actionBarLayout when they open, so it
     * refers only to the bar of the latest dialog. rootLayout is the fragment's own root, where
     * most messages appear.
     */
    public RelativeLayout rootLayout,actionBarLayout,addToolbarLayout,replyRootLayout;
    public Spinner lectureSpinner;
    public Typeface typeface;
    /**
     * replyButton lives in the reply dialog and is set by the reply dialog listeners. emptyText is
     * in the fragment layout; noResultsText is in the search dialog.
     */
    public TextView actionBarText,replyButton,emptyText,noResultsText;
    /**
     * editReplyButton belongs to the reply dialog and postButton to the add-discussion dialog.
     * Both are looked up again each time their dialog opens.
     */
    public Button editReplyButton,postButton;
    /**
     * Static, so all instances of this fragment share one list. loadDiscussions clears and refills
     * this same object, so adapters built over it keep working and show the new rows after
     * notifyDataSetChanged.
     */
    public static ArrayList<Discussion> discussions=new ArrayList<>();
    /**
     * Spinner entries for the add-discussion dialog. loadDiscussions rebuilds the list with a
     * placeholder at index 0, followed by the server's lectures in order.
     */
    public ArrayList<Discussion> lectures=new ArrayList<>();
    /**
     * Replaced by new instances on every successful load. The delete, reply and edit handlers call
     * notifyDataSetChanged on whichever instance is current.
     */
    public static DiscussionListAdapter discussionAdapter;
    /**
     * Built over searchDiscussions after each search response.
     */
    public static SearchResultAdapter searchAdapter;
    /**
     * Also built over discussions, both in loadDiscussions and when the search query is cleared.
     * It fills the search dialog until a search is submitted.
     */
    public static QueryResultAdapter queryAdapter;
    /**
     * Each dialog field gets a new Dialog every time its button or row is tapped.
     */
    public Dialog replyDialog, addDiscussionDialog, searchDialog;
    /**
     * List inside the reply dialog; loadReplies sets its adapter once replies arrive.
     */
    public ListView repliesList;
    /**
     * Created in loadReplies for the replies of one discussion. The reply edit and delete handlers
     * redraw through it.
     */
    public RepliesAdapter repliesAdapter;
    /** The list whose row opened the reply dialog; the replies adapter's discussionIndex is a position in it. */
    public ArrayList<Discussion> replyDiscussions;
    /**
     * titleEdit and contentEdit belong to the add dialog; replyEdit belongs to the reply dialog.
     */
    public EditText titleEdit,contentEdit,replyEdit;
    /**
     * Replaced by a new list at the start of every search, then filled by the response.
     */
    public static ArrayList<Discussion> searchDiscussions;
    public ListView searchListView;
    /**
     * Session preferences. "user_id" is sent with requests and decides which rows show edit and
     * delete icons. "userName" and "IMAGE_URL" fill posts and replies added locally.
     */
    public SharedPreferences prefs;
    /**
     * Set by the lecture spinner's selection listener and read by the add dialog's post button.
     */
    public String selectedLectureId,selectedLectureName,selectedLectureOrder;
    public FloatingActionsMenu fabMenu;
    public FloatingActionButton addDiscussionFab,addDiscussionButton,searchButton;
    /**
     * A refresh starts the swipe spinner. The error path stops it, and so does the response while
     * the fragment is added.
     */
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Replies of the discussion whose dialog was opened last. loadReplies replaces the list and
     * addReply appends to it.
     */
    public ArrayList<Reply> replies;
    public EnrolledCourseDetailActivity courseActivity;
    /**
     * loadingProgress comes from the fragment layout. searchProgress and replyProgress are looked
     * up in the search and reply dialogs each time those open, and the request progress listeners
     * toggle them.
     */
    public MaterialProgressBar loadingProgress,searchProgress,replyProgress;
    /**
     * Keeps the first-visibility load in setUserVisibleHint from running twice. Later loads come from swipe
     * refresh, closing the search dialog, or adding a discussion.
     */
    public boolean dataLoaded =false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments Bundle that newInstance sets; only its "course_id" string is read.
        Bundle args=getArguments();
        courseId=args.getString("course_id");
        // Creates the font from the app assets once. Rows, dialogs and buttons all reuse this
        // typeface.
        typeface=Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        prefs = App.getSession().getPreferences();
    }

    /**
     * courseActivity is a plain field, not an argument. Only the course id and position travel in
     * the Bundle passed to setArguments.
     */
    public static EnrolledDiscussionFragment newInstance(int position,String courseId,EnrolledCourseDetailActivity courseDetailActivity)
    {
        EnrolledDiscussionFragment enrolledDiscussionFragment=new EnrolledDiscussionFragment();
        enrolledDiscussionFragment.courseActivity=courseDetailActivity;
        Bundle args=new Bundle();
        // position travels in the arguments, but onCreate reads back only course_id.
        args.putInt("position",position);
        args.putString("course_id",courseId);
        enrolledDiscussionFragment.setArguments(args);
        return enrolledDiscussionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.enrolled_course_discussion, container, false);

        addDiscussionFab=(FloatingActionButton)v.findViewById(R.id.add_discussion);
        addDiscussionFab.setColorNormal(AppConfig.fabColor);
        addDiscussionFab.setColorPressed(AppConfig.themeDarkColor);



        loadingProgress=(MaterialProgressBar)v.findViewById(R.id.loading_progress);
        // The loading bar gets the theme color tint on every API level.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.themeColor));
        }
        else
        {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.themeColor));
        }

        addDiscussionButton=(FloatingActionButton)v.findViewById(R.id.addDiscussion);
        searchButton=(FloatingActionButton)v.findViewById(R.id.searchDiscussion);

        fabMenu=(FloatingActionsMenu) v.findViewById(R.id.right_labels);
        // The menu update callbacks are empty, so expanding or collapsing the menu changes nothing
        // else.
        fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {

            }
            public void onMenuCollapsed() {
            }
        });

        addDiscussionButton.setColorNormal(AppConfig.accentColor);
        addDiscussionButton.setColorPressed(AppConfig.accentColor);
        searchButton.setColorNormal(AppConfig.accentColor);
        searchButton.setColorPressed(AppConfig.accentColor);

        emptyText=(TextView)v.findViewById(R.id.empty_text);
        rootLayout=(RelativeLayout)v.findViewById(R.id.root_layout);
        emptyText.setTypeface(typeface);

        swipeRefresh=(SwipeRefreshLayout)v.findViewById(R.id.swiperefresh);
        // The same color is given three times, so the refresh spinner does not cycle through
        // colors.
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);



        // Builds a new search dialog on each tap. searchDialog, searchListView, actionBarLayout,
        // noResultsText and searchProgress are pointed at its views, and searchDiscussions later
        // uses them.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the floating action menu before the dialog covers the screen.
                fabMenu.collapse();
                searchDialog =new Dialog(getActivity(),R.style.MyMaterialTheme);

                // setting content view to dialog
                searchDialog.setContentView(R.layout.view_all_discussion_dialog);
                Window window = searchDialog.getWindow();
                window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                // The keyboard stays hidden when the dialog opens, even though the search field is
                // expanded below.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                searchListView=(ListView) searchDialog.findViewById(R.id.dis_listview);
                actionBarLayout=(RelativeLayout)searchDialog.findViewById(R.id.action_bar_layout);
                noResultsText=(TextView)searchDialog.findViewById(R.id.no_results_text);

                actionBarLayout.setBackgroundColor(AppConfig.themeColor);
                ImageButton backButton = (ImageButton) searchDialog.findViewById(R.id.back_btn);
                final SearchView searchView = (SearchView) searchDialog.findViewById(R.id.search_txt);
                searchProgress=(MaterialProgressBar) searchDialog.findViewById(R.id.loading_progress);
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    searchProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.themeColor));
                }
                else
                {
                    searchProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.themeColor));
                }

                // Enables the submit button and expands the SearchView at once, so the field is
                // open without a tap on the search icon.
                searchView.setSubmitButtonEnabled(true);
                searchView.onActionViewExpanded();


                // Finds the platform's internal search_plate view by its name and tints it. The
                // null check skips the tint when no such view is found.
                int id = searchView.getContext()
                        .getResources()
                        .getIdentifier("android:id/search_plate", null, null);
                View bgView = searchView.findViewById(id);
                if (bgView != null){
                    bgView.setBackgroundColor(Color.parseColor("#c8c8c8"));
                }

                // Same lookup for the submit_area view, which gets the same background color.
                id = searchView.getContext()
                        .getResources()
                        .getIdentifier("android:id/submit_area", null, null);
                bgView = searchView.findViewById(id);
                if (bgView != null){
                    bgView.setBackgroundColor(Color.parseColor("#c8c8c8"));
                }

                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // The keyboard is hidden only while getActivity() is non-null. Returning false lets
                        // SearchView also carry out its default submit handling.
                        InputMethodManager imm=null;
                        if(getActivity()!=null) {
                            imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // searchDiscussions relies on the view fields set above for this dialog.
                        searchDiscussions(query);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Only a query cleared to empty acts here. The list returns, noResultsText
                        // hides, and a new QueryResultAdapter shows every discussion again. Typed
                        // text runs no search until it is submitted.
                        if(searchView.getQuery().length()==0)
                        {
                            searchListView.setVisibility(View.VISIBLE);
                            noResultsText.setVisibility(View.GONE);
                            queryAdapter =new QueryResultAdapter(getActivity(), discussions);
                            searchListView.setAdapter(queryAdapter);
                        }
                        // Returning false leaves SearchView to carry out its default handling of
                        // the change.
                        return false;
                    }
                });

                // Leaving the search reloads the main list, so edits and deletes made in the
                // results show there.
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDiscussions(courseId,false);
                        searchDialog.dismiss();
                    }
                });

                // The system back key cancels the dialog; this runs the same reload as the back
                // button.
                searchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        loadDiscussions(courseId,false);
                        searchDialog.dismiss();
                    }
                });

                // A queryAdapter left from an earlier load or a cleared query fills the list
                // before anything is typed.
                if(queryAdapter!=null){
                    searchListView.setAdapter(queryAdapter);
                }
                searchDialog.show();
            }
        });

        // Posts to the view's message queue, then shows the spinner and loads with refreshing set
        // to true. That keeps the central loading bar hidden, so only one indicator shows.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                        loadDiscussions(courseId,true);
                    }
                });
            }
        });





        // Builds the add-discussion dialog on each tap. The post button's click listener is set in
        // LectureSpinnerAdapter.getView, not here.
        addDiscussionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collapses the floating action menu right away, before the full-screen dialog
                // opens.
                fabMenu.collapseImmediately();
                // Uses the platform's translucent full-screen theme with no title bar, while the
                // other dialogs here use MyMaterialTheme.
                addDiscussionDialog=new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                Window window=addDiscussionDialog.getWindow();
                window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                addDiscussionDialog.setContentView(R.layout.add_discussion);

                addToolbarLayout=(RelativeLayout)addDiscussionDialog.findViewById(R.id.container_toolbar);
                actionBarText=(TextView)addDiscussionDialog.findViewById(R.id.actionbar_text);
                actionBarLayout=(RelativeLayout)addDiscussionDialog.findViewById(R.id.action_bar_layout);
                actionBarLayout.setBackgroundColor(AppConfig.themeColor);


                // These fields keep pointing at this dialog's views after it closes, and the
                // response handler in addDiscussion reads titleEdit and contentEdit through them.
                titleEdit=(EditText)addDiscussionDialog.findViewById(R.id.dis_title);
                contentEdit=(EditText)addDiscussionDialog.findViewById(R.id.dis_content);
                postButton=(Button) addDiscussionDialog.findViewById(R.id.post_btn);
                postButton.setBackgroundColor(AppConfig.accentColor);
                lectureSpinner=(Spinner)addDiscussionDialog.findViewById(R.id.lectures);



                ImageView backButton=(ImageView) addDiscussionDialog.findViewById(R.id.back_btn);

                titleEdit.setTypeface(typeface);
                contentEdit.setTypeface(typeface);
                postButton.setTypeface(typeface);
                actionBarText.setTypeface(typeface);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDiscussionDialog.dismiss();
                    }
                });
                // While lectures is still empty, as before the first load, the spinner gets no
                // adapter, only a prompt.
                if(lectures.size()!=0) {
                    LectureSpinnerAdapter lectureSpinnerAdapter =new LectureSpinnerAdapter(getActivity());
                    lectureSpinner.setAdapter(lectureSpinnerAdapter);
                }
                else {

                    lectureSpinner.setPrompt("Lectures");

                }

                // Keeps the keyboard hidden when the dialog first appears.
                addDiscussionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                addDiscussionDialog.show();
            }
        });
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs the first load when the fragment first becomes visible. dataLoaded is set once the
        // request has started, so later visibility changes skip this.
        if(isVisibleToUser&&!dataLoaded) {
            loadDiscussions(courseId, false);
            dataLoaded =true;
        }
    }




    /**
     * Adapter for the fragment's main list. It is given the static discussions list, so positions
     * here equal indexes in discussions.
     */
    public class DiscussionListAdapter extends BaseAdapter{

        public LayoutInflater inflater;
        /**
         * Reassigned on every getView call, so it refers only to the row being bound at that
         * moment.
         */
        public DiscussionViewHolder holder;
        public ArrayList<Discussion> discussionList;



        public DiscussionListAdapter(Context context, ArrayList<Discussion> discussions) {
            inflater = LayoutInflater.from(context);
            discussionList=discussions;
        }

        @Override
        public int getCount() {
            return discussionList.size();
        }

        @Override
        public Object getItem(int position) {
            return discussionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id, so ids shift when a row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates and styles a row only when no recycled view is passed in. A recycled row
            // keeps its fonts and colors and gets its holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.enrolled_course_discussion_item, parent, false);
                holder = new DiscussionViewHolder();
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                holder.title = (TextView) convertView.findViewById(R.id.discussion_title);
                holder.content = (TextView) convertView.findViewById(R.id.discussion_content);
                holder.replyCount = (TextView) convertView.findViewById(R.id.reply);
                holder.replyCount.setTextColor(AppConfig.accentColor);
                holder.profileImage = (ImageView) convertView.findViewById(R.id.profile_img);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
                holder.editButton = (ImageView) convertView.findViewById(R.id.edit);
                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.dateTime.setTypeface(typeface);
                holder.title.setTypeface(typeface, Typeface.BOLD);
                holder.title.setTextColor(AppConfig.themeColor);
                holder.content.setTypeface(typeface);
                holder.replyCount.setTypeface(typeface, Typeface.BOLD);
                convertView.setTag(holder);
            } else {
                holder = (DiscussionViewHolder) convertView.getTag();
            }

            // HTML header: the user name in bold theme color, then the posted_in string, then the
            // lecture order in bold black. Html.fromHtml turns it into styled text.
            String header = "<font color='"+AppConfig.themeColor+"'><b>" + discussionList.get(position).userName + "</b></font>  "+getResources().getString(R.string.posted_in)+"  <font color='#000000'><b>"+discussionList.get(position).lectureOrder+"</b></font>";
            holder.username.setText(Html.fromHtml(header));
            holder.dateTime.setText(discussionList.get(position).addedDate);
            holder.title.setText(discussionList.get(position).title);
            holder.content.setText(discussionList.get(position).content);
            // Shows the reply count string, a space, and the replies resource text.
            holder.replyCount.setText(discussionList.get(position).replyCount+" "+getResources().getString(R.string.replies));


            // The avatar is loaded and cropped round by CircleImageTransform only for a non-empty
            // URL. With an empty URL, the recycled image view is left as it was.
            if(discussionList.get(position).userImage.length()!=0) {
                RequestCreator imageLoad = App.getImageLoader().load(discussionList.get(position).userImage);
                imageLoad.transform(new CircleImageTransform());
                imageLoad.into(holder.profileImage);
            }

            // A new listener is made on each bind, so its stored position matches this binding.
            holder.editButton.setOnClickListener(new EditDiscussionClickListener(this, position));

            // Sends the delete request, then removes the row locally without waiting for the
            // server. Both adapters are redrawn because both hold the discussions list.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    deleteReply(discussionList.get(position).discussionId,"discussion");
                    discussionList.remove(position);
                    discussionAdapter.notifyDataSetChanged();
                    queryAdapter.notifyDataSetChanged();

                }
            });
            // Edit and delete show only on rows whose userId equals the stored "user_id", ignoring
            // case. INVISIBLE keeps their space, so rows line up.
            if(discussionList.get(position).userId.equalsIgnoreCase(prefs.getString("user_id", "")))
            {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
            }
            else {

                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.editButton.setVisibility(View.INVISIBLE);
            }

            // The reply count text also serves as the button that opens the reply dialog for this
            // row.
            holder.replyCount.setOnClickListener(new ReplyDialogClickListener(this,position));


            return convertView;
        }

        public class DiscussionViewHolder {
            public TextView username, dateTime, title, content, replyCount;
            public ImageView profileImage, deleteButton, editButton;
        }

        /**
         * Gives the separate listener classes access to the enclosing fragment's fields and
         * methods.
         */
        final EnrolledDiscussionFragment getFragment() {
            return EnrolledDiscussionFragment.this;
        }

    }




    /**
     * Same row layout, bound to searchDiscussions. Its edit and reply buttons open the Search
     * listener classes.
     */
    public class SearchResultAdapter extends BaseAdapter{

        public LayoutInflater inflater;
        public SearchResultViewHolder holder;
        public ArrayList<Discussion> discussionList;



        public SearchResultAdapter(Context context, ArrayList<Discussion> discussions) {
            inflater = LayoutInflater.from(context);
            discussionList=discussions;
        }

        @Override
        public int getCount() {
            return discussionList.size();
        }

        @Override
        public Object getItem(int position) {
            return discussionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Same inflate-or-reuse pattern as the main list, with its own holder type.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.enrolled_course_discussion_item, parent, false);
                holder = new SearchResultViewHolder();
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                holder.title = (TextView) convertView.findViewById(R.id.discussion_title);
                holder.content = (TextView) convertView.findViewById(R.id.discussion_content);
                holder.replyCount = (TextView) convertView.findViewById(R.id.reply);
                holder.replyCount.setTextColor(AppConfig.accentColor);
                holder.profileImage = (ImageView) convertView.findViewById(R.id.profile_img);
                holder.deleteButton=(ImageView) convertView.findViewById(R.id.delete);
                holder.editButton=(ImageView) convertView.findViewById(R.id.edit);
                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.dateTime.setTypeface(typeface);
                holder.title.setTypeface(typeface, Typeface.BOLD);
                holder.content.setTypeface(typeface);
                holder.replyCount.setTypeface(typeface, Typeface.BOLD);
                holder.title.setTextColor(AppConfig.themeColor);
                convertView.setTag(holder);
            } else {
                holder = (SearchResultViewHolder) convertView.getTag();
            }

            // Binds the same fields as the main list, in a different order, with the same result.
            holder.dateTime.setText(discussionList.get(position).addedDate);
            holder.title.setText(discussionList.get(position).title);
            holder.content.setText(discussionList.get(position).content);
            holder.replyCount.setText(discussionList.get(position).replyCount+" "+getResources().getString(R.string.replies));


            if(discussionList.get(position).userImage.length()!=0) {
                RequestCreator imageLoad = App.getImageLoader().load(discussionList.get(position).userImage);
                imageLoad.transform(new CircleImageTransform());
                imageLoad.into(holder.profileImage);
            }


            String header = "<font color='"+AppConfig.themeColor+"'><b>" + discussionList.get(position).userName + "</b></font>  "+getResources().getString(R.string.posted_in)+"  <font color='#000000'><b>"+discussionList.get(position).lectureOrder+"</b></font>";
            holder.username.setText(Html.fromHtml(header));

            // The edit dialog reads title and content from this adapter's list, which is
            // searchDiscussions.
            holder.editButton.setOnClickListener(new SearchEditDialogClickListener(this,position));

            // Removes the row from searchDiscussions, then redraws the results and the query list
            // (the main list reloads when the search closes).
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteReply(discussionList.get(position).discussionId,"discussion");
                    discussionList.remove(position);
                    searchAdapter.notifyDataSetChanged();
                    queryAdapter.notifyDataSetChanged();
                }
            });



            // Same ownership test as the main list.
            if(discussionList.get(position).userId.equalsIgnoreCase(prefs.getString("user_id", "")))
            {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            else {
                holder.editButton.setVisibility(View.INVISIBLE);
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }


            // Opens the reply dialog for a search row. Its reply delete lowers counts in
            // searchDiscussions.
            holder.replyCount.setOnClickListener(new SearchReplyDialogClickListener(this,position));

            return convertView;
        }

        public class SearchResultViewHolder {
            public TextView username, dateTime, title, content,replyCount;
            public ImageView profileImage, deleteButton, editButton;
        }

        final EnrolledDiscussionFragment getFragment() {
            return EnrolledDiscussionFragment.this;
        }

    }

    /**
     * A third adapter with the same row layout, over discussions. It fills the search dialog until
     * a search is submitted, and again after the query is cleared.
     */
    public class QueryResultAdapter extends BaseAdapter{

        public LayoutInflater inflater;
        public QueryResultViewHolder holder;
        public ArrayList<Discussion> discussionList;



        public QueryResultAdapter(Context context, ArrayList<Discussion> discussions) {
            inflater = LayoutInflater.from(context);
            discussionList=discussions;
        }

        @Override
        public int getCount() {
            return discussionList.size();
        }

        @Override
        public Object getItem(int position) {
            return discussionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Same inflate-or-reuse pattern, with its own holder type.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.enrolled_course_discussion_item, parent, false);
                holder = new QueryResultViewHolder();
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                holder.title = (TextView) convertView.findViewById(R.id.discussion_title);
                holder.content = (TextView) convertView.findViewById(R.id.discussion_content);
                holder.replyCount = (TextView) convertView.findViewById(R.id.reply);
                holder.replyCount.setTextColor(AppConfig.accentColor);
                holder.profileImage = (ImageView) convertView.findViewById(R.id.profile_img);
                holder.deleteButton=(ImageView) convertView.findViewById(R.id.delete);
                holder.editButton=(ImageView) convertView.findViewById(R.id.edit);
                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.dateTime.setTypeface(typeface);
                holder.title.setTypeface(typeface, Typeface.BOLD);
                holder.content.setTypeface(typeface);
                holder.replyCount.setTypeface(typeface, Typeface.BOLD);
                holder.title.setTextColor(AppConfig.themeColor);
                convertView.setTag(holder);
            } else {
                holder = (QueryResultViewHolder) convertView.getTag();
            }

            holder.dateTime.setText(discussionList.get(position).addedDate);
            holder.title.setText(discussionList.get(position).title);
            holder.content.setText(discussionList.get(position).content);
            holder.replyCount.setText(discussionList.get(position).replyCount+" "+getResources().getString(R.string.replies));


            if(discussionList.get(position).userImage.length()!=0) {
                RequestCreator imageLoad = App.getImageLoader().load(discussionList.get(position).userImage);
                imageLoad.transform(new CircleImageTransform());
                imageLoad.into(holder.profileImage);
            }


            String header = "<font color='"+AppConfig.themeColor+"'><b>" + discussionList.get(position).userName + "</b></font>  "+getResources().getString(R.string.posted_in)+"  <font color='#000000'><b>"+discussionList.get(position).lectureOrder+"</b></font>";
            holder.username.setText(Html.fromHtml(header));

            // Edit and reply here go through the Query listener classes, which read this adapter's
            // list.
            holder.editButton.setOnClickListener(new QueryEditDialogClickListener(this,position));

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting here removes the row from discussions itself, so the main list
                    // loses it too once redrawn.
                    deleteReply(discussionList.get(position).discussionId,"discussion");
                    discussionList.remove(position);
                    discussionAdapter.notifyDataSetChanged();
                    queryAdapter.notifyDataSetChanged();
                }
            });



            if(discussionList.get(position).userId.equalsIgnoreCase(prefs.getString("user_id", "")))
            {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            else {
                holder.editButton.setVisibility(View.INVISIBLE);
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }


            holder.replyCount.setOnClickListener(new QueryReplyDialogClickListener(this,position));

            return convertView;
        }

        public class QueryResultViewHolder {
            public TextView username, dateTime, title, content,replyCount;
            public ImageView profileImage, deleteButton, editButton;
        }

        final EnrolledDiscussionFragment getFragment() {
            return EnrolledDiscussionFragment.this;
        }

    }





    /**
     * Rows of the reply dialog. discussionIndex is the position of the row that opened the dialog;
     * when a reply is deleted it is used as an index into replyDiscussions.
     */
    public class RepliesAdapter extends BaseAdapter{

        /**
         * Position of the reply whose edit icon was tapped last. The edit-reply button writes to
         * that row.
         */
        public int selectedPosition;
        public LayoutInflater inflater;
        public ReplyViewHolder holder;
        /**
         * The replies list from loadReplies; addReply also appends to it.
         */
        public ArrayList<Reply> replyList;
        public int discussionIndex;



        public RepliesAdapter(Context context, ArrayList<Reply> replyList,int discussionIndex) {
            inflater = LayoutInflater.from(context);
            this.replyList=replyList;
            this.discussionIndex =discussionIndex;
        }

        @Override
        public int getCount() {
            return replyList.size();
        }

        @Override
        public Object getItem(int position) {
            return replyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reply rows use their own layout, with no title or reply count.
                convertView = inflater.inflate(R.layout.replies_repeat_item, parent, false);
                holder = new ReplyViewHolder();
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                holder.replyText = (TextView) convertView.findViewById(R.id.reply);
                holder.profileImage = (ImageView) convertView.findViewById(R.id.profile_img);
                holder.deleteButton=(ImageView) convertView.findViewById(R.id.delete);
                holder.editButton=(ImageView) convertView.findViewById(R.id.edit);
                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.dateTime.setTypeface(typeface);
                holder.replyText.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (ReplyViewHolder) convertView.getTag();
            }



            holder.username.setText(replyList.get(position).userName);
            holder.dateTime.setText(replyList.get(position).replyTime);
            holder.replyText.setText(replyList.get(position).replyText);
            // As in the discussion rows, the avatar loads only for a non-empty URL.
            if(replyList.get(position).userImage.length()!=0) {
                RequestCreator imageLoad = App.getImageLoader().load(replyList.get(position).userImage);
                imageLoad.transform(new CircleImageTransform());
                imageLoad.into(holder.profileImage);
            }

            // Puts the dialog into edit mode: the edit-reply button shows and the reply button
            // hides. The reply's text is copied into replyEdit, and its position is kept for the
            // save.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editReplyButton.setVisibility(View.VISIBLE);
                    replyButton.setVisibility(View.INVISIBLE);
                    getFragment().replyEdit.setText(replyList.get(position).replyText);
                    selectedPosition=position;


                }
            });

            // Set again on each getView call, replacing the previous listener. Every instance
            // reads this adapter's replyList and selectedPosition, so the last one set behaves
            // like the others.
            editReplyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes input with a done action, then hides the soft keyboard.
                    replyEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    InputMethodManager imm = (InputMethodManager)App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);

                    // Empty text is refused with a message in the reply dialog.
                    if(replyEdit.getText().toString().length()==0)
                    {
                        AppLogger.showMessage(R.string.short_discussions,replyRootLayout);

                    }
                    else {
                        // The local reply text changes before the request is sent, so the list
                        // shows the new text without waiting for the server.
                        replyList.get(selectedPosition).replyText = replyEdit.getText().toString();
                        EnrolledDiscussionFragment fragment = getFragment();
                        // EDIT_REPLY sends the course id, user id, reply id and the new text.
                        final CourseRequestBase actionApiRequest = new ActionApiRequest("EDIT_REPLY",fragment.courseId,fragment.prefs.getString("user_id", ""),replyList.get(selectedPosition).replyId,replyEdit.getText().toString());
                        actionApiRequest.progressListener = new ProgressListener() {
                            @Override
                            public void showProgress() {
                                // Progress shows on replyProgress, the bar of the open reply
                                // dialog.
                                replyProgress.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void hideProgress() {
                                replyProgress.setVisibility(View.GONE);
                            }
                        };
                        actionApiRequest.requestType=1;
                        actionApiRequest.load(fragment.getActivity(), App.getInstance().getRequestQueue(), new ApiResponseListener() {
                            @Override
                            public void onError(VolleyError error) {
                                // Errors are reported on rootLayout, the fragment's root.
                                AppLogger.showMessage(R.string.pls_try, rootLayout);
                            }

                            @Override
                            public void onResponse(String response) {
                                AppLogger.log("is", response);
                                try {
                                    JSONObject responseJson=new JSONObject(response);
                                    // When the status is "true" (compared ignoring case), both
                                    // main lists are redrawn.
                                    if(responseJson.getString("status").equalsIgnoreCase("true"))
                                    {
                                        discussionAdapter.notifyDataSetChanged();
                                        queryAdapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // These run right after the request starts, not after the response. The
                        // reply list is redrawn, and the input is cleared and gets its hint back.
                        repliesAdapter.notifyDataSetChanged();
                        replyEdit.setText("");
                        replyEdit.setHint("Type in your reply");
                    }
                }
            });

            // Deletes the reply and removes it locally. It then lowers the count of the discussion
            // at discussionIndex in replyDiscussions by one (for example "4" becomes "3") and
            // redraws both main lists.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragment().deleteReply(replyList.get(position).replyId,"reply");
                    replyList.remove(position);
                    repliesAdapter.notifyDataSetChanged();
                    // replyCount must parse as an integer string, or parseInt throws
                    // NumberFormatException.
                    replyDiscussions.get(discussionIndex).replyCount = String.valueOf(Integer.parseInt(replyDiscussions.get(discussionIndex).replyCount) - 1);
                    discussionAdapter.notifyDataSetChanged();
                    queryAdapter.notifyDataSetChanged();
                }
            });



            // Only the author's replies, matched on "user_id" ignoring case, get edit and delete
            // icons.
            if(replyList.get(position).userId.equalsIgnoreCase(prefs.getString("user_id", "")))
            {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            else {
                holder.editButton.setVisibility(View.INVISIBLE);
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }



            return convertView;
        }

        public class ReplyViewHolder {
            public TextView username, dateTime, replyText;
            public ImageView profileImage, deleteButton, editButton;
        }


        final EnrolledDiscussionFragment getFragment() {

            return EnrolledDiscussionFragment.this;
        }

    }

    /**
     * Spinner adapter that reads the fragment's lectures list directly. Its getView also sets the
     * spinner's selection listener and the add dialog's post listener, replacing them with
     * equivalent ones on each call.
     */
    public class LectureSpinnerAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public LectureViewHolder holder;

        public LectureSpinnerAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return lectures.size();
        }

        @Override
        public Object getItem(int position) {
            return lectures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){


            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lecture_repeat_item, parent, false);
                holder = new LectureViewHolder();
                holder.lectureName = (TextView) convertView.findViewById(R.id.lecture_name);
                holder.lectureName.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (LectureViewHolder) convertView.getTag();
            }

            // the first entry is the "select lecture" placeholder
            if(position==0)
            {
                String title=lectures.get(position).lectureName;
                holder.lectureName.setText(title);

            }
            else {
                // Other rows show the lecture number, a colon and the name.
                String title=lectures.get(position).lectureName;
                String subject = lectures.get(position).lectureNumber + ":" + title;
                holder.lectureName.setText(subject);
            }


            // Keeps the chosen lecture's id, name and order for the post button.
            lectureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    selectedLectureId = lectures.get(position).lectureId;
                    selectedLectureName=lectures.get(position).lectureName;
                    selectedLectureOrder =lectures.get(position).lectureOrder;
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            postButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posting needs a non-empty title and content and a lecture id that passes the
                    // null and empty-literal checks. Otherwise the err_pls_enter_all message
                    // appears on the add dialog's toolbar.
                    if(titleEdit.getText().toString().length()==0||contentEdit.getText().toString().length()==0||selectedLectureId==null||selectedLectureId=="")
                    {
                        AppLogger.showMessage(R.string.err_pls_enter_all,addToolbarLayout);

                    }
                    else {
                        // The dialog closes as soon as the request starts. addDiscussion reads
                        // titleEdit and contentEdit again in its response.
                        addDiscussion(courseId,titleEdit.getText().toString(),contentEdit.getText().toString(),selectedLectureId,selectedLectureName,selectedLectureOrder);
                        addDiscussionDialog.dismiss();
                    }
                }
            });

            return convertView;

        }

        public class LectureViewHolder {
            public TextView lectureName;
        }
    }
    /**
     * Adds a discussion to a lecture. The title and body are URL-encoded as UTF-8 before sending;
     * if encoding throws, the raw text is kept and sent.
     */
    public void addDiscussion(final String courseId, String title, String discussion, String lectureId,final String lectureName,final String lectureOrder){
        try {
            title = URLEncoder.encode(title, "utf-8");
        } catch (Exception e) {

        }
        try {
            discussion = URLEncoder.encode(discussion, "utf-8");
        } catch (Exception e) {

        }
        // ADD_DISCUSSION sends the course id, user id, encoded title and body, and the lecture id.
        final CourseRequestBase actionApiRequest = new ActionApiRequest("ADD_DISCUSSION",courseId,prefs.getString("user_id", ""),title,discussion,lectureId);
        actionApiRequest.requestType=1;
        actionApiRequest.progressListener = new ProgressListener() {
            @Override
            public void showProgress() {
                // Progress shows on the fragment's loadingProgress.
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideProgress() {
                loadingProgress.setVisibility(View.GONE);
            }
        };
        actionApiRequest.rootView=rootLayout;
        actionApiRequest.load(getActivity(), App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onError(VolleyError error) {
                AppLogger.showMessage(R.string.pls_try, rootLayout);

            }

            @Override
            public void onResponse(String response) {
                // The empty-list text hides on any response, before the status is checked.
                emptyText.setVisibility(View.GONE);
                try {
                    JSONObject responseJson=new JSONObject(response);
                    if(responseJson.getString("status").equalsIgnoreCase("true"))
                    {
                        // The new discussion id comes from the first object of the "result" array.
                        String result=responseJson.getJSONArray("result").getJSONObject(0).getString("discussion_id");

                        // Appends a local Discussion marked "Just now" with reply count "0",
                        // taking its title and content from the dialog fields, then reloads. The
                        // reload clears discussions and rebuilds it from the server.
                        discussions.add(new Discussion(prefs.getString("user_id", ""),prefs.getString("userName", ""),prefs.getString("IMAGE_URL", ""),result, titleEdit.getText().toString(), contentEdit.getText().toString(),"Just now","0",lectureName,lectureOrder));
                        loadDiscussions(courseId,false);

                        ViewUtils.showSnackbar(rootLayout,App.getInstance().getResources().getString(R.string.discussion_added));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fetches the replies of one discussion. It needs repliesList and replyProgress from an open
     * reply dialog. On success, a new RepliesAdapter carries discussionIndex, so a reply delete
     * can lower the right count.
     */
    public void loadReplies(final String courseId, String discussionId, final int discussionIndex){

        // replies is replaced before the request, so addReply appends to the list of the most
        // recently opened dialog.
        replies=new ArrayList<>();

        final CourseRequestBase actionApiRequest = new ActionApiRequest("VIEW_REPLY",courseId,discussionId);
        actionApiRequest.requestType=1;

        actionApiRequest.rootView=rootLayout;
        actionApiRequest.progressListener = new ProgressListener() {
            @Override
            public void showProgress() {
                // Progress can only show on the reply dialog's bar.
                replyProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideProgress() {
                replyProgress.setVisibility(View.GONE);
            }
        };
        actionApiRequest.load(getActivity(), App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onError(VolleyError error) {
                AppLogger.showMessage(R.string.pls_try, rootLayout);
            }

            @Override
            public void onResponse(String response) {

                AppLogger.log("is", response);
                try {
                    JSONObject responseJson=new JSONObject(response);
                    if(responseJson.getString("status").equalsIgnoreCase("true"))
                    {
                        // result is read as a string and parsed again as an array.
                        String result=responseJson.getString("result");
                        JSONArray resultArray=new JSONArray(result);
                        for(int i=0;i<resultArray.length();i++)
                        {
                            // Every listed key is required. A missing one throws JSONException,
                            // and the adapter is not replaced.
                            JSONObject object=resultArray.getJSONObject(i);
                            String userId=object.getString("user_id");
                            String userName=object.getString("user_name");
                            String userImage=object.getString("user_image");
                            String reply=object.getString("reply_txt");
                            String replyId=object.getString("reply_id");
                            String addedDate=object.getString("reply_time");
                            // Reply takes the name, image, text, time, user id and reply id, in
                            // this order.
                            replies.add(new Reply(userName,userImage,reply,addedDate,userId,replyId));
                        }
                        // The adapter exists only after a successful parse; until then the
                        // dialog's list has none.
                        repliesAdapter =new RepliesAdapter(getActivity(),replies,discussionIndex);
                        repliesList.setAdapter(repliesAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * Fetches threads and lecture choices for a course. refreshing is true for a swipe refresh,
     * where the swipe spinner already shows, so the central loading bar stays hidden.
     */
    public void loadDiscussions(String courseId,final boolean refreshing){


        final CourseRequestBase actionApiRequest = new ActionApiRequest("VIEW_DISCUSSIONS",courseId,prefs.getString("user_id", ""));
        actionApiRequest.progressListener = new ProgressListener() {
            @Override
            public void showProgress() {
                // For example, refreshing true gives GONE and false gives VISIBLE; hideProgress
                // always gives GONE.
                loadingProgress.setVisibility(refreshing?View.GONE:View.VISIBLE);
            }

            @Override
            public void hideProgress() {
                loadingProgress.setVisibility(View.GONE);
            }
        };

        actionApiRequest.requestType=1;
        actionApiRequest.rootView=rootLayout;
        actionApiRequest.load(getActivity(), App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onError(VolleyError error) {
                AppLogger.showMessage(R.string.pls_try, rootLayout);
                // The error path also stops the swipe spinner.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                AppLogger.log("is", response);

                // The response is applied only while the fragment is added (isAdded()).
                if (EnrolledDiscussionFragment.this.isAdded()) {
                    // The swipe spinner stops before parsing, so a parse failure does not leave it
                    // running.
                    swipeRefresh.setRefreshing(false);
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        // The status must be the string "true", compared ignoring case. Any other
                        // value leaves the lists and adapters as they were.
                        if (responseJson.getString("status").equalsIgnoreCase("true")) {
                            String result = responseJson.getString("result");
                            JSONArray lectureArray = responseJson.getJSONArray("lecture");
                            JSONArray resultArray = new JSONArray(result);
                            // discussions is cleared only once the reply is read, so a status other
                            // than "true", or an unreadable reply, keeps the list as it was.
                            discussions.clear();
                            // An empty result shows emptyText; one or more rows hide it.
                            if (resultArray.length() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }

                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject object = resultArray.getJSONObject(i);
                                String userId = object.getString("user_id");
                                String userName = object.getString("user_name");
                                String userImage = object.getString("user_image");
                                String discussionId = object.getString("discussion_id");
                                String title = object.getString("discussion_title");
                                String discussion = object.getString("discussion_cmt");
                                String addedDate = object.getString("added_date");
                                String replyCount = object.getString("reply_count");
                                String lectureNumber = object.getString("lecture_number");
                                String lectureOrder = object.getString("lecture_order");

                                discussions.add(new Discussion(userId, userName, userImage, discussionId, title, discussion, addedDate, replyCount,lectureNumber,lectureOrder));
                            }
                            // Rebuilt with the placeholder at index 0 ahead of the server's
                            // lectures, the order that LectureSpinnerAdapter relies on for its
                            // position-0 row.
                            lectures.clear();
                            lectures.add(new Discussion("",getResources().getString(R.string.sel_lec),""));
                            for(int i = 0; i<lectureArray.length();i++)
                            {
                                JSONObject object=lectureArray.getJSONObject(i);
                                String lectureId=object.getString("lecture_id");
                                String lectureName=object.getString("lecture_name");
                                String lectureOrder = object.getString("lecture_order");
                                lectures.add(new Discussion(lectureId,lectureName,lectureOrder));
                            }
                            // Each load creates new adapters over the same discussions list. The
                            // main-list adapter is passed to setListAdapter.
                            if (getActivity()!=null) {
                                discussionAdapter = new DiscussionListAdapter(getActivity(), discussions);
                                queryAdapter = new QueryResultAdapter(getActivity(), discussions);
                                EnrolledDiscussionFragment.this.setListAdapter(discussionAdapter);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A row that fails to parse leaves the list partly refilled.
                        if (discussionAdapter != null) discussionAdapter.notifyDataSetChanged();
                        AppLogger.showMessage(R.string.pls_try, rootLayout);
                    }
                }
            }
        });
    }



    /**
     * Searches the course's discussions on the server for key. It needs searchListView,
     * noResultsText and searchProgress from a search dialog that has already been built.
     */
    public void searchDiscussions(String key){



        // A new list on each call; adapters from earlier searches keep the old one.
        searchDiscussions=new ArrayList<>();

        // SEARCH_DISCUSSIONS sends the course id, user id and the query text as typed.
        final CourseRequestBase actionApiRequest = new ActionApiRequest("SEARCH_DISCUSSIONS",courseId,prefs.getString("user_id", ""),key);
        actionApiRequest.requestType=1;
        actionApiRequest.progressListener = new ProgressListener() {
            @Override
            public void showProgress() {
                // Progress shows in the search dialog's bar.
                searchProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideProgress() {
                searchProgress.setVisibility(View.GONE);
            }
        };
        actionApiRequest.rootView=rootLayout;
        actionApiRequest.load(getActivity(), App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onError(VolleyError error) {

                AppLogger.showMessage(R.string.pls_try, rootLayout);

            }

            @Override
            public void onResponse(String response) {

                AppLogger.log("is", response);
                try {
                    JSONObject responseJson=new JSONObject(response);
                    if(responseJson.getString("status").equalsIgnoreCase("true"))
                    {
                        String result=responseJson.getString("result");
                        JSONArray resultArray=new JSONArray(result);
                        for(int i=0;i<resultArray.length();i++)
                        {
                            // A missing key throws JSONException. The rows already added stay in
                            // searchDiscussions, but no adapter is attached.
                            JSONObject object=resultArray.getJSONObject(i);
                            String userId=object.getString("user_id");
                            String userName=object.getString("user_name");
                            String userImage=object.getString("user_image");
                            String discussionId=object.getString("discussion_id");
                            String title=object.getString("discussion_title");
                            String discussion=object.getString("discussion_cmt");
                            String addedDate=object.getString("added_date");
                            String replyCount=object.getString("reply_count");
                            String lectureName=object.getString("lecture_name");
                            String lectureOrder = object.getString("lecture_order");
                            // Unlike in loadDiscussions, the ninth value here is lecture_name.
                            searchDiscussions.add(new Discussion(userId,userName,userImage,discussionId,title,discussion,addedDate,replyCount,lectureName,lectureOrder));
                        }
                        // Zero results shows noResultsText and hides the list; one or more results
                        // does the reverse.
                        if(resultArray.length()==0)
                        {
                            noResultsText.setVisibility(View.VISIBLE);
                            searchListView.setVisibility(View.GONE);
                        }
                        else
                        {
                            searchListView.setVisibility(View.VISIBLE);
                            noResultsText.setVisibility(View.GONE);
                        }
                        // A new SearchResultAdapter is attached only while the fragment still has
                        // an activity.
                        if (getActivity()!=null) {
                            searchAdapter=new SearchResultAdapter(getActivity(),searchDiscussions);
                            searchListView.setAdapter(searchAdapter);

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });



    }


    /**
     * Deletes a discussion or a reply by id. itemType is "discussion" or "reply" and is sent as the
     * request's second value. It also picks the progress bar: replyProgress when it contains
     * "reply", loadingProgress otherwise.
     */
    public void deleteReply(final String id,final String itemType){

        final CourseRequestBase actionApiRequest = new ActionApiRequest("DEL_DIS_REPLY",itemType,prefs.getString("user_id", ""),id);
        actionApiRequest.requestType=1;
        actionApiRequest.progressListener = new ProgressListener() {
            @Override
            public void showProgress() {
                (itemType.contains("reply")?replyProgress:loadingProgress).setVisibility(View.VISIBLE);
            }

            @Override
            public void hideProgress() {
                (itemType.contains("reply") ? replyProgress : loadingProgress).setVisibility(View.GONE);
            }
        };
        actionApiRequest.rootView=rootLayout;
        actionApiRequest.load(getActivity(), App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onError(VolleyError error) {

                AppLogger.showMessage(R.string.pls_try, rootLayout);

            }

            @Override
            public void onResponse(String response) {

                AppLogger.log("is", response);
                try {
                    JSONObject responseJson=new JSONObject(response);
                    if(responseJson.getString("status").equalsIgnoreCase("true"))
                    {
                        (itemType.contains("reply")?replyProgress:loadingProgress).setVisibility(View.GONE);
                        // On success, it also shows the delete_success message and redraws both
                        // main adapters. The callers have already removed the row or reply
                        // locally.
                        ViewUtils.showSnackbar(rootLayout,App.getInstance().getResources().getString(R.string.delete_success));
                        discussionAdapter.notifyDataSetChanged();
                        queryAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * Posts a reply to a discussion. Callers raise the row's reply count themselves right after
     * calling this.
     */
    public void addReply(String courseId, String discussionId,final String reply){


        // ADD_REPLY sends the course id, user id, discussion id and the reply text, which, unlike
        // in addDiscussion, is not URL-encoded.
        final CourseRequestBase actionApiRequest = new ActionApiRequest("ADD_REPLY",courseId,prefs.getString("user_id", ""),discussionId,reply);
        actionApiRequest.requestType=1;
        actionApiRequest.progressListener = new ProgressListener() {
            @Override
            public void showProgress() {
                // Progress shows in the reply dialog's bar.
                replyProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideProgress() {
                replyProgress.setVisibility(View.GONE);
            }
        };
        actionApiRequest.rootView=rootLayout;
        actionApiRequest.load(getActivity(), App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onError(VolleyError error) {

                AppLogger.showMessage(R.string.pls_try, rootLayout);

            }

            @Override
            public void onResponse(String response) {

                AppLogger.log("is", response);
                try {
                    JSONObject responseJson=new JSONObject(response);
                    if(responseJson.getString("status").equalsIgnoreCase("true"))
                    {
                        // The new reply id is read from the first object of "result".
                        String result=responseJson.getJSONArray("result").getJSONObject(0).getString("reply_id");
                        // The local Reply uses the stored name, image URL and user id, with "Just
                        // now" as its time. It is added to replies, the list the open reply dialog
                        // shows.
                        replies.add(new Reply(prefs.getString("userName", ""),prefs.getString("IMAGE_URL", ""),reply,"Just now",prefs.getString("user_id", ""),result));
                        repliesAdapter.notifyDataSetChanged();
                        ViewUtils.showSnackbar(rootLayout,App.getInstance().getResources().getString(R.string.reply_added));

                        // The main lists are redrawn to show the reply count the caller already
                        // raised.
                        discussionAdapter.notifyDataSetChanged();
                        queryAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Sends EDIT_DISCUSSION with the course id, user id, discussion id, title and body. On success
     * it only shows the discussion_edited message and changes no local list.
     */
    public void editDiscussion(String courseId, String discussionId,String title,String discussion){


        final CourseRequestBase actionApiRequest = new ActionApiRequest("EDIT_DISCUSSION",courseId,prefs.getString("user_id", ""),discussionId,title,discussion);
        actionApiRequest.requestType=1;
        actionApiRequest.progressListener = new ProgressListener() {
            @Override
            public void showProgress() {
                // Progress uses the fragment's loadingProgress, not a dialog's bar.
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideProgress() {
                loadingProgress.setVisibility(View.GONE);
            }
        };
        actionApiRequest.rootView=rootLayout;
        actionApiRequest.load(getActivity(), App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onError(VolleyError error) {

                AppLogger.showMessage(R.string.pls_try, rootLayout);

            }

            @Override
            public void onResponse(String response) {

                AppLogger.log("is", response);

                try {
                    JSONObject responseJson=new JSONObject(response);
                    if(responseJson.getString("status").equalsIgnoreCase("true"))
                    {
                        ViewUtils.showSnackbar(rootLayout,App.getInstance().getResources().getString(R.string.discussion_edited));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

}
