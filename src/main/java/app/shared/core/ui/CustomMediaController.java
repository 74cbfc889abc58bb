/*
 * Wraps the player given to the controller in a delegating MediaPlayerControl. Its start, pause
 * and seekTo act on the player first and then call the matching static listener, if one is set.
 * All other control methods pass straight through. The listeners are static, so one registration
 * holds for every instance until it is replaced, and setting null silences that event. The
 * fullscreen listener is stored here but never called from this class.
 */
package app.shared.core.ui;

import android.content.Context;
import android.widget.MediaController;

/**
 * The lecture video's MediaController. It tells the listeners set on it when the user plays,
 * pauses or seeks through it.
 */
public class CustomMediaController extends MediaController {

    /**
     * Each callback has an empty default body, so an implementation may leave out the ones it does
     * not need.
     */
    public interface OnPlayListener {
        default void onPlay() {
        }
    }

    public interface OnPauseListener {
        default void onPause() {
        }
    }

    public interface OnSeekListener {
        default void onSeek(int position) {
        }
    }

    public interface OnFullscreenListener {
        default void onFullscreen() {
        }
    }

    /**
     * Static, so it is shared by every controller and outlives the screen that set it until it is
     * set again.
     */
    public static OnPlayListener playListener;
    public static OnPauseListener pauseListener;
    public static OnSeekListener seekListener;
    public static OnFullscreenListener fullscreenListener;

    public CustomMediaController(Context context) {
        super(context);
    }

    public static void setOnPlayListener(OnPlayListener listener) {
        playListener = listener;
    }

    public static void setOnPauseListener(OnPauseListener listener) {
        pauseListener = listener;
    }

    public static void setOnSeekListener(OnSeekListener listener) {
        seekListener = listener;
    }

    public static void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void setMediaPlayer(final MediaPlayerControl player) {
        // A null player is passed on as null rather than wrapped, so the base class still sees
        // that no player is set.
        super.setMediaPlayer(player == null ? null : new MediaPlayerControl() {
            public void start() {
                player.start();
                // The listener runs after the player call, so it sees playback already started.
                if (playListener != null) playListener.onPlay();
            }

            public void pause() {
                player.pause();
                if (pauseListener != null) pauseListener.onPause();
            }

            public void seekTo(int pos) {
                player.seekTo(pos);
                // The listener receives the same position, in milliseconds, that the player was
                // asked to seek to.
                if (seekListener != null) seekListener.onSeek(pos);
            }

            public int getDuration() {
                return player.getDuration();
            }

            public int getCurrentPosition() {
                return player.getCurrentPosition();
            }

            public boolean isPlaying() {
                return player.isPlaying();
            }

            public int getBufferPercentage() {
                return player.getBufferPercentage();
            }

            public boolean canPause() {
                return player.canPause();
            }

            public boolean canSeekBackward() {
                return player.canSeekBackward();
            }

            public boolean canSeekForward() {
                return player.canSeekForward();
            }

            public int getAudioSessionId() {
                return player.getAudioSessionId();
            }
        });
    }
}
