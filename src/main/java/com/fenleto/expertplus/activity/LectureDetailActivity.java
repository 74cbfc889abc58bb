/*
 * Shows one lecture of an enrolled course and lets the learner play, read, annotate, discuss and
 * download it. onCreate reads the lecture from intent extras and branches on "type": "youtube"
 * plays youtubePlayLink in an ExoPlayer, "video" plays url in a VideoView, "mp3"/"wav" use a
 * standalone MediaPlayer driven by the play/pause text and seek bar, "text"/"txt" render HTML
 * content, and any other type loads a document page in a WebView. Lecture progress lives in
 * EnrolledCourseFragment's static courseItems list, which this screen marks "Resume" or "Restart"
 * and whose state it sends to the server as resumeState when the screen is left. Notes,
 * discussions and status changes go out as ActionApiRequest calls; linked files and notes are
 * queued with DownloadManager and polled by background threads, while lecture videos go through
 * PRDownloader. onStop releases the MediaPlayer, onResume builds a new one and registers the
 * download receiver, and onPause unregisters it.
 */
package com.fenleto.expertplus.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import app.ui.home.EnrolledCourseFragment;
import app.model.Course;
import app.course.ActionApiRequest;
import app.course.ApiResponseListener;
import app.course.CourseRequestBase;
import app.course.ProgressListener;
import app.shared.core.ui.PlaybackHelper;
import app.common.AppConfig;
import app.shared.core.ui.CustomMediaController;

import com.android.volley.VolleyError;
import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubePlayerView;

import common.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click, touch and MediaPlayer listener for its own views and players, and as the
 * YouTube initialization listener, so the callbacks below all read and change the shared fields of
 * this one instance.
 */
public class LectureDetailActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, YouTubePlayer.OnInitializedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnPreparedListener {
    public VideoView videoView;
    public ProgressBar loadingProgress;
    public MaterialProgressBar loadingBar;
    public TextView staticAudioWaveText;
    public TextView startTimeText;
    public TextView playPauseText;
    public Typeface fontAwesomeTypeface;
    public MediaPlayer mediaPlayer;
    public Handler handler;
    public SeekBar seekBar;
    /**
     * playWhenReady, windowIndex and startPosition decide where the ExoPlayer starts; with the
     * defaults true, 0 and 0 a "youtube" lecture starts at the beginning of its first item and
     * plays as soon as enough is buffered.
     */
    public boolean playWhenReady= true;


    public int windowIndex= 0;
    public long startPosition= 0;
    public int lastIndex = 0;
    /**
     * Millisecond position of the VideoView, captured in onPause and onSaveInstanceState paths and
     * sought to again in onResume and onRestoreInstanceState.
     */
    public int savedPosition = 0;
    /**
     * resumeState holds "Resume" or "Restart" once onCreate has run and is what
     * updateLectureStatus sends when the screen is left; status is the value the caller passed in
     * through the extras.
     */
    public String resumeState = "", status, courseId, lectureId, youtubeDownloadId, youtubePlayLink;
    /**
     * duration is the standalone player's length in milliseconds, read on each play/pause toggle
     * and used by updateSeekBar and onTouch; videoWidth and videoHeight come from the VideoView's
     * prepared player and stay zero until then.
     */
    public int adapterPosition, videoWidth = 0, videoHeight = 0,duration ;
    public WebView webView;
    public Toolbar toolbar;
    public ArrayList<String> linkTypes;
    public DownloadManager downloadManager;
    /**
     * Static so that the static downloadVideo can read it; each onCreate overwrites it with the
     * folder of its own chapter.
     */
    public static String downloadFilePath;
    public String chapterTitle;
    /**
     * Id of the last DownloadManager job queued from this screen, by either downloadLectureFile or
     * downloadNotesFile; it is also written to preferences under "downloadId" so
     * checkDownloadStatus can find it later.
     */
    public long downloadId;
    public DownloadManager.Request downloadRequest;
    public ProgressDialog downloadProgressDialog;
    public MediaController mediaController;
    public String youtubeId, url, type;
    public ArrayList<String> links;
    public ArrayList<String> linkNames;
    public YouTubePlayerSupportFragment youtubeFragment;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Index into links of the row last chosen in the download dialog, kept so that a permission
     * grant can start that same download.
     */
    public int selectedPosition;
    public Typeface openSansTypeface;
    public TextView myDownloadText;
    public Dialog notesDownloadDialog;
    public String downloadableNotesUrl;
    public RelativeLayout upperLayout,noteToolbarLayout;
    public NotesAdapter notesAdapter;
    public RelativeLayout rootLayout,notesContainer;
    public Dialog downloadDialog;
    public PlaybackHelper playbackHelper;
    public AudioManager audioManager;
    public SimpleExoPlayer exoPlayer;
    public PlayerView exoPlayerView;
    public PlayerControlView playerControlView;
    public RelativeLayout mainLayout;
    public LinearLayout linearLayout;
    public BroadcastReceiver downloadCompleteReceiver;
    public TextView downloadProgressText;
    public TextView downloadText;
    public MaterialProgressBar notesLoadingBar;
    public TextView contentText;


    /**
     * The receiver is built once per instance; onResume registers it for completed downloads and
     * onPause unregisters it, so it reacts only while the screen is in front, and then re-reads
     * the stored job's state.
     */
    public LectureDetailActivity(){
        downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkDownloadStatus();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.lecture_detail_layout);

            // PRDownloader is set up with its database enabled, so downloadVideo's transfers keep
            // their state in the library's store; the library must be initialized before
            // downloadVideo calls it.
            PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                    .setDatabaseEnabled(true)
                    .build();
            PRDownloader.initialize(this, config);

                handler = new Handler();
                // The hardware volume keys adjust the music stream while this screen is in front.
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                Window window = this.getWindow();
                // Tinting the status bar needs Android 5.0 or later, so older devices keep the
                // theme color.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                window.setStatusBarColor(AppConfig.statusBarColor);
                // The editor is kept in a field because the download methods store the queued job
                // id through it.
                preferences = App.getSession().getPreferences();
                preferencesEditor = preferences.edit();
                fontAwesomeTypeface = ViewUtils.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
                toolbar = (Toolbar) findViewById(R.id.toolbar);
                toolbar.setBackgroundColor(AppConfig.primaryColor);
                seekBar = (SeekBar) findViewById(R.id.seekbar);
                // The seek bar's track and thumb both take the app's primary color.
                seekBar.getProgressDrawable().setColorFilter(AppConfig.primaryColor, PorterDuff.Mode.SRC_IN);

                    seekBar.getThumb().setColorFilter(AppConfig.primaryColor, PorterDuff.Mode.SRC_IN);
                playPauseText = (TextView) findViewById(R.id.play_pause);
                playPauseText.setTextColor(AppConfig.primaryColor);
                playPauseText.setTypeface(fontAwesomeTypeface);
                startTimeText = (TextView) findViewById(R.id.start_time);
            linearLayout = (LinearLayout) findViewById(R.id.linear);
                TextView endTimeText = (TextView) findViewById(R.id.end_time);
                rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
            mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
            exoPlayerView  = (PlayerView) findViewById(R.id.player_view);
                // The YouTube fragment's view is hidden by every type branch below; a "youtube"
                // lecture plays in the ExoPlayer view instead.
                youtubeFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationIcon(R.drawable.btn_back);
                loadingBar = (MaterialProgressBar) findViewById(R.id.loading);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            loadingBar.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.primaryColor));
                staticAudioWaveText = (TextView) findViewById(R.id.static_audio_wave);
                staticAudioWaveText.setTextColor(AppConfig.accentColor);
                staticAudioWaveText.setTypeface(fontAwesomeTypeface);
                openSansTypeface = Typeface.createFromAsset(this.getAssets(), "OpenSans-Regular.ttf");
                playPauseText.setOnClickListener(this);
                // Progress runs from 0 to 99 and is set from a percentage in updateSeekBar; the
                // touch listener turns the chosen value back into a play position.
                seekBar.setMax(99);
                seekBar.setOnTouchListener(this);
                // This player is separate from the VideoView's and is driven by the play/pause
                // text and the seek bar. onStop releases it, and onResume makes a new one.
                mediaPlayer = newMediaPlayer();
                toolbar.setNavigationContentDescription("gggggggggggggggggggggggggggggggg");
                // Every extra read here is needed: getExtras() must not be null, and "type" and
                // "status" must be present because equalsIgnoreCase is called on them below.
                // adap_pos must be a valid index into EnrolledCourseFragment.courseItems, which
                // the type branches, menus and dialogs read and write.
                adapterPosition = getIntent().getExtras().getInt("adap_pos");
                status = getIntent().getExtras().getString("status");
                courseId = getIntent().getExtras().getString("course_id");
                lectureId = getIntent().getExtras().getString("lecture_id");
                youtubeId = getIntent().getExtras().getString("youtube_id");
                chapterTitle = getIntent().getExtras().getString("chap_title");
                youtubeDownloadId = getIntent().getExtras().getString("youtube_download_id");
                youtubePlayLink = getIntent().getExtras().getString("youtube_play_link");
                url = getIntent().getExtras().getString("url");
                links = getIntent().getExtras().getStringArrayList("links");
                linkNames = getIntent().getExtras().getStringArrayList("links_name");
                linkTypes = getIntent().getExtras().getStringArrayList("links_type");
                type = getIntent().getExtras().getString("type");
                // Lecture videos are stored in a per-chapter folder inside the app's files directory
                File rootDir = new File(App.getAppContext().getFilesDir(), "COURSEAPP");
                if (!rootDir.exists()) {
                    rootDir.mkdir();
                }
                // For a chapter titled "Intro" this is <files dir>/COURSEAPP/Intro, and
                // downloadVideo writes Intro.mp4 into it; only COURSEAPP itself is created here.
                downloadFilePath = new File(rootDir, chapterTitle).getAbsolutePath();
                loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
                videoView = (VideoView) findViewById(R.id.video_view);
                downloadText = (TextView) findViewById(R.id.download);
                downloadText.setTextColor(AppConfig.primaryColor);
                downloadText.setTypeface(fontAwesomeTypeface);
                ImageView commentsIcon = (ImageView) findViewById(R.id.comments);
                ImageView notesIcon = (ImageView) findViewById(R.id.notes);
                downloadProgressText = (TextView) findViewById(R.id.download_progress);
            contentText = (TextView) findViewById(R.id.content);
            contentText.setMovementMethod(new ScrollingMovementMethod());
            TextView chapterTitleText = (TextView) findViewById(R.id.chap_title);
                ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
                webView = (WebView) findViewById(R.id.web_view);
                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                myDownloadText = (TextView) findViewById(R.id.mydownload);
                ProgressBar myDownloadProgress = (ProgressBar) findViewById(R.id.mydownload_progress);
                // One horizontal, non-cancelable progress dialog serves every video download; the
                // download button shows it, downloadVideo sets its percent and each ending
                // callback dismisses it.
                downloadProgressDialog = new ProgressDialog(LectureDetailActivity.this);
                downloadProgressDialog.setMessage(App.getInstance().getResources().getString(R.string.msg_donloading));
                downloadProgressDialog.setTitle(App.getInstance().getResources().getString(R.string.app_name));
                downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadProgressDialog.setCancelable(false);

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.primaryColor));

                CustomMediaController.OnPlayListener onPlayListener = new CustomMediaController.OnPlayListener() {
                };
                CustomMediaController.OnPauseListener onPauseListener = new CustomMediaController.OnPauseListener() {
                };
                CustomMediaController.OnSeekListener onSeekListener = new CustomMediaController.OnSeekListener() {
                };
                CustomMediaController.OnFullscreenListener onFullscreenListener = new CustomMediaController.OnFullscreenListener() {
                };
                CustomMediaController.setOnPlayListener(onPlayListener);
                CustomMediaController.setOnPauseListener(onPauseListener);
                CustomMediaController.setOnSeekListener(onSeekListener);
                CustomMediaController.setOnFullscreenListener(onFullscreenListener);
                // Leaving by the toolbar arrow does what onBackPressed does: both players are
                // stopped, each in its own try so one failure does not skip the rest, the status
                // is sent, the notes draft is cleared and the screen closes with the enter/exit
                // animation.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mediaPlayer.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            videoView.stopPlayback();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        updateLectureStatus(courseId, resumeState, lectureId);
                        ViewUtils.saveNotesDraft("");
                        LectureDetailActivity.this.finish();
                        LectureDetailActivity.this.overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                });
                // Only video and youtube lectures offer saving the video file itself.
                if (type.equalsIgnoreCase("video")||type.equalsIgnoreCase("youtube")) {
                    myDownloadText.setVisibility(View.VISIBLE);
                } else {
                    myDownloadText.setVisibility(View.GONE);
                }
                myDownloadText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For a youtube lecture the download source is youtubeDownloadId, written
                        // into url, which keeps that value for the rest of this screen. Any other
                        // type returns before the progress dialog shows.
                        if (type.equalsIgnoreCase("video")) {
                            videoView.pause();
                        } else if (type.equalsIgnoreCase("youtube")) {
                            url = youtubeDownloadId;
                        } else {
                            return;
                        }
                        downloadProgressDialog.show();
                        downloadVideo(LectureDetailActivity.this);
                    }
                });
                // Video-like lectures hide the WebView, audio art and YouTube fragment and show
                // the VideoView, the download icon and the loading spinner; the sub-branches below
                // pick the player that is actually used.
                if (type.equalsIgnoreCase("video")||type.equalsIgnoreCase("youtube")) {
                    webView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    downloadText.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.VISIBLE);
                    staticAudioWaveText.setVisibility(View.GONE);
                    youtubeFragment.getView().setVisibility(View.GONE);
                    // A lecture already marked "Restart" keeps that state; any other status is
                    // turned into "Resume" in the shared course list and its adapter refreshed, so
                    // the chapter list shows the lecture as opened. Every type branch repeats this
                    // rule.
                    if (status.equalsIgnoreCase("Restart")) {
                        resumeState = "Restart";
                    } else {
                        EnrolledCourseFragment.courseItems.get(adapterPosition).status = "Resume";
                        EnrolledCourseFragment.chapterAdapter.notifyDataSetChanged();
                        resumeState = "Resume";
                    }
                    // The VideoView gets the app's own controller; for a youtube lecture the
                    // ExoPlayer view with its own buttons is what the learner uses.
                    CustomMediaController customMediaController = new CustomMediaController(LectureDetailActivity.this);
                    videoView.setMediaController(customMediaController);

                    if(type.equalsIgnoreCase("youtube")){

                        Uri intentUri = Uri.parse(youtubePlayLink);
                        // The spinner shows whenever the player buffers, even while paused.
                        exoPlayerView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
                        playerControlView = new PlayerControlView(this);
                        playerControlView.setPlayer(exoPlayer);
                        // Adaptive track selection with a bandwidth meter lets the player choose
                        // among tracks by measured throughput, while the load control keeps its
                        // default buffer sizes.
                        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
                        ExoTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
                        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
                        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
                        DefaultLoadControl loadControl = new DefaultLoadControl();
                        exoPlayer = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
                        exoPlayerView.setPlayer(exoPlayer);
                        // buildMediaSource wraps the link as a progressive stream, read as a
                        // single file rather than a segmented playlist.
                        MediaSource mediaSource = buildMediaSource(intentUri);
                        // The seek is issued before prepare, and prepare is told to reset neither
                        // position nor state, so the start point from windowIndex and
                        // startPosition is kept.
                        exoPlayer.setPlayWhenReady(playWhenReady);
                        exoPlayer.seekTo(windowIndex, startPosition);
                        exoPlayer.prepare(mediaSource, false, false);
                        loadingProgress.setVisibility(View.GONE);

                        // the Mute button

                            final ImageButton mute = (ImageButton) findViewById(R.id.exo_mute);
                            final ImageButton unMute = (ImageButton) findViewById(R.id.exo_unmute);

                            // Only one of the mute and unmute buttons is shown at a time, and each
                            // click swaps them.
                            unMute.setVisibility(View.GONE);
                            // The volume at setup is captured once, so unmuting restores that
                            // level rather than any level set on the player afterwards.
                            final float volume = exoPlayer.getVolume();
                            mute.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mute.setVisibility(View.GONE);
                                    unMute.setVisibility(View.VISIBLE);
                                    exoPlayer.setVolume(0f);

                                }
                            });
                            unMute.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    unMute.setVisibility(View.GONE);
                                    mute.setVisibility(View.VISIBLE);
                                    exoPlayer.setVolume(volume);

                                }
                            });

                            // The fullscreen buttons
                        final ImageButton fullScreen = (ImageButton) findViewById(R.id.exo_fullscreen);
                        final ImageButton shrink = (ImageButton) findViewById(R.id.exo_shrink);
                        // As with mute, only one of fullscreen and shrink is visible; each click
                        // swaps them.
                        shrink.setVisibility(View.GONE);
                            fullScreen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fullScreen.setVisibility(View.GONE);
                                    shrink.setVisibility(View.VISIBLE);
                                    // Fullscreen just forces landscape; the system then rotates
                                    // the screen and onConfigurationChanged runs.
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                }
                            });
                            shrink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    shrink.setVisibility(View.GONE);
                                    fullScreen.setVisibility(View.VISIBLE);
                                    // Portrait is forced first so the screen turns back at once; a
                                    // second later the lock is replaced by FULL_USER, which lets
                                    // the sensor and the user's rotation setting turn the screen
                                    // again.
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    shrink.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                                        }
                                    }, 1000);

                                }
                            });


                    }

                    else if (type.equalsIgnoreCase("video")) {
                        // Plain video lectures play in the VideoView, so the ExoPlayer view is
                        // hidden.
                        exoPlayerView.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);

                        Uri intentUri = Uri.parse(url);

                        // The header map is passed to the VideoView's player along with the URI,
                        // so it goes with the requests for this video.
                        final Map<String, String> headers = new HashMap<String, String>();
                        headers.put("headers", "courseapp.example");

                        videoView.setVideoURI(intentUri, headers);


                        loadingProgress.setVisibility(View.VISIBLE);
                        try {
                            // The same URL is also given to the standalone player, so a tap on the
                            // play/pause control can prepare it without setting a source again; a
                            // failure here is only logged.
                            mediaPlayer.setDataSource(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        videoView.requestFocus();
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {

                                // The prepared player's size is saved for onConfigurationChanged,
                                // which leaves the layout alone while either side is zero.
                                videoWidth = mediaPlayer.getVideoWidth();
                                videoHeight = mediaPlayer.getVideoHeight();
                                loadingProgress.setVisibility(View.GONE);
                                // playedTime is either "00:00:00", meaning start from the
                                // beginning, or a whole number of milliseconds; for example
                                // "95000" seeks to 1 minute 35 seconds. Any other text makes
                                // parseInt throw NumberFormatException inside this callback.
                                if (EnrolledCourseFragment.courseItems.get(adapterPosition).playedTime.equalsIgnoreCase("00:00:00")) {
                                    videoView.seekTo(0);
                                } else {
                                    videoView.seekTo(Integer.parseInt(EnrolledCourseFragment.courseItems.get(adapterPosition).playedTime));
                                }

                                // Playback starts here on the prepared player, and also through
                                // videoView.start below, which the VideoView holds until
                                // preparation is done.
                                mediaPlayer.start();
                                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                                    @Override
                                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                                        // Each size change builds a new MediaController anchored
                                        // to the VideoView and starts the player again.
                                        mediaController = new MediaController(LectureDetailActivity.this);
                                        mediaController.setAnchorView(videoView);
                                        mp.start();
                                    }
                                });
                            }
                        });
                        videoView.start();
                    }
                }

                else if (type.equalsIgnoreCase("mp3") || getIntent().getExtras().getString("type").equalsIgnoreCase("wav")) {
                    // Audio lectures hide every visual player and show the play/pause text, seek
                    // bar and static wave icon on a white background; nothing is prepared until
                    // the first tap, which onClick handles.
                    webView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    downloadText.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    youtubeFragment.getView().setVisibility(View.GONE);
                    playPauseText.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.VISIBLE);
                    staticAudioWaveText.setVisibility(View.VISIBLE);
                    mainLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    if (status.equalsIgnoreCase("Restart")) {
                        resumeState = "Restart";
                    } else {
                        EnrolledCourseFragment.courseItems.get(adapterPosition).status = "Resume";
                        EnrolledCourseFragment.chapterAdapter.notifyDataSetChanged();
                        resumeState = "Resume";
                    }
                }
                 else if (type.equalsIgnoreCase("text") || getIntent().getExtras().getString("type").equalsIgnoreCase("txt")) {
                    // Text lectures render the "content" extra as HTML in a scrolling TextView,
                    // with no player involved.
                    linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    webView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    downloadText.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    contentText.setVisibility(View.VISIBLE);
                    staticAudioWaveText.setVisibility(View.GONE);
                    youtubeFragment.getView().setVisibility(View.GONE);
                    contentText.setTypeface(openSansTypeface);
                    contentText.setText(Html.fromHtml(getIntent().getExtras().getString("content")));
                    if (status.equalsIgnoreCase("Restart")) {
                        resumeState = "Restart";
                    } else {
                        EnrolledCourseFragment.courseItems.get(adapterPosition).status = "Resume";
                        EnrolledCourseFragment.chapterAdapter.notifyDataSetChanged();
                        resumeState = "Resume";
                    }
                } else {
                    // Any other type is shown as a document in the WebView: JavaScript, zoom
                    // controls and file access are on, the page is fitted to the screen width, and
                    // the lecture URL is appended to an online document viewer address. loadingBar
                    // stays up until LectureWebViewClient.onPageFinished hides it.
                    webView.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    downloadText.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    staticAudioWaveText.setVisibility(View.GONE);
                    youtubeFragment.getView().setVisibility(View.GONE);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.getSettings().setAllowFileAccess(true);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        webView.getSettings().setDisplayZoomControls(true);
                    }
                    webView.setWebViewClient(new LectureWebViewClient());
                    webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
                    if (status.equalsIgnoreCase("Restart")) {
                        resumeState = "Restart";
                    } else {
                        EnrolledCourseFragment.courseItems.get(adapterPosition).status = "Resume";
                        EnrolledCourseFragment.chapterAdapter.notifyDataSetChanged();
                        resumeState = "Resume";
                    }
                }
                downloadProgressText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(2);
                        Cursor c = downloadManager.query(q);
                        c.close();
                    }
                });
    }

    /**
     * Builds a progressive source: the URI is fetched as one file through a default data source
     * carrying the given user agent, and the default extractors pick the container format from the
     * content.
     */
    public MediaSource buildMediaSource(Uri uri) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "exoplayer-codelab");

        ProgressiveMediaSource.Factory mediaSourceBuilder = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory());
        MediaSource videoSource = mediaSourceBuilder.createMediaSource(MediaItem.fromUri(uri));
        return videoSource;
    }

    /**
     * Decides whether target is base itself or lies beneath it, after canonical paths have
     * resolved ".", ".." and symbolic links. The separator is appended so a sibling such as
     * COURSEAPP2 does not pass as inside COURSEAPP by prefix alone. A chapter title of "../x"
     * resolves beside COURSEAPP and returns false, and any IOException while resolving also counts
     * as outside.
     */
    private static boolean isInsideDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads activity.url with PRDownloader into the chapter folder as <chapterTitle>.mp4,
     * after checking that both the folder and the file resolve inside COURSEAPP; if not, the
     * progress dialog the caller showed is dismissed and nothing is fetched. It reads the static
     * downloadFilePath, so it must run after onCreate has set it. The dialog shows a percentage
     * and is dismissed on pause, cancel, completion or error.
     */
    public static void downloadVideo(final LectureDetailActivity activity) {
        File rootDir = new File(App.getAppContext().getFilesDir(), "COURSEAPP");
        File targetDir = new File(downloadFilePath);
        File targetFile = new File(targetDir, activity.chapterTitle + ".mp4");
        if (!isInsideDirectory(rootDir, targetDir) || !isInsideDirectory(rootDir, targetFile)) {
            activity.downloadProgressDialog.dismiss();
            return;
        }
        PRDownloader.download(activity.url, downloadFilePath, activity.chapterTitle + ".mp4")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        activity.downloadProgressDialog.setProgress(0);
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        activity.downloadProgressDialog.dismiss();
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        activity.downloadProgressDialog.dismiss();
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // The total is zero when the server gave no length, so the percent is
                        // computed only once it is known; for 5,000,000 of 20,000,000 bytes it is
                        // 5,000,000 * 100 / 20,000,000 = 25. The multiply happens in long
                        // arithmetic, so large files do not overflow before the divide.
                        if (progress.totalBytes > 0) {
                            activity.downloadProgressDialog.setProgress((int) (progress.currentBytes * 100 / progress.totalBytes));
                        }
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        activity.downloadProgressDialog.dismiss();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        activity.downloadProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Picks the menu from the lecture's shared status: "Restart" inflates the completed menu and
     * anything else the normal one. When the "links" extra is empty the download item is removed,
     * as there is nothing to list. The extra must be present because size() is called on it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().getExtras().getStringArrayList("links").size() ==0) {
            if (EnrolledCourseFragment.courseItems.get(adapterPosition).status.equalsIgnoreCase("Restart")) {
                getMenuInflater().inflate(R.menu.lecture_detail_menu_completed, menu);
            } else {
                getMenuInflater().inflate(R.menu.lecture_detail_menu, menu);
            }
            menu.removeItem(R.id.download);
        } else {
            if (EnrolledCourseFragment.courseItems.get(adapterPosition).status.equalsIgnoreCase("Restart")) {
                getMenuInflater().inflate(R.menu.lecture_detail_menu_completed, menu);
            } else {
                getMenuInflater().inflate(R.menu.lecture_detail_menu, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Each handled item pauses every player, resets the play/pause icon and returns true; other
     * items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.download) {
            // The download dialog covers the screen over a dimmed background and lists the
            // lecture's links through DownloadAdapter; its own download-all text is hidden.
            downloadDialog = new Dialog(LectureDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            downloadDialog.setContentView(R.layout.download_resources_dialog);
            ListView listView = (ListView) downloadDialog.findViewById(R.id.listview);
            TextView headerTitle = (TextView) downloadDialog.findViewById(R.id.action_bar_txt);
            TextView downloadAll = (TextView) downloadDialog.findViewById(R.id.download);
            upperLayout = (RelativeLayout) downloadDialog.findViewById(R.id.upper_layout);
            upperLayout.setBackgroundColor(AppConfig.primaryColor);
            downloadAll.setVisibility(View.GONE);
            headerTitle.setTypeface(openSansTypeface);
            ImageView closeIcon = (ImageView) downloadDialog.findViewById(R.id.close_btn);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadDialog.dismiss();
                }

            });
            headerTitle.setText(getResources().getString(R.string.download_header_txt));
            DownloadAdapter adapter = new DownloadAdapter(this);
            listView.setAdapter(adapter);
            downloadDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            downloadDialog.getWindow().getAttributes().dimAmount = 0.7f;
            downloadDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            downloadDialog.show();

            // Every player is paused in its own try, so one in the wrong state does not stop the
            // others from pausing.
            try {
                mediaPlayer.pause();

            } catch (Exception e) {

                e.printStackTrace();
            }
            try{
                youtubeFragment.onPause();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            try {
                videoView.pause();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            playPauseText.setText(R.string.fa_play);

            return true;
        } else if (id == R.id.completion) {
            // Marking complete changes only the shared list and resumeState; the server learns of
            // it when the screen is left, through updateLectureStatus.
            EnrolledCourseFragment.courseItems.get(adapterPosition).status = "Restart";
            EnrolledCourseFragment.chapterAdapter.notifyDataSetChanged();
            resumeState = "Restart";
            // The menu is rebuilt after 500 ms so that onCreateOptionsMenu inflates the completed
            // variant from the new status.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            }, 500);
            try {

                mediaPlayer.pause();

            } catch (Exception e) {
                e.printStackTrace();
            }
            try{
                youtubeFragment.onPause();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            try {
                videoView.pause();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            playPauseText.setText(R.string.fa_play);


            return true;
        } else if (id == R.id.notes) {
            showNotesDialog();
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try{
                youtubeFragment.onPause();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            try {
                videoView.pause();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            playPauseText.setText(R.string.fa_play);


            return true;
        }
        else if (id == R.id.comments) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            try {
                videoView.pause();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            try{
                youtubeFragment.onPause();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            playPauseText.setText(R.string.fa_play);
            showAddDiscussionDialog();
            return true;
        }
        else if (id == R.id.uncompleted) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            try{
                youtubeFragment.onPause();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            try {
                videoView.pause();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            playPauseText.setText(R.string.fa_play);

            // Unmarking sets "Resume" and rebuilds the menu the same way, which brings back the
            // normal variant.
            EnrolledCourseFragment.courseItems.get(adapterPosition).status = "Resume";
            resumeState = "Resume";
            EnrolledCourseFragment.chapterAdapter.notifyDataSetChanged();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            }, 500);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a full-screen sliding dialog for a new discussion on this lecture. Title and content
     * must both be non-empty; otherwise a snackbar appears and the dialog stays open. The lecture
     * spinner is hidden, because the lecture id comes from the shared course list at
     * adapterPosition.
     */
    public void showAddDiscussionDialog() {
        final Dialog dialog = new Dialog(LectureDetailActivity.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.add_discussion);
        final EditText disTitle = (EditText) dialog.findViewById(R.id.dis_title);
        final EditText disContent = (EditText) dialog.findViewById(R.id.dis_content);
        ImageView backBtn = (ImageView) dialog.findViewById(R.id.back_btn);
        upperLayout = (RelativeLayout) dialog.findViewById(R.id.action_bar_layout);
        upperLayout.setBackgroundColor(AppConfig.primaryColor);
        final RelativeLayout toolbarLayout = (RelativeLayout) dialog.findViewById(R.id.container_toolbar);
        backBtn.setImageResource(R.drawable.close_icon);
        Button postBtn = (Button) dialog.findViewById(R.id.post_btn);
        postBtn.setBackgroundColor(AppConfig.buttonColor);
        Spinner chapList = (Spinner) dialog.findViewById(R.id.lectures);
        RelativeLayout spinnerLayout = (RelativeLayout) dialog.findViewById(R.id.spinner_layout);
        spinnerLayout.setVisibility(View.GONE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((disTitle.getText().toString().length() == 0) || (disContent.getText().toString().length() == 0)) {
                    ViewUtils.showSnackbar(toolbarLayout, getResources().getString(R.string.err_no_blank));
                } else {
                    // The course id is read from the extras again and the lecture id from the
                    // shared list rather than from the lectureId field.
                    addDiscussion(getIntent().getExtras().getString("course_id"), disTitle.getText().toString(), disContent.getText().toString(), EnrolledCourseFragment.courseItems.get(adapterPosition).lectureId);
                    dialog.dismiss();
                }
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
    }


    /**
     * Shows the notes editor, prefilled from the draft stored under "notes" in preferences.
     * Closing it with back saves the text as the draft, while leaving the screen clears that
     * draft. Saving posts the text with the "section_id" extra, and the download icon fetches the
     * lecture's saved notes.
     */
    public void showNotesDialog() {
        final Dialog dialog = new Dialog(LectureDetailActivity.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.notes);
        final EditText notesTitle = (EditText) dialog.findViewById(R.id.dis_title);
        ImageButton backBtn = (ImageButton) dialog.findViewById(R.id.back_btn);
        ImageView downloadIcon = (ImageView) dialog.findViewById(R.id.download_notes);
        ImageView saveIcon = (ImageView) dialog.findViewById(R.id.save_notes);
        notesContainer = (RelativeLayout) dialog.findViewById(R.id.container_toolbar);
        // notesLoadingBar and notesContainer are fields because the callbacks in saveNotes,
        // deleteNotes and loadDownloadableNotes update them after the dialog is built; they point
        // at the latest notes dialog.
        notesLoadingBar = (MaterialProgressBar) dialog.findViewById(R.id.loading);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            notesLoadingBar.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.primaryColor));
        upperLayout = (RelativeLayout) dialog.findViewById(R.id.action_bar_layout);
        upperLayout.setBackgroundColor(AppConfig.primaryColor);
        final InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(notesTitle, InputMethodManager.SHOW_IMPLICIT);
        String storedValue = App.getSession().getPreferences().getString("notes","");
        notesTitle.setText(storedValue);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.saveNotesDraft(notesTitle.getText().toString());
                dialog.dismiss();
            }
        });
        saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgr.hideSoftInputFromWindow(notesTitle.getWindowToken(), 0);
                // An empty note is not sent; the spinner shows only when a request goes out, and
                // saveNotes hides it on success.
                if (notesTitle.getText().toString().length() == 0) {
                    ViewUtils.showSnackbar(notesContainer, getResources().getString(R.string.err_nothing));
                } else {
                    notesLoadingBar.setVisibility(View.VISIBLE);
                    saveNotes(courseId, notesTitle.getText().toString(), lectureId, getIntent().getExtras().getString("section_id"));
                }
            }
        });
        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgr.hideSoftInputFromWindow(notesTitle.getWindowToken(), 0);
                notesLoadingBar.setVisibility(View.VISIBLE);
                loadDownloadableNotes(courseId, lectureId);
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
        dialog.setCancelable(true);

    }

    /**
     * Asks the server for this lecture's notes and, when status is "true", shows them in a dimmed
     * full-screen dialog through NotesAdapter. The reply carries a "note_hint" array of objects
     * with note_id and notes, and a "downloadable_notes" URL used by the download-all text. A
     * reply whose status is not "true" opens no dialog, and a malformed reply is only logged.
     */
    public void loadDownloadableNotes(final String course_id, String lecture_id) {
        final ArrayList<Course> arrayList = new ArrayList<Course>();
        // user_id comes from the session preferences, and an empty string is sent when none is
        // stored.
        CourseRequestBase courseRequest = new ActionApiRequest("DLD_NOTES", course_id, preferences.getString("user_id", ""), lecture_id);
        courseRequest.rootView = rootLayout;
        courseRequest.load(this, App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onError(VolleyError error) {
                ViewUtils.showSnackbar(rootLayout, getResources().getString(R.string.pls_try));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                        notesLoadingBar.setVisibility(View.GONE);


                        // Each hint becomes a Course built from its note id and text; this list is
                        // what NotesAdapter shows and edits.
                        final JSONArray jsonArray = jsonObject.getJSONArray("note_hint");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String noteId = jsonArray.getJSONObject(i).getString("note_id");
                            String noteText = jsonArray.getJSONObject(i).getString("notes");
                            arrayList.add(new Course(noteId, noteText));
                        }
                        downloadableNotesUrl = jsonObject.getString("downloadable_notes");


                        notesDownloadDialog = new Dialog(LectureDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        notesDownloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        notesDownloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        notesDownloadDialog.setContentView(R.layout.download_resources_dialog);
                        ListView listView = (ListView) notesDownloadDialog.findViewById(R.id.listview);
                        final TextView noData = (TextView) notesDownloadDialog.findViewById(R.id.no_txt);
                        upperLayout = (RelativeLayout) notesDownloadDialog.findViewById(R.id.upper_layout);
                        upperLayout.setBackgroundColor(AppConfig.primaryColor);
                        noData.setTypeface(openSansTypeface);
                        // An empty list shows the no-data text in place of rows.
                        if (jsonArray.length() ==0)
                            noData.setVisibility(View.VISIBLE);
                        else
                            noData.setVisibility(View.GONE);
                        TextView headerTitle = (TextView) notesDownloadDialog.findViewById(R.id.action_bar_txt);
                        TextView downloadAll = (TextView) notesDownloadDialog.findViewById(R.id.download);

                        // The notes list reuses the download dialog layout; the download-all
                        // background must be a GradientDrawable for this cast, and it takes the
                        // app's button color.
                        GradientDrawable bgShape = (GradientDrawable) downloadAll.getBackground();
                        bgShape.setColor(AppConfig.buttonColor);

                        noteToolbarLayout = (RelativeLayout) notesDownloadDialog.findViewById(R.id.container_toolbar);

                        headerTitle.setTypeface(openSansTypeface);
                        ImageView closeIcon = (ImageView) notesDownloadDialog.findViewById(R.id.close_btn);
                        closeIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                notesDownloadDialog.dismiss();
                            }

                        });
                        // Download-all refuses an empty list. Otherwise, below Android 6 or with
                        // storage permission already granted, the notes file is queued at once;
                        // when hasStoragePermission has to ask, it asks with request code 1, which
                        // onRequestPermissionsResult does not act on, so the learner taps again
                        // after granting.
                        downloadAll.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                if (jsonArray.length() ==0)
                                     ViewUtils.showSnackbar(noteToolbarLayout, getResources().getString(R.string.err_no_notes));
                              else {
                                   ViewUtils.showSnackbar(noteToolbarLayout, getResources().getString(R.string.msg_donloading));
                                   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasStoragePermission()) {
                                       downloadNotesFile(LectureDetailActivity.this, downloadableNotesUrl);
                                  }
                               }
                             }
                          });
                        headerTitle.setText(getResources().getString(R.string.download_header_txt));
                        notesAdapter = new NotesAdapter(LectureDetailActivity.this, arrayList);
                        listView.setAdapter(notesAdapter);
                        notesDownloadDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        notesDownloadDialog.getWindow().getAttributes().dimAmount = 0.7f;
                        notesDownloadDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        notesDownloadDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Asks the server to delete one note. The progress listener shows the notes spinner while the
     * request runs; on a "true" status a snackbar confirms inside the notes list and the adapter
     * refreshes. NotesAdapter has already dropped the row locally before this reply.
     */
    public void deleteNotes(String note_id) {
        CourseRequestBase courseRequest = new ActionApiRequest("DELETE_NOTES", note_id, preferences.getString("user_id", ""));
        courseRequest.progressListener = new ProgressListener() {
            @Override
            public void showProgress() {
                notesLoadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideProgress() {
                notesLoadingBar.setVisibility(View.GONE);
            }
        };
        // requestType is set to 1 for the write requests in this screen (delete, discussion, save
        // and status), while loadDownloadableNotes leaves it unset.
        courseRequest.requestType = 1;
        courseRequest.rootView = rootLayout;
        courseRequest.load(this, App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onError(VolleyError error) {
                ViewUtils.showSnackbar(rootLayout, getResources().getString(R.string.pls_try));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                        ViewUtils.showSnackbar(noteToolbarLayout, getResources().getString(R.string.deleted_successfully));
                        notesAdapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts a new discussion for the course and lecture. On a "true" status the reply's first
     * result must hold discussion_id, and EnrolledCourseDetailActivity's static list view is given
     * its adapter again so the discussion list is redrawn; that activity's static fields must
     * already be set.
     */
    public void addDiscussion(final String course_id, String dis_title, String dis_content, String lec_id) {

        CourseRequestBase courseRequest;
            courseRequest = new ActionApiRequest("ADD_DISCUSSION", course_id, preferences.getString("user_id", ""), dis_title, dis_content, lec_id);
            courseRequest.requestType = 1;
            courseRequest.rootView = rootLayout;
            courseRequest.load(this, App.getInstance().getRequestQueue(), new ApiResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    ViewUtils.showSnackbar(rootLayout, "Please try again !");
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            String aid = jsonArray.getJSONObject(0).getString("discussion_id");
                            EnrolledCourseDetailActivity.discussionListView.setAdapter(EnrolledCourseDetailActivity.discussionAdapter);
                            ViewUtils.showSnackbar(rootLayout, getResources().getString(R.string.added_successfully));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Sends the note text with course, lecture and section ids; on a "true" status the notes
     * spinner is hidden and a snackbar confirms inside the notes dialog.
     */
    public void saveNotes(String courseId, final String note, String lectureId, String section_id) {

        CourseRequestBase courseRequest = new ActionApiRequest("SAVE_NOTES", courseId, preferences.getString("user_id", ""), note, lectureId, section_id);
        courseRequest.requestType = 1;
        courseRequest.rootView = rootLayout;
        courseRequest.load(this, App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onError(VolleyError error) {
                ViewUtils.showSnackbar(rootLayout, getResources().getString(R.string.pls_try));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                        notesLoadingBar.setVisibility(View.GONE);
                        ViewUtils.showSnackbar(notesContainer, getResources().getString(R.string.saved_successfully));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports the lecture state when the screen is left: "Restart" is sent as "1" and "Resume" as
     * "0". A null status throws inside the try, which leaves chapters null. The reply is parsed,
     * but its status changes nothing.
     */
    public void updateLectureStatus(final String courseId, String status, String lectureId) {
        // "Restart" means completed ("1"); any other status is sent as "0"
        String chapters = status;
        try {
            if (status.equalsIgnoreCase("Restart")) {
                chapters = "1";
            } else {
                chapters = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CourseRequestBase courseRequest = new ActionApiRequest("STATUS_UPDATE", courseId, preferences.getString("user_id", ""), chapters, lectureId);
        courseRequest.requestType = 1;
        courseRequest.rootView = rootLayout;
        courseRequest.load(this, App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onError(VolleyError error) {
                ViewUtils.showSnackbar(rootLayout, getResources().getString(R.string.pls_try));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.getString("status").equalsIgnoreCase("true");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When the player is new rather than restored, the lecture's youtubeId is cued, which loads it
     * without playing, and a playback listener is attached.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (!wasRestored) {
            player.cueVideo(youtubeId);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                @Override
                public void onPlaying() {
                }

                @Override
                public void onSeekTo(int i) {

                }

                @Override
                public void onBuffering(boolean b) {

                }

                @Override
                public void onPaused() {

                }

                @Override
                public void onStopped() {
                }
            });
        }
    }

    /**
     * A recoverable failure shows the YouTube library's error dialog with request code 1, whose
     * result onActivityResult uses to initialize the player again; any other failure is shown as a
     * long toast with the result text.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // Request playback recovery from error
            result.getErrorDialog(this, 1).show();
        } else {
            String error = String.format(getString(R.string.error_player), result.toString());
            // Present error message to the user
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                int resultCode,
                                Intent i)
    {
        super.onActivityResult(requestCode, resultCode, i);
        // Request code 1 comes from the error dialog above. The key is read from resources and
        // stays empty if reading fails; initialize then reports back to onInitializationSuccess or
        // onInitializationFailure.
        if (requestCode == 1 ) {

            YouTubePlayer.Provider youtubeProvider = (YouTubePlayerView) findViewById(R.id.youtube_fragment);
            String yt_key = "";
            try {
                yt_key = App.getInstance().getResources().getString(R.string.youtube_key);
            }
            catch(Exception e){
            }
            youtubeProvider.initialize(yt_key, LectureDetailActivity.this);
        }
    }


    /**
     * Re-lays out the VideoView after a rotation when the player view is visible and the video
     * size is known. Width greater than height counts as landscape: a 1920x1080 video fills the
     * parent, while a 720x1280 or square video keeps its own width at full height, centered. Any
     * exception is only logged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            if (videoView != null && exoPlayerView.getVisibility()==View.VISIBLE && videoWidth > 0 && videoHeight > 0
                   ) {

                boolean isLandscape = videoWidth > videoHeight;

                if (!isLandscape) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    videoView.setLayoutParams(layoutParams);
                        } else {

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    videoView.setLayoutParams(layoutParams);
                     }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "youtube", "video" and audio lectures react. The first tap loads and prepares the source
     * in the standalone player; then each tap toggles play and pause, and on play starts a timer
     * that shows the elapsed time.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_pause) {
            if (type.equalsIgnoreCase("youtube")) {
                // Without a play link the tap does nothing.
                if (TextUtils.isEmpty(youtubePlayLink)) {
                    return;
                } else {
                    try {
                        // The first tap sets the source; on later taps the player is no longer
                        // idle, so setDataSource throws IllegalStateException and the exception is
                        // only logged.
                        mediaPlayer.setDataSource(youtubePlayLink);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    try {
                        // The source is prepared off the UI thread, with the control off until
                        // onPrepared runs this tap again. A player prepared by an earlier tap
                        // refuses this, and the toggle below runs.
                        mediaPlayer.prepareAsync();
                        playPauseText.setEnabled(false);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // duration is re-read on each tap that reaches the toggle, for updateSeekBar
                    // and onTouch.
                    duration = mediaPlayer.getDuration();
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playPauseText.setText(R.string.fa_play);
                    } else {

                        mediaPlayer.start();
                        playPauseText.setText(R.string.fa_pause);
                        // Each play tap starts a new one-second timer that updates the elapsed
                        // text while the player plays and cancels itself at the first tick that
                        // finds it paused, finished or released. Minutes wrap every hour: at 3,725
                        // s it shows 3725 % 3600 / 60 = 2 and 3725 % 60 = 5, so "02:05".
                        final Timer timer = new Timer();
                        TimerTask task = new TimerTask() {

                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                            startTimeText.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // getCurrentPosition() is in milliseconds
                                                    int currentSeconds = mediaPlayer.getCurrentPosition() / 1000;
                                                    int minutes = currentSeconds % 3600 / 60;

                                                    int seconds = currentSeconds % 60;

                                                    String timeformat = String.format("%02d:%02d", minutes, seconds);
                                                    startTimeText.setText("" + timeformat);
                                                }
                                            });
                                        } else {
                                            timer.cancel();
                                            timer.purge();
                                        }
                                    }
                                });
                            }
                        };
                        timer.scheduleAtFixedRate(task, 0, 1000);
                    }
                }
            } else if (type.equalsIgnoreCase("video") || type.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("wav")) {
                // Video and audio lectures use url; an empty url makes the tap do nothing.
                if (TextUtils.isEmpty(url)) {
                    return;
                } else {
                    try {
                        mediaPlayer.setDataSource(url);
                    } catch (Exception e) {
                        // A video lecture's source was set in onCreate already.
                        e.printStackTrace();

                    }
                    try {
                        mediaPlayer.prepareAsync();
                        playPauseText.setEnabled(false);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    duration = mediaPlayer.getDuration();

                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playPauseText.setText(R.string.fa_play);
                    } else {

                        mediaPlayer.start();
                        playPauseText.setText(R.string.fa_pause);
                        // The same self-cancelling elapsed-time timer as in the youtube branch,
                        // built anew on each play tap.
                        final Timer timer = new Timer();
                        TimerTask task = new TimerTask() {

                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                            startTimeText.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // getCurrentPosition() is in milliseconds
                                                    int currentSeconds = mediaPlayer.getCurrentPosition() / 1000;
                                                    int minutes = currentSeconds % 3600 / 60;

                                                    int seconds = currentSeconds % 60;

                                                    String timeformat = String.format("%02d:%02d", minutes, seconds);
                                                    startTimeText.setText("" + timeformat);
                                                }
                                            });
                                        } else {
                                            timer.cancel();
                                            timer.purge();
                                        }
                                    }
                                });
                            }
                        };
                        timer.scheduleAtFixedRate(task, 0, 1000);
                    }
                }
            } else {
                return;
            }
            // Starts the seek bar refresh after a toggle; a tap that begins preparing returns
            // earlier and reaches here later through onPrepared.
            updateSeekBar();
        }
    }

    /**
     * Sets the seek bar to the played share: at 30,000 ms of 120,000 ms it is 30000 / 120000f *
     * 100 = 25. With duration 0 the float division gives NaN, cast to 0, or infinity, cast to
     * Integer.MAX_VALUE and capped by setProgress at the bar's maximum.
     */
    public final void updateSeekBar() {

        seekBar.setProgress((int) (mediaPlayer.getCurrentPosition() / (float) duration * 100));
        if (mediaPlayer.isPlaying()) {
            // Each call makes its own Handler on the current thread's looper for the next refresh.
            Handler handler = new Handler();
            // This reposts itself every 100 ms only while the player is playing, so the refresh
            // chain stops on its own after a pause, completion or onStop.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (mediaPlayer != null) updateSeekBar();
                }
            }, 100);

        }
    }


    /**
     * Called by the standalone player at the end of its media; only the icon returns to play, and
     * the timer and seek bar refresh stop on their own since the player no longer plays.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playPauseText.setText(R.string.fa_play);
    }

    /** A standalone player that reports its buffering, completion, seeks and readiness here. */
    public MediaPlayer newMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnPreparedListener(this);
        return player;
    }

    /**
     * The standalone player is ready: the control comes back on, and the tap that prepared it
     * runs again to start playback.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        playPauseText.setEnabled(true);
        onClick(playPauseText);
    }

    /**
     * The buffered percentage, 0 to 100, is shown as the bar's secondary progress against its 0 to
     * 99 scale.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        seekBar.setSecondaryProgress(i);
    }

    /**
     * Keeps every followed link inside the WebView by loading it there and reporting the load as
     * handled.
     */
    public class LectureWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        /**
         * Hides the page spinner that the document branch of onCreate showed.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the lecture's extra resources in the download dialog. links, linkNames and linkTypes
     * are parallel lists from the intent extras and must be the same length, since the row count
     * comes from links alone. A linkTypes value of "true" marks a link opened in a viewer app; any
     * other value means it is downloaded.
     */
    public class DownloadAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        /**
         * Holds the holder of the row bound last; each row's own holder is kept in its view tag.
         */
        public ViewHolder holder;

        public class ViewHolder {
            public TextView nameText;
            public TextView downloadButton;
            public TextView viewButton;

        }

        public DownloadAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A recycled row reuses the holder in its tag, so only new rows are inflated and
            // looked up.
            if (view == null) {
                view = this.inflater.inflate(R.layout.lecture_repeat_item, viewGroup, false);
                holder = new ViewHolder();
                holder.nameText = (TextView) view.findViewById(R.id.lecture_name);
                holder.downloadButton = (TextView) view.findViewById(R.id.download);
                holder.viewButton = (TextView) view.findViewById(R.id.view);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.nameText.setTypeface(openSansTypeface);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Both buttons' visibility is set on every bind, because a recycled row still carries
            // the previous row's state.
            if (linkTypes.get(i).equalsIgnoreCase("true")) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.viewButton.setVisibility(View.VISIBLE);
            } else {
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.viewButton.setVisibility(View.GONE);
            }
            holder.nameText.setText(linkNames.get(i));
            // Tapping the name acts like the row's visible button: a "true" row opens its link,
            // any other row starts the download and closes the dialog.
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = i;
                    if (linkTypes.get(selectedPosition).equalsIgnoreCase("true")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(i)));
                        startActivity(intent);
                    } else {

                        requestDownloadPermission(i);
                        downloadDialog.dismiss();
                    }
                }
            });
            holder.downloadButton.setTextColor(AppConfig.primaryColor);
            holder.downloadButton.setTypeface(ViewUtils.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"));
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadDialog.dismiss();
                    requestDownloadPermission(i);
                }
            });

            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(i)));
                    startActivity(intent);
                    downloadDialog.dismiss();
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return links.size();
        }

        @Override
        public Object getItem(int i) {
            return links.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }
    /**
     * The position is stored before the permission check so the permission result can resume the
     * same link.
     */
    public void requestDownloadPermission(int pos) {
        selectedPosition = pos;
        // Request code 17 is the one onRequestPermissionsResult answers by calling
        // downloadLectureFile for selectedPosition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17);
            return;
        }
        Toast.makeText(this, getResources().getString(R.string.msg_donloading), Toast.LENGTH_LONG).show();
        downloadLectureFile(pos);
    }

    /**
     * Queues links[pos] with DownloadManager into the public Downloads folder, shows the
     * percentage text in place of the download icon, stores the job id in preferences so
     * checkDownloadStatus can find it after a resume, and starts a thread that polls the job.
     */
    public final void downloadLectureFile(int pos) {

        downloadText.setVisibility(View.GONE);
        downloadProgressText.setVisibility(View.VISIBLE);
        downloadRequest = new DownloadManager.Request(Uri.parse(links.get(pos)));
        downloadRequest.setDescription(getResources().getString(R.string.msg_donloading));
        downloadRequest.setTitle(getResources().getString(R.string.app_name));
            downloadRequest.allowScanningByMediaScanner();
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The saved name comes from the link's display name: one containing "pdf" becomes
        // Lecture.pdf; otherwise one containing "doc", which also matches a name like
        // "Slides.docx", becomes Lecture.doc; any other becomes Lecture.docx.
        if (linkNames.get(pos).contains("pdf")) {
            downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Lecture.pdf");

        } else {
            if (linkNames.get(pos).contains("doc")) {
                downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Lecture.doc");

            } else {
                downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Lecture.docx");
            }
        }
        downloadId = downloadManager.enqueue(downloadRequest);
        preferencesEditor.putLong("downloadId", downloadId);
        // commit writes synchronously, so the id is stored before the poll thread starts or a
        // later checkDownloadStatus reads it.
        preferencesEditor.commit();


        // The poll runs off the UI thread because it sleeps 500 ms between queries.
        new Thread(new Runnable() {
            public void run() {

                boolean downloading= true;

                // This polls the DownloadManager row twice a second and shows the percent until
                // the status is STATUS_SUCCESSFUL or STATUS_FAILED, or the row is removed.
                while (downloading) {

                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);

                    Cursor cursor = downloadManager.query(q);
                    // A missing row, as after the job is removed, ends the loop at once, and the
                    // cursor is closed on that path too.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }
                    int bytes_downloaded = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL || downloadStatus == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }
                    // Percent from the row: 512 of 2,048 bytes gives 512 / 2048.0 * 100 = 25. The
                    // text is set through runOnUiThread because views may only change on the UI
                    // thread.
                    final int download_progress = (int) ((bytes_downloaded / (double) bytes_total) * 100);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            downloadProgressText.setText("" + download_progress + "%");

                        }
                    });
                    cursor.close();
                    SystemClock.sleep(500);
                }

            }
        }).start();
    }

    /**
     * Queues a notes file the way downloadLectureFile queues a resource, saved as Notes.csv in the
     * public Downloads folder. It shares downloadId and the stored "downloadId" with that method,
     * so checkDownloadStatus follows whichever job was queued last. As a static method it reaches
     * every field through the given activity.
     */
    public static void downloadNotesFile(final LectureDetailActivity mContexts, String fileUrl) {
        mContexts.downloadText.setVisibility(View.GONE);
        mContexts.downloadProgressText.setVisibility(View.VISIBLE);
        mContexts.downloadRequest = new DownloadManager.Request(Uri.parse(fileUrl));
        mContexts.downloadRequest.setDescription(mContexts.getResources().getString(R.string.msg_donloading));
        mContexts.downloadRequest.setTitle(mContexts.getResources().getString(R.string.app_name));
        mContexts.downloadRequest.allowScanningByMediaScanner();
        mContexts.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        mContexts.downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Notes.csv");
        mContexts.downloadId = mContexts.downloadManager.enqueue(mContexts.downloadRequest);
        mContexts.preferencesEditor.putLong("downloadId", mContexts.downloadId);
        mContexts.preferencesEditor.commit();


        // Polled off the UI thread, with the same half-second sleep and end conditions as
        // downloadLectureFile.
        new Thread(new Runnable() {
            public void run() {

                boolean downloading = true;

                while (downloading) {

                    DownloadManager.Query notesQuery = new DownloadManager.Query();
                    notesQuery.setFilterById(mContexts.downloadId);

                    Cursor notesCursor = mContexts.downloadManager.query(notesQuery);
                    if (!notesCursor.moveToFirst()) {
                        notesCursor.close();
                        break;
                    }
                    int bytesDownloaded = notesCursor.getInt(notesCursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytesTotal = notesCursor.getInt(notesCursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    int downloadStatus = notesCursor.getInt(notesCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL || downloadStatus == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }
                    // Same arithmetic as the lecture download: 300 of 1,200 bytes shows 25%.
                    final int download_progress = (int) ((bytesDownloaded / (double) bytesTotal) * 100);
                    mContexts.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mContexts.downloadProgressText.setText("" + download_progress + "%");

                        }
                    });
                    notesCursor.close();
                    SystemClock.sleep(500);
                }

            }
        }).start();

    }

    @Override
    public void onStop() {
        super.onStop();
        // The standalone player is released on every stop, and the field cleared so that the play
        // timers stop polling it until onResume makes a new one.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;

    }

    /**
     * Seeking by touch applies only while the standalone player plays. The target is (duration /
     * 100) * progress in integer division: for 245,000 ms at progress 40 it is 2,450 * 40 = 98,000
     * ms, and onSeekComplete then starts playback. Returning false lets the SeekBar still handle
     * the touch and move its thumb.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.seekbar) {
            if (mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) view;
                int playPosition = (duration / 100) * sb.getProgress();
                mediaPlayer.seekTo(playPosition);
            }
        }
        return false;
    }

    /**
     * Checks the job whose id is stored under "downloadId", or 0 when none is stored. While the
     * job is pending, running or paused, the percent text replaces the download icon and a thread
     * polls it as downloadLectureFile does; a failed job is removed from DownloadManager and from
     * preferences. It runs from onResume when an id is stored and from the receiver on each
     * completed download.
     */
    public final void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(preferences.getLong("downloadId", 0));
        // query is final so the polling thread can reuse the same filter for each fresh cursor it
        // opens.
        final Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    downloadText.setVisibility(View.GONE);
                    downloadProgressText.setVisibility(View.VISIBLE);
                    // Polling runs off the UI thread for the same reason as in
                    // downloadLectureFile.
                    new Thread(new Runnable() {
                        public void run() {

                            boolean downloading= true;

                            // Each pass reads the row afresh, as downloadLectureFile does.
                            while (downloading) {
                                Cursor cursor = downloadManager.query(query);
                                if (!cursor.moveToFirst()) {
                                    cursor.close();
                                    break;
                                }

                                int bytes_downloaded = cursor.getInt(cursor
                                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL || downloadStatus == DownloadManager.STATUS_FAILED) {
                                    downloading = false;
                                }
                                final int download_progress = (int) ((bytes_downloaded / (double) bytes_total) * 100);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        downloadProgressText.setText("" + download_progress + "%");

                                    }
                                });
                                cursor.close();
                                SystemClock.sleep(500);
                            }

                        }
                    }).start();
                    break;
                // A finished job leaves the views as they are.
                case DownloadManager.STATUS_SUCCESSFUL:
                    break;
                case DownloadManager.STATUS_FAILED:
                    downloadManager.remove(preferences.getLong("downloadId", 0));
                    // Only downloadId is dropped, so later resumes stop checking a download that
                    // is gone, and user_id and the "notes" draft stay.
                    preferences.edit().remove("downloadId").commit();
                    break;
            }
        }
        // The first cursor is closed here whatever the status; the polling thread opens and closes
        // its own.
        cursor.close();
    }

    /**
     * Like the toolbar arrow, leaving sends resumeState to the server and clears the notes draft
     * before finishing.
     */
    @Override
    public void onBackPressed() {
        try {
            mediaPlayer.stop();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            videoView.stopPlayback();

        } catch (Exception e) {
            e.printStackTrace();
        }
        updateLectureStatus(courseId, resumeState, lectureId);
        ViewUtils.saveNotesDraft("");
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
    /**
     * Lists the notes from loadDownloadableNotes with a trash button per row. Deleting asks the
     * server through deleteNotes, then drops the row locally and refreshes at once, without
     * waiting for the reply.
     */
    public class NotesAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<Course> notes;
        public ViewHolder holder;

        public class ViewHolder {
            public TextView titleText;
            public TextView deleteButton;
        }

        public NotesAdapter(Context context, ArrayList<Course> notes) {
            this.inflater = LayoutInflater.from(context);
            this.notes = notes;

        }

        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public Object getItem(int i) {
            return notes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = this.inflater.inflate(R.layout.lecture_repeat_item, viewGroup, false);
                holder = new ViewHolder();
                holder.titleText = (TextView) view.findViewById(R.id.lecture_name);
                holder.deleteButton = (TextView) view.findViewById(R.id.download);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setText(R.string.fa_trash);
                holder.deleteButton.setTypeface(ViewUtils.getTypeface(LectureDetailActivity.this, "fonts/fontawesome-webfont.ttf"));
                holder.titleText.setTypeface(openSansTypeface);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }
            holder.titleText.setText(notes.get(i).notesText);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A note without an id is sent as an empty string.
                    String nts = notes.get(i).noteId;
                    if (nts == null) {
                        nts = "";
                    }
                    deleteNotes(nts);
                    // i is the position at bind time; the refresh rebinds every row, so later taps
                    // use the new positions.
                    notes.remove(i);
                    notesAdapter.notifyDataSetChanged();

                }
            });
            return view;
        }
    }
    /**
     * Reports whether external storage may be written. Below Android 6 the install-time grant is
     * enough. Otherwise, when not granted, it asks with request code 1 and returns false, so the
     * caller does nothing on this tap.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 17, from requestDownloadPermission, starts a download, using
        // selectedPosition; a denial or an empty result does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 17) {
                Toast.makeText(this, getResources().getString(R.string.msg_donloading), Toast.LENGTH_LONG).show();
                downloadLectureFile(selectedPosition);
            }
        }
    }
    /**
     * Resumes the ExoPlayer, replaces a released standalone player, and for video lectures seeks
     * the VideoView to savedPosition and resumes it. If a download id is stored its state is shown
     * again. The receiver registered here pairs with the unregister in onPause, and the shared
     * chapter adapter must exist because it is refreshed.
     */
    @Override
    public void onResume() {
        if(exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
        // onStop released the standalone player; a new one, with the same listeners, waits for
        // the next tap.
        if (mediaPlayer == null) {
            mediaPlayer = newMediaPlayer();
            playPauseText.setEnabled(true);
            playPauseText.setText(R.string.fa_play);
        }
        try {
            if (type.equalsIgnoreCase("video")) {
                // The spinner is shown again; resume re-opens the video, and the VideoView's
                // prepared listener from onCreate hides it when playback is ready.
                loadingProgress.setVisibility(View.VISIBLE);
                videoView.seekTo(savedPosition);
                videoView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (preferences.contains("downloadId")) {
            checkDownloadStatus();
        }
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        EnrolledCourseFragment.chapterAdapter.notifyDataSetChanged();
        super.onResume();
    }
    /**
     * Pauses the ExoPlayer without releasing it, records the VideoView position for onResume when
     * that view is visible, pauses the WebView and removes the download receiver registered in
     * onResume.
     */
    @Override
    public void onPause() {
        if(exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
        try {
            if (videoView != null && videoView.getVisibility()==View.VISIBLE) {
                savedPosition = videoView.getCurrentPosition();
                Log.e("onPause", "position: " + savedPosition);
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null)
            webView.onPause();

        unregisterReceiver(downloadCompleteReceiver);
        super.onPause();
    }
    /**
     * Restores the position saved under "Position" by onSaveInstanceState and resumes the
     * VideoView there; a failure is only logged.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedPosition = savedInstanceState.getInt("Position");
        try {
            videoView.seekTo(savedPosition);
            videoView.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Saves the VideoView's current position under "Position" and then pauses it; a failure in
     * either step is only logged, and the superclass still saves its state.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        try {
            savedInstanceState.putInt("Position", videoView.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            videoView.pause();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The ExoPlayer of a "youtube" lecture lives as long as the screen.
        if (exoPlayer != null) exoPlayer.release();
        super.onDestroy();
    }

    /**
     * The standalone player starts again after every completed seek, so a seek from onTouch
     * continues playback.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mp.start();
    }
    /**
     * Delegates to the platform; the fullscreen and shrink buttons call it to lock and release the
     * orientation.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

}
