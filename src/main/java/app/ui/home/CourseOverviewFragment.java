/*
 * Shows one course's overview page. onCreate reads the course id and any saved playback position.
 * onCreateView binds the views, adds a YouTube player fragment and sends a "COURSE_OVERVIEW"
 * request, whose response CourseOverviewListener writes into this fragment's public fields. The
 * contentType, videoUrl and youtubeId it fills are what the play button later reads to choose
 * between the in-page VideoView and the YouTube player. onCreateView reads courseId, userPrefs and
 * typeface, so onCreate must run first, as the fragment lifecycle orders it. The playback
 * position, in milliseconds, survives recreation through onSaveInstanceState and the onPrepared
 * handler.
 */
package app.ui.home;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.common.AppConfig;
import app.course.ActionApiRequest;
import app.course.CourseRequestBase;
import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import common.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CourseOverviewFragment extends Fragment implements MediaPlayer.OnCompletionListener {
    /**
     * The host's wishlist icons, handed over by newInstance; a fragment that the framework
     * recreates takes them from its new host in onCreateView. CourseOverviewListener hides both
     * icons when no user is signed in.
     */
    public ImageView wishlistAddedIcon;
    public ImageView wishlistAddIcon;
    /**
     * Set from the response's "type". The click handler and the listener act only on "video" or
     * "youtube", compared ignoring case, and the field stays null until the response arrives.
     */
    public String contentType;
    public FrameLayout coverImageFrame;
    public ImageView coverImage;
    public RelativeLayout rootOverview;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Read from the "course_id" argument in onCreate and sent with the overview request.
     */
    public String courseId;
    public TextView descriptionText;
    public View divider1;
    public View divider2;
    public TextView enrolledText;
    public MediaController mediaController;
    public TextView playButton;
    public TextView priceText;
    public TextView ratingCountText;
    public SimpleRatingBar ratingBar;
    /**
     * Playback position in milliseconds, as VideoView.getCurrentPosition reports it through the
     * saved-state bundle. 0 means start from the beginning and play at once; any other value seeks
     * there and waits paused.
     */
    public int savedPosition = 0;
    public YouTubePlayerSupportFragment youtubePlayer;
    public ScrollView overviewScroll;
    public TextView authorText;
    public TextView titleText;

    public MaterialProgressBar videoProgress;
    public MaterialProgressBar youtubeProgress;
    public SharedPreferences userPrefs;
    public Typeface typeface;
    /**
     * videoUrl, youtubeId and the two YouTube URLs below are written by CourseOverviewListener
     * from the overview response.
     */
    public String videoUrl;
    public VideoView videoView;
    public String youtubeId;
    public String youtubeThumbUrl;
    public String youtubeWatchUrl;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.course_overview_fragment, viewGroup, false);
        this.rootOverview = (RelativeLayout) view.findViewById(R.id.course_over);
        this.coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.root_layout);
        this.overviewScroll = (ScrollView) view.findViewById(R.id.course_overview_scroll);
        this.videoProgress = (MaterialProgressBar) view.findViewById(R.id.loading_progress);
        this.videoProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.themeColor));
        this.titleText = (TextView) view.findViewById(R.id.course_title);
        this.authorText = (TextView) view.findViewById(R.id.course_author);
        this.ratingBar = (SimpleRatingBar) view.findViewById(R.id.course_rating);
        this.priceText = (TextView) view.findViewById(R.id.original_price);
        this.descriptionText = (TextView) view.findViewById(R.id.course_overview);
        this.videoView = (VideoView) view.findViewById(R.id.video_view);
        this.ratingCountText = (TextView) view.findViewById(R.id.total_ratings);
        this.enrolledText = (TextView) view.findViewById(R.id.enrolled);
        this.coverImageFrame = (FrameLayout) view.findViewById(R.id.course_cover_image);
        this.youtubeProgress = (MaterialProgressBar) view.findViewById(R.id.loading_prog);
        // Only the add icon is tested. When it is null, the fragment was not given icons through
        // newInstance, so both icons are looked up in the host activity by id.
        if (this.wishlistAddIcon == null) {
            this.wishlistAddIcon = getActivity().findViewById(R.id.wishlist_add);
            this.wishlistAddedIcon = getActivity().findViewById(R.id.wishlist_added);
        }
        // A fresh player fragment is created on each view creation and put into the
        // fragment_youtube_player container through the child fragment manager.
        // CourseOverviewListener hides its view, and only a play click on YouTube content shows it
        // again.
        this.youtubePlayer = new YouTubePlayerSupportFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_youtube_player, this.youtubePlayer);
        transaction.commit();
        this.youtubeProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.themeColor));

        this.coverImage = view.findViewById(R.id.video_image);
        this.playButton = view.findViewById(R.id.play_icon);
        this.divider1 = view.findViewById(R.id.div1);
        this.divider2 = view.findViewById(R.id.div2);
        // The play button is a text glyph drawn in the bundled icon font and tinted with the theme
        // colour.
        this.playButton.setTextColor(AppConfig.themeColor);
        this.playButton.setTypeface(ViewUtils.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));
        this.titleText.setTypeface(this.typeface, Typeface.BOLD);
        this.authorText.setTypeface(this.typeface);
        this.priceText.setTypeface(this.typeface);
        this.descriptionText.setTypeface(this.typeface);
        this.ratingCountText.setTypeface(this.typeface);
        this.enrolledText.setTypeface(this.typeface);
        // The request carries the stored user id, or an empty string when no one is signed in.
        // requestType, the root view and the progress listener are set on the request before load
        // is called, and CourseOverviewListener is handed to load for the response.
        CourseRequestBase actionApiRequest = new ActionApiRequest("COURSE_OVERVIEW", this.courseId, this.userPrefs.getString("user_id", ""));
        actionApiRequest.requestType = 1;
        actionApiRequest.rootView = this.coordinatorLayout;
        actionApiRequest.progressListener = new OverviewProgressListener(this);
        actionApiRequest.load(getActivity(), App.getInstance().getRequestQueue(), new CourseOverviewListener(this));
        // Only a null field creates a controller, so one controller is kept across view
        // recreations of the same fragment instance.
        if (this.mediaController == null) {
            this.mediaController = new MediaController(getActivity());
        }
        // Any scroll of the overview hides the media controller, which otherwise stays where it
        // was shown while the content moves beneath it.
        this.overviewScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                CourseOverviewFragment.this.mediaController.hide();
            }
        });

        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // A click while the video is already playing does nothing. Otherwise the spinner
                // is shown and stays until onPrepared, the catch below or the YouTube branch hides
                // it.
                if (!CourseOverviewFragment.this.videoView.isPlaying()) {
                    CourseOverviewFragment.this.videoProgress.setVisibility(View.VISIBLE);
                    try {
                        CourseOverviewFragment.this.videoView.setMediaController(CourseOverviewFragment.this.mediaController);
                        // contentType is set only by the overview response. A click before that
                        // response throws inside this try; the spinner is hidden again and the
                        // exception is only printed.
                        if (CourseOverviewFragment.this.contentType.equalsIgnoreCase("video")) {
                            // For local video, the cover image and play button are hidden and the
                            // URI is set with an extra header map. Preparation then ends in the
                            // onPrepared handler below.
                            Uri videoUri = Uri.parse(CourseOverviewFragment.this.videoUrl);
                            CourseOverviewFragment.this.coverImage.setVisibility(View.GONE);
                            Map<String, String> headers = new HashMap<>();
                            headers.put("headers", "media.example");
                            CourseOverviewFragment.this.videoView.setVideoURI(videoUri, headers);
                            CourseOverviewFragment.this.playButton.setVisibility(View.GONE);
                        } else if (CourseOverviewFragment.this.contentType.equalsIgnoreCase("youtube")) {
                            CourseOverviewFragment.this.playButton.setVisibility(View.GONE);
                            CourseOverviewFragment.this.videoProgress.setVisibility(View.GONE);
                            CourseOverviewFragment.this.youtubePlayer.getView().setVisibility(View.VISIBLE);
                            // If reading the key resource throws, the empty default is passed to
                            // initialize.
                            String apiKey = "";
                            try {
                                apiKey = App.getInstance().getResources().getString(R.string.youtube_key);
                            } catch (Exception ignored) {
                            }
                            CourseOverviewFragment.this.youtubePlayer.initialize(apiKey, new YouTubePlayer.OnInitializedListener() {
                                @Override
                                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
                                    player.loadVideo(CourseOverviewFragment.this.youtubeId);
                                    player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                                    player.setShowFullscreenButton(false);
                                }

                                @Override
                                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                                    // A recoverable failure shows the library's error dialog with
                                    // request code 1; any other failure shows the result text in a
                                    // long toast.
                                    if (result.isUserRecoverableError()) {
                                        result.getErrorDialog(CourseOverviewFragment.this.getActivity(), 1).show();
                                    } else {
                                        Toast.makeText(CourseOverviewFragment.this.getActivity(), "YouTubePlayer.onInitializationFailure(): " + result.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        CourseOverviewFragment.this.videoProgress.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                    // Every click that starts playback attaches these listeners again, replacing
                    // any set by an earlier click.
                    CourseOverviewFragment.this.videoView.requestFocus();
                    CourseOverviewFragment.this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            CourseOverviewFragment.this.videoProgress.setVisibility(View.GONE);
                            // Worked case: a saved position of 42000 seeks to 42 s and leaves the
                            // video paused there for the user to resume. A position of 0 seeks to
                            // the start and plays.
                            CourseOverviewFragment.this.videoView.seekTo(CourseOverviewFragment.this.savedPosition);
                            if (CourseOverviewFragment.this.savedPosition == 0) {
                                CourseOverviewFragment.this.videoView.start();
                            } else {
                                CourseOverviewFragment.this.videoView.pause();
                            }
                        }
                    });
                    // Any playback error shows the video_processing message. Returning true marks
                    // the error as handled, so MediaPlayer does not go on to call a completion
                    // listener.
                    CourseOverviewFragment.this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                            Toast.makeText(CourseOverviewFragment.this.getActivity(), App.getInstance().getResources().getString(R.string.video_processing), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    });
                }
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getArguments().getInt("position");
        // newInstance supplies these arguments. getArguments() is used without a check, so the
        // fragment must be built with them.
        this.courseId = getArguments().getString("course_id");
        // A non-null bundle means the fragment is being recreated, and the position saved under
        // "Position" is restored.
        if (bundle != null) {
            this.savedPosition = bundle.getInt("Position");
        }
        // The session's preferences supply "user_id" for the overview request and for the
        // listener's sign-in check.
        this.userPrefs = App.getSession().getPreferences();
        // Loaded from the assets once per fragment creation and applied to the text views in
        // onCreateView.
        this.typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
    }

    /**
     * Position and course id go into the arguments bundle, which the framework keeps across
     * fragment recreation. The icon views go into the new fragment's fields instead.
     */
    public static CourseOverviewFragment newInstance(int position, String courseId, ImageView wishlistAddIcon, ImageView wishlistAddedIcon) {
        CourseOverviewFragment courseOverviewFragment = new CourseOverviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("course_id", courseId);
        courseOverviewFragment.setArguments(bundle);
        courseOverviewFragment.wishlistAddIcon = wishlistAddIcon;
        courseOverviewFragment.wishlistAddedIcon = wishlistAddedIcon;
        return courseOverviewFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The key is "Position" with a capital P, which is separate from the "position" argument;
        // onCreate reads it back. Playback is paused whenever state is saved.
        bundle.putInt("Position", this.videoView.getCurrentPosition());
        this.videoView.pause();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }
}
