/*
 * Shows an enrolled course's curriculum as a list of pinned section headers and lecture rows, from
 * which the user can open a lecture or quiz or download a lecture file. onCreate reads the
 * position, course id and progress from the fragment arguments. onCreateView binds the views and
 * calls volleyRequest, whose CurriculumResponseHandler refills the static courseItems list and
 * sets the adapter, and onResume wraps that same list in a new adapter. The handler works directly
 * on this fragment's public fields and views, so those views must be bound before the request is
 * sent. ChapterListAdapter builds each row from its ChapterItem and starts activities or
 * DownloadManager jobs from listeners inside the row.
 */
package app.ui.home;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppConfig;
import app.course.ActionApiRequest;
import app.course.CourseRequestBase;
import app.model.ChapterItem;

import androidx.fragment.app.ListFragment;

import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.fenleto.expertplus.Utils.PinnedSectionListView;
import com.fenleto.expertplus.activity.CertificateActivity;
import com.fenleto.expertplus.activity.EnrolledCourseDetailActivity;
import com.fenleto.expertplus.activity.LectureDetailActivity;
import com.fenleto.expertplus.activity.QuizActivity;

import java.util.ArrayList;

public class EnrolledCourseFragment extends ListFragment {

    /**
     * Static, so every instance and the response handler share one list; the handler clears and
     * refills it on each successful reply.
     */
    public static ArrayList<ChapterItem> courseItems = new ArrayList<ChapterItem>();
    public static ArrayList<ChapterItem> sharedCourseItems;
    /**
     * downloadId holds the id from the latest enqueue, and the progress thread filters its queries
     * by this field on each pass.
     */
    public long downloadId, completedDownloadId;
    public DownloadManager downloadManager;
    public BroadcastReceiver downloadReceiver;
    public float progressPercentage;
    /**
     * Replaced both by onResume and by the response handler; whichever ran last is the adapter the
     * list shows.
     */
    public static ChapterListAdapter chapterAdapter;
    /**
     * Scratch lists the handler fills for each lecture before handing them to a ChapterItem; they
     * are replaced with new empty lists on resume and before each request.
     */
    public ArrayList<String> resourceLinks, resourceNames, resourceTypes;
    public ProgressBar loadingProgress;
    public TextView emptyText;
    public RelativeLayout toolbarContainer;
    public Typeface typeface;
    /**
     * Position passed in the arguments; the adapter's getItem and getItemId answer with it instead
     * of the row position.
     */
    public int selectedPosition;
    public String courseId;
    public String certificateUrl;
    /**
     * Starts at 1 and is raised by the handler for each lecture it parses.
     */
    public int lectureNumber = 1;
    /**
     * Set from course_completed in the reply; the value 1 makes the certificate button visible.
     */
    public int courseCompleted;
    public Intent downloadIntent;
    /**
     * The percentage as the server sends it, a string; progressPercentage is the float taken from
     * the arguments.
     */
    public String coursePercentage;
    public SharedPreferences prefs;

    /*=============================================================================================*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = App.getSession().getPreferences();

        // The fragment must be created with an arguments bundle; a missing key yields 0, null or
        // 0f respectively.
        selectedPosition = getArguments().getInt("position"); //////get the adapter position
        courseId = getArguments().getString("course_id");//////  get the course id
        progressPercentage = getArguments().getFloat("progress_percentage");// get the course percentage

        downloadIntent = new Intent(getActivity(), EnrolledCourseFragment.class);
        PendingIntent.getActivity(getActivity(), 0, downloadIntent, PendingIntent.FLAG_IMMUTABLE);
        ///Set typeface
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

    }

    /*=============================================================================================*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.enrolled_course_sectioned_list, container, false);

        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progress);
        // Tints the indeterminate spinner with the app's theme color.
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.themeColor));
        toolbarContainer = (RelativeLayout) view.findViewById(R.id.container_toolbar);

        emptyText = (TextView) view.findViewById(R.id.no_txt);

        emptyText.setTypeface(typeface);
        // Sent only after toolbarContainer and emptyText are bound, because the request uses
        // toolbarContainer as its root view and the handler shows the empty text and snackbars
        // through these views.
        volleyRequest(courseId);

        getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // The button is a static view on the activity. The listener reads certificateUrl at click
        // time, so it opens the URL the handler stored from the latest reply, not the value
        // present when the listener was set.
        EnrolledCourseDetailActivity.certificateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CertificateActivity.class);
                i.putExtra("certi_url", certificateUrl);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });


        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fresh empty scratch lists on every resume.
        resourceLinks = new ArrayList<String>();
        resourceNames = new ArrayList<String>();
        resourceTypes = new ArrayList<String>();

        if (getActivity() != null) {
            // Only built when getActivity() is non-null. It wraps the same static courseItems the handler
            // fills.
            chapterAdapter = new ChapterListAdapter(getActivity(), courseItems);
            // Rebuilding the adapter on resume shows the current contents of courseItems after the
            // user returns from a lecture or quiz screen.
            setListAdapter(chapterAdapter);
            chapterAdapter.notifyDataSetChanged();
        }
    }

    //=================================Adapter ChapterListAdapter==================================================

    public class ChapterListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        /**
         * All entries are the same color, and section rows use only index 0.
         */
        public final int[] sectionColors = new int[]{R.color.section_color, R.color.section_color, R.color.section_color, R.color.section_color};
        public LayoutInflater inflater;
        public ArrayList<ChapterItem> items;
        /**
         * Reassigned on every getView call; the download listener copies it into a final local so
         * each click acts on its own row's views rather than on whichever row was built last.
         */
        public ChapterViewHolder viewHolder;

        /**
         * Keeps a reference to the given list rather than a copy, so later changes to it appear
         * after notifyDataSetChanged.
         */
        public ChapterListAdapter(Context context, ArrayList<ChapterItem> _items) {
            inflater = LayoutInflater.from(context);
            this.items = _items;
        }

        /////CHECKING FOR SECTION ITEM

        @Override
        public boolean isSectionHeader(int position) {
            // Section rows (viewType 1) are the ones that pin.
            return (getItemViewType(position) == 1);
        }

        ////////Counting section item length

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every getItemViewType result to lie between 0 and getViewTypeCount
            // minus one, which the two viewType values 0 and 1 satisfy.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // viewType 1 marks a section header and 0 a lecture.
            return items.get(position).viewType;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
        }

        @Override
        public Object getItem(int position) {
            // Returns the item at selectedPosition whatever position is asked for.
            return items.get(selectedPosition);
        }

        @Override
        public boolean hasStableIds() {
            // Ids are reported as not stable, since getItemId gives every row the same id.
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            // A new holder and a freshly inflated row are made on every call and convertView is
            // never reused, so listeners and progress bars are never carried over from a recycled
            // row.
            viewHolder = new ChapterViewHolder();
            if (type == 0) {
                convertView = inflater.inflate(R.layout.enrolled_course_chapter_item, null);
                // Create the item viewHolder
                viewHolder.chapterTitle = (TextView) convertView.findViewById(R.id.chap_title);
                viewHolder.chapterNumber = (TextView) convertView.findViewById(R.id.chap_number);
                viewHolder.statusText = (TextView) convertView.findViewById(R.id.status);
                viewHolder.statusCircle = (ImageView) convertView.findViewById(R.id.status_circle);
                viewHolder.durationText = (TextView) convertView.findViewById(R.id.duration);
                viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.circularprogressBar);
                viewHolder.downloadButton = (ImageView) convertView.findViewById(R.id.download);

                // The layout's progress drawable must be a GradientDrawable, or this cast throws
                // ClassCastException.
                GradientDrawable drawable = (GradientDrawable) viewHolder.progressBar.getProgressDrawable();
                drawable.setColor(AppConfig.themeColor);

                viewHolder.chapterTitle.setTypeface(typeface);
                viewHolder.chapterNumber.setTypeface(typeface);
                viewHolder.chapterNumber.setBackgroundColor(AppConfig.themeColor);
                viewHolder.statusText.setTypeface(typeface);
                viewHolder.durationText.setTypeface(typeface);

                convertView.setTag(viewHolder);
            } else {
                // Drops the incoming view for rows that are not lectures.
                convertView = null;
            }
            if (type == 1) {
                // Section header row.
                convertView = inflater.inflate(R.layout.section_listview_header, null);
                viewHolder.sectionTitle = (TextView) convertView.findViewById(R.id.textSeparator);
                viewHolder.sectionTitle.setTypeface(typeface, Typeface.BOLD);
                convertView.setTag(viewHolder);
            }
            if (type == 0) {
                // For example, orderLabel "3" and title "Intro" give "<b>3:</b> Intro", shown with
                // the label in bold.
                String chapTitleDetail = new StringBuilder().append("<b>").append(items.get(position).orderLabel).append(":</b> ").append(items.get(position).title).toString();//bold
                viewHolder.chapterTitle.setText(Html.fromHtml(chapTitleDetail));
                viewHolder.chapterNumber.setText(String.valueOf(items.get(position).lectureNumber));

                // Types are compared ignoring case, except that only an exact "Quiz" gets the quiz
                // label. Any other unmatched type is treated as a document, so a duration of "12"
                // shows as "Pdf 12 pages".
                if (items.get(position).type.equalsIgnoreCase("youtube")) {
                    viewHolder.durationText.setText(new StringBuilder().append("Youtube video ").append(items.get(position).duration).toString());
                } else if (items.get(position).type.equalsIgnoreCase("video")) {
                    viewHolder.durationText.setText(new StringBuilder().append("Video ").append(items.get(position).duration).toString());
                } else if (items.get(position).type.equalsIgnoreCase("mp3") || items.get(position).type.equalsIgnoreCase("wav")) {
                    viewHolder.durationText.setText(new StringBuilder().append("Audio ").append(items.get(position).duration).toString());
                } else if (items.get(position).type.equalsIgnoreCase("txt") || items.get(position).type.equalsIgnoreCase("text")) {
                    viewHolder.durationText.setText(new StringBuilder().append("Text ").append(items.get(position).duration).toString());
                } else if (items.get(position).type.equals("Quiz")) {
                    viewHolder.durationText.setText("Quiz");
                } else {
                    viewHolder.durationText.setText(new StringBuilder().append("Pdf ").append(items.get(position).duration).append(" pages").toString());
                }

                // Status picks the circle, ignoring case: Restart gives a full circle, Resume a
                // half-filled one, and anything else an unfilled one.
                if (items.get(position).status.equalsIgnoreCase("Restart")) {
                    viewHolder.statusCircle.setBackgroundResource(R.drawable.icon_circle_full);
                } else if (items.get(position).status.equalsIgnoreCase("Resume")) {
                    viewHolder.statusCircle.setBackgroundResource(R.drawable.icon_circle_half_filled);
                } else {
                    viewHolder.statusCircle.setBackgroundResource(R.drawable.icon_circle_unfilled);
                }
                viewHolder.statusText.setText(items.get(position).status.toUpperCase());
                // Rows are disabled in the adapter, so taps reach this listener on the row layout
                // rather than the list's item click.
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Quiz rows open QuizActivity with course, lecture and section ids; every
                        // other type opens LectureDetailActivity with the full lecture data.
                        if (items.get(position).type.equalsIgnoreCase("quiz")) {
                            intent = new Intent(getActivity(), QuizActivity.class);
                            intent.putExtra("course_id", courseId);
                            // adap_pos is the row's position in the flat list, which counts
                            // section headers as well as lectures.
                            intent.putExtra("adap_pos", position);
                            intent.putExtra("lecture_id", items.get(position).lectureId);
                            intent.putExtra("section_id", items.get(position).sectionId);
                        } else {
                            intent = new Intent(getActivity(), LectureDetailActivity.class);
                            intent.putExtra("type", items.get(position).type); //type
                            intent.putExtra("url", items.get(position).url);
                            intent.putExtra("adap_pos", position);
                            intent.putExtra("chap_title", items.get(position).title); //heading
                            intent.putExtra("content", items.get(position).content);
                            intent.putExtra("course_id", courseId);
                            intent.putExtra("section_id", items.get(position).sectionId);
                            intent.putExtra("lecture_id", items.get(position).lectureId);
                            intent.putExtra("status", items.get(position).status);//status
                            intent.putExtra("youtube_id", items.get(position).youtubeId);
                            intent.putExtra("youtube_download_id", items.get(position).youtubeDownloadLink);
                            intent.putExtra("youtube_play_link", items.get(position).youtubePlayLink);


                            // The three resource lists are passed index-aligned, with entry k of
                            // each describing the same resource.
                            intent.putStringArrayListExtra("links", items.get(position).resourceLinks);
                            intent.putStringArrayListExtra("links_name", items.get(position).resourceNames);
                            intent.putStringArrayListExtra("links_type", items.get(position).resourceTypes);
                        }
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                });

                //////////Download button click event/////////////
                final ChapterViewHolder viewHolder = this.viewHolder; // this row's views
                // A click swaps the button for the row's progress bar and hands the lecture url to
                // the system download manager.
                viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.downloadButton.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);

                        //download manager
                        downloadManager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri Download_Uri = Uri.parse(items.get(position).url);
                        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

                        //Set the title of this download, to be displayed in notifications (if enabled).
                        request.setTitle(getString(R.string.app_name));
                        //Set a description of this download, to be displayed in notifications (if enabled)
                        request.setDescription("Downloading lectures");
                        // Lets the media scanner index the finished file.
                        request.allowScanningByMediaScanner();
                        //Set the visibility of the notification while the download runs and after it completes.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        // enqueue returns the id that the progress thread below uses to query this
                        // download.
                        downloadId = downloadManager.enqueue(request);
                        completedDownloadId = downloadIntent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                        // Kept for the thread, which may outlive the fragment's attachment.
                        final Activity activity = getActivity();

                        //Progress thread
                        Thread t = new Thread(new Runnable() {
                            // Non-zero while polling; set to 0 once the download reports success
                            // or failure.
                            int downloading = 1;

                            @Override
                            public void run() {
                                while (downloading != 0) {
                                    DownloadManager.Query q = new DownloadManager.Query();
                                    q.setFilterById(downloadId);

                                    // Queries the manager for this download by id on each pass.
                                    Cursor cursor = downloadManager.query(q);
                                    // A download the user cancelled is gone from the manager.
                                    if (!cursor.moveToFirst()) {
                                        cursor.close();
                                        break;
                                    }
                                    // Byte counts and status come from the first row of the
                                    // cursor.
                                    final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                    final int total_size = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                    // On success or failure the loop ends after this pass posts
                                    // one last update.
                                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                        downloading = 0;
                                    }
                                    final int progress = bytes_downloaded / total_size;

                                    // Views may only change on the main thread, so the update is
                                    // posted through the activity captured before the thread
                                    // started.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The bar counts bytes: 500 of 2000 bytes is 25%.
                                            viewHolder.progressBar.setMax(total_size);
                                            viewHolder.progressBar.setProgress(bytes_downloaded);
                                        }
                                    });
                                    // Each pass closes its cursor before querying again.
                                    cursor.close();
                                }
                            }
                        });
                        t.start();
                    }
                });

            } else if (type == 1) {
                //Section related code
                viewHolder.sectionTitle.setBackgroundColor(parent.getResources().getColor(sectionColors[0]));
                // Shows the header text built by the handler, such as "SECTION 1 : Basics".
                viewHolder.sectionTitle.setText(items.get(position).title);
            }


            return convertView;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // No row counts as enabled, which agrees with isEnabled below.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row reports disabled, so the list neither selects rows nor fires item clicks;
            // taps are handled by listeners inside the rows.
            return false;
        }

        @Override
        public long getItemId(int position) {
            // Gives every row the same id, selectedPosition.
            return selectedPosition;
        }

        @Override
        public boolean isEmpty() {
            // Always false, so the list view's own empty view never appears; the handler shows
            // emptyText instead when the reply has no sections.
            return false;
        }

        /**
         * Holds one row's views: section rows fill only sectionTitle, and lecture rows fill the
         * rest.
         */
        public class ChapterViewHolder {
            public TextView sectionTitle, chapterTitle, chapterNumber, statusText, durationText;
            public RelativeLayout itemLayout;
            public ImageView statusCircle;
            public ImageView downloadButton;
            public ProgressBar progressBar;
        }//////End of Viewholder

    }///////End of Adapter


    /**
     * Resets the scratch lists, then sends the SUBSCRIBED_CURRICULUM request for the given course
     * id. The user id comes from the session preferences and is an empty string if none is stored.
     */
    private void volleyRequest(final String key) {
        resourceLinks = new ArrayList<String>();
        resourceNames = new ArrayList<String>();
        resourceTypes = new ArrayList<String>();
        CourseRequestBase req = new ActionApiRequest("SUBSCRIBED_CURRICULUM", key, prefs.getString("user_id", ""));
        // Reports request progress through a listener bound to this fragment.
        req.progressListener = new ChapterProgressListener(this);
        req.requestType = 1;
        req.rootView = toolbarContainer;
        // The reply goes to a CurriculumResponseHandler, which keeps this fragment and writes the
        // parsed curriculum into its fields.
        req.load(getActivity(), App.getInstance().getRequestQueue(), new CurriculumResponseHandler(this));
    }

}
