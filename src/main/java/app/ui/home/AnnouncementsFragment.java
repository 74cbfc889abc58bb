/*
 * Shows one course's announcements in a list and lets owners add, edit and delete them. The list
 * is fetched once per created view, when the page is both visible and laid out, and the reply is
 * parsed into Announcement objects held by an adapter that the fragment and the helper listeners
 * share through public fields. Adding opens a full-screen dialog and posts the text, after which
 * AddAnnouncementListener reloads the list. Deleting removes the row at once and hands it to
 * DeleteAnnouncementListener, which restores it if the server refuses. The dialog widget fields
 * are also written by EditAnnouncementClickListener, so they refer to whichever dialog was built
 * most recently.
 */
package app.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenleto.expertplus.App;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppConfig;
import app.common.CircleImageTransform;
import app.course.ActionApiRequest;
import app.course.ApiResponseListener;
import app.course.CourseRequestBase;
import app.course.ProgressListener;
import app.helper.AppLogger;
import app.model.Announcement;

/**
 * <h1>AnnouncementsFragment</h1>
 * <p>
 * Shows the Announcements for the particular course from which it is called.
 */

public class AnnouncementsFragment extends Fragment {
    /**
     * Set once the first load is queued, so the list is fetched only the first time the page
     * becomes visible and not on every later visibility change. Cleared when the view goes, so a
     * new view loads again.
     */
    public boolean loaded = false;
    public MaterialProgressBar loadingProgress;
    public TextView emptyText;
    public TextView addAnnouncementButton;
    /**
     * Holds the list most recently parsed from the server. Each successful load replaces it with a
     * new list rather than appending, and it is the same list object the adapter reads and edits.
     */
    public ArrayList<Announcement> announcements;
    public ListView announcementList;
    public AnnouncementAdapter adapter;
    public MaterialProgressBar deleteProgressBar;
    public RelativeLayout toolbarContainer;
    public Dialog addDialog;
    public EditText titleInput;
    public Button postButton;
    public RelativeLayout dialogToolbarContainer;
    public RelativeLayout dialogActionBarLayout;
    public TextView dialogActionBarText;
    public String courseId;
    /**
     * Holds the is_owner value of the last announcement parsed, and that value decides whether the
     * add button shows.
     */
    public String isOwner;
    public Typeface typeface;
    /**
     * Set in onCreateView, and every request reads "user_id" from it, falling back to an empty
     * string.
     */
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("position");
        // The fragment needs arguments carrying "course_id", and without arguments this line
        // throws.
        courseId = getArguments().getString("course_id");
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.atlas.android.R.layout.course_curriculum_fragment, container, false);
        preferences=App.getSession().getPreferences();
        announcementList = (ListView) view.findViewById(com.atlas.android.R.id.section_listview);
        loadingProgress = (MaterialProgressBar) view.findViewById(com.atlas.android.R.id.loading_progress);
        // setIndeterminateTintList exists from API 21, so older devices keep the bar's default
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.primaryColor));
        }
        emptyText = (TextView) view.findViewById(com.atlas.android.R.id.empty_text);
        addAnnouncementButton = (TextView) view.findViewById(com.atlas.android.R.id.add_announcement);
        // The add button starts hidden and is shown only after a load reports the user as owner.
        addAnnouncementButton.setVisibility(View.GONE);
        deleteProgressBar = (MaterialProgressBar) view.findViewById(com.atlas.android.R.id.loading_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            deleteProgressBar.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.primaryColor));
        }
        toolbarContainer = (RelativeLayout) view.findViewById(com.atlas.android.R.id.container_toolbar);
        emptyText.setTypeface(typeface);
        addAnnouncementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new full-screen translucent dialog is built on each tap, and its widgets
                // overwrite the shared dialog fields.
                addDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                addDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                addDialog.setContentView(com.atlas.android.R.layout.add_announcement);
                dialogToolbarContainer = (RelativeLayout) addDialog.findViewById(com.atlas.android.R.id.container_toolbar);
                dialogActionBarLayout = (RelativeLayout) addDialog.findViewById(com.atlas.android.R.id.action_bar_layout);
                dialogActionBarLayout.setBackgroundColor(AppConfig.primaryColor);
                dialogActionBarText = (TextView) addDialog.findViewById(com.atlas.android.R.id.actionbar_text);
                titleInput = (EditText) addDialog.findViewById(com.atlas.android.R.id.dis_title);
                postButton = (Button) addDialog.findViewById(com.atlas.android.R.id.post_btn);
                ImageButton backButton = (ImageButton) addDialog.findViewById(com.atlas.android.R.id.back_btn);
                postButton.setTypeface(typeface);
                dialogActionBarText.setTypeface(typeface);
                titleInput.setTypeface(typeface);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDialog.dismiss();
                    }
                });
                postButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an empty field is rejected, so a title of three spaces has length 3
                        // and is posted as is.
                        if (titleInput.getText().toString().length() == 0) {
                            AppLogger.showToast(com.atlas.android.R.string.pls_add_announcement, dialogToolbarContainer);
                        } else {
                            String title = titleInput.getText().toString();
                            // The request carries the action name, the course id, the stored user
                            // id and the typed text.
                            CourseRequestBase request = new ActionApiRequest("ADD_ANNOUNCEMENT", courseId, preferences.getString("user_id", ""), title);
                            request.progressListener = new AddAnnouncementProgressListener(AnnouncementsFragment.this);
                            request.requestType = 1;
                            request.rootView = toolbarContainer;
                            request.load(getActivity(), App.getInstance().getRequestQueue(),new AddAnnouncementListener(AnnouncementsFragment.this,courseId));
                            // The dialog closes without waiting for the reply, and on success
                            // AddAnnouncementListener reloads the list.
                            addDialog.dismiss();
                        }

                    }
                });
                // Keeps the soft keyboard from opening together with the dialog.
                addDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                addDialog.show();
            }
        });


        return view;
    }

    /**
     * Loads only when this is called with isVisibleToUser true for the first time since the view
     * was created. Before the view exists, onViewCreated loads instead. Later calls just forward
     * to the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser&&!loaded&&getView()!=null) {
            loadAnnouncements(courseId);
            loaded=true;
        }
    }

    /** A page made visible before its view was created loads now. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()&&!loaded) {
            loadAnnouncements(courseId);
            loaded=true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded=false;
    }

    /**
     * Fetches the course's announcements and rebuilds the list, the empty text and the add button
     * from the reply. It reads preferences and views set in onCreateView, so it must run after
     * that; the lifecycle callers above ensure this by checking for a view or running from
     * onViewCreated.
     */
    public void loadAnnouncements(String courseId) {
        CourseRequestBase request = new ActionApiRequest("ANNOUNCEMENTS", courseId, preferences.getString("user_id", ""));
        // Shows the loading bar while the request is in flight and hides it afterwards.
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
        request.requestType = 1;
        request.rootView = toolbarContainer;
        request.load(getActivity(), App.getInstance().getRequestQueue(),new ApiResponseListener() {
            @Override
            public void onError(com.android.volley.VolleyError error) {
                // A network error only shows the retry toast, and the list on screen is left as it
                // was.
                AppLogger.showToast(com.atlas.android.R.string.pls_try, toolbarContainer);
            }

            @Override
            public void onResponse(String response) {
                // Replies that arrive while isAdded() is false are dropped without touching any view.
                if (isAdded()) {
                    // Logs the raw reply before parsing.
                    AppLogger.log("is", response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A status other than "true" leaves the current list, adapter and empty
                        // text as they were.
                        if (obj.getString("status").equalsIgnoreCase("true")) {
                            announcements = new ArrayList<>();
                            // The "result" value is read as text and then parsed as a JSON array,
                            // and text that is not an array throws and ends in the catch below.
                            JSONArray jArray = new JSONArray(obj.getString("result"));
                            announcements.clear();
                            // An empty array shows the no-announcements text, while a non-empty
                            // one hides and clears it.
                            if (jArray.length() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getResources().getString(com.atlas.android.R.string.no_ann));
                            } else {
                                emptyText.setVisibility(View.GONE);
                                emptyText.setText("");
                            }
                            for (int i = 0; i < jArray.length(); i++) {
                                // Each item must carry all six keys. A missing key throws, and the
                                // items parsed before it stay in the list that is shown with the
                                // retry toast.
                                JSONObject outObject = jArray.getJSONObject(i);
                                String userName = outObject.getString("user_name");
                                String userImage = outObject.getString("user_image");
                                String description = outObject.getString("description");
                                isOwner = outObject.getString("is_owner");
                                String data = outObject.getString("data");
                                String announcementId = outObject.getString("announcement_id");

                                Announcement ad = new Announcement(userName, userImage, description, isOwner, data, announcementId);
                                announcements.add(ad);
                                if (getActivity() != null) {
                                    // The adapter is rebuilt and attached after each item, so the
                                    // list shows whatever has been parsed up to that point.
                                    adapter = new AnnouncementAdapter(getActivity(), announcements);
                                    announcementList.setAdapter(adapter);
                                }
                            }
                            // isOwner holds the last item's flag, so the add button follows that
                            // item. For an empty result the button keeps its current visibility,
                            // which is hidden after onCreateView.
                            if (jArray.length() != 0) {
                                if (isOwner.equalsIgnoreCase("1"))
                                    addAnnouncementButton.setVisibility(View.VISIBLE);
                                else
                                    addAnnouncementButton.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppLogger.showToast(com.atlas.android.R.string.pls_try, toolbarContainer);
                    }
                }

            }
        });
    }


    /**
     * Binds Announcement objects to list rows. It works on the list reference it was given, so
     * removals here and reinsertions by DeleteAnnouncementListener change the same list the
     * fragment loaded.
     */
    public class AnnouncementAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<Announcement> announcements;
        /**
         * Holds the row bound most recently. It is reset on every getView call, so it is only
         * valid inside that call.
         */
        public AnnouncementViewHolder holder;

        public AnnouncementAdapter(Context context, ArrayList<Announcement> announcements) {
            this.inflater = LayoutInflater.from(context);
            this.announcements = announcements;
        }

        @Override
        public int getCount() {
            return announcements.size();
        }

        @Override
        public Object getItem(int position) {
            return announcements.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids shift whenever a row above is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A null convertView means a fresh row, whose widgets are looked up and styled once
            // and then kept in the tag. A recycled row takes them from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(com.atlas.android.R.layout.enrolled_course_discussion_item, parent, false);
                holder = new AnnouncementViewHolder();
                holder.username = (TextView) convertView.findViewById(com.atlas.android.R.id.username);
                holder.dateTime = (TextView) convertView.findViewById(com.atlas.android.R.id.date_time);
                holder.title = (TextView) convertView.findViewById(com.atlas.android.R.id.discussion_title);
                holder.content = (TextView) convertView.findViewById(com.atlas.android.R.id.discussion_content);
                holder.reply = (TextView) convertView.findViewById(com.atlas.android.R.id.reply);
                holder.profileImage = (ImageView) convertView.findViewById(com.atlas.android.R.id.profile_img);
                holder.deleteButton = (ImageView) convertView.findViewById(com.atlas.android.R.id.delete);
                holder.editButton = (ImageView) convertView.findViewById(com.atlas.android.R.id.edit);
                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.dateTime.setTypeface(typeface);
                holder.title.setTypeface(typeface, Typeface.BOLD);
                holder.title.setBackgroundColor(AppConfig.primaryColor);
                holder.content.setTypeface(typeface);
                holder.reply.setTypeface(typeface, Typeface.BOLD);


                convertView.setTag(holder);

            } else {
                holder = (AnnouncementViewHolder) convertView.getTag();
            }
            String announcement;
            // Builds HTML with the poster's name in bold black followed by the localized posted
            // text, and Html.fromHtml turns it into styled text.
            announcement = AppLogger.startHtml("<font color='#000000'><b>") + announcements.get(position).username + "</b></font> " + getResources().getString(com.atlas.android.R.string.posted_an_ann);
            holder.username.setText(Html.fromHtml(announcement));
            holder.dateTime.setText(announcements.get(position).dateTime);
            // The title and reply views are hidden on each bind.
            holder.title.setVisibility(View.GONE);
            holder.content.setText(announcements.get(position).description);
            holder.reply.setVisibility(View.GONE);
            // An avatar is requested only when the image URL is non-empty. Otherwise a reused
            // row's avatar is cleared.
            if (announcements.get(position).userImage.length() != 0) {
                com.squareup.picasso.RequestCreator picasso = App.getImageLoader()
                        .load(announcements.get(position).userImage);

                picasso.transform(new CircleImageTransform());
                picasso.into(holder.profileImage, null);
            } else {
                App.getImageLoader().cancelRequest(holder.profileImage);
                holder.profileImage.setImageDrawable(null);
            }


            // Listeners are set again on each bind with the current position, so a recycled row
            // never keeps the position of the item it showed before.
            holder.editButton
                    .setOnClickListener(new EditAnnouncementClickListener(this, position));

            holder.deleteButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnnouncementsFragment outer = outerFragment();
                            String announcementId = announcements.get(position).announcementId;
                            // The delete request carries the announcement id in place of the
                            // course id.
                            CourseRequestBase request = new ActionApiRequest("DEL_ANNOUNCEMENT", announcementId, outer.preferences.getString("user_id", ""));
                            request.progressListener = new DeleteAnnouncementProgressListener(outer);
                            request.requestType = 1;
                            request.rootView = outer.toolbarContainer;
                            // The listener gets the announcement and its position before the
                            // removal below, because it needs both to put the row back if the
                            // delete fails.
                            request.load(outer.getActivity(), App.getInstance().getRequestQueue(), new DeleteAnnouncementListener(outer, announcements.get(position), position));
                            // The row is removed locally right after the request is queued,
                            // without waiting for a reply; a failed delete puts it back. Every
                            // later row moves up by one position.
                            announcements.remove(position);
                            // Redraws the visible rows, which also binds their click listeners to
                            // the shifted positions. Example: deleting position 1 of 3 moves the
                            // old position 2 to position 1.
                            adapter.notifyDataSetChanged();
                        }
                    });

            // Owners ("1", any case) see edit and delete. Other users get INVISIBLE, which keeps
            // the icons' space so the rows still line up.
            if (announcements.get(position).isOwner.equalsIgnoreCase("1")) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.editButton.setVisibility(View.INVISIBLE);
            }


            return convertView;
        }


        /**
         * Gives helper classes such as EditAnnouncementClickListener the enclosing fragment, whose
         * dialog fields, typeface and resources they use.
         */
        final AnnouncementsFragment outerFragment() {
            return AnnouncementsFragment.this;
        }

        /**
         * Caches a row's widgets in its tag so recycled rows skip findViewById.
         */
        public class AnnouncementViewHolder {
            public TextView username;
            public TextView dateTime;
            public TextView title;
            public TextView content;
            public TextView reply;
            public ImageView deleteButton;
            public ImageView editButton;
            public ImageView profileImage;

        }
    }

}
