/*
 * Stand-in for the YouTube Android Player API (not served by any registry). There is no YouTube
 * service here, so the view is its own player: initialize() succeeds at once with a key, and the
 * player shows the video it was given ("Playing <id>" or "Cued <id>") instead of rendering it.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView screen;
    private final Player player = new Player();

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        screen.setBackgroundColor(Color.BLACK);
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_DEVELOPER_KEY);
        } else {
            listener.onInitializationSuccess(this, player, false);
        }
    }

    private class Player implements YouTubePlayer {
        private PlaybackEventListener events;

        @Override
        public void loadVideo(String videoId) {
            screen.setText("Playing " + videoId);
            if (events != null) events.onPlaying();
        }

        @Override
        public void cueVideo(String videoId) {
            screen.setText("Cued " + videoId);
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            events = listener;
        }
    }
}
