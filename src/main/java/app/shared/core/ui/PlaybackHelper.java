package app.shared.core.ui;

/** The lecture screen's playback helper (its field playbackHelper); nothing calls it. */
public class PlaybackHelper {
}
