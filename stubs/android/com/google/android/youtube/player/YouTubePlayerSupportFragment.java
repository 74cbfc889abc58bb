/*
 * Stand-in for the YouTube Android Player API (not served by any registry): an androidx Fragment
 * whose view is a YouTubePlayerView. initialize() may come before the view exists; it then runs
 * once the view is made.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayerView playerView;
    private String key;
    private YouTubePlayer.OnInitializedListener pending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new YouTubePlayerView(inflater.getContext());
        if (pending != null) {
            playerView.initialize(key, pending);
            pending = null;
        }
        return playerView;
    }

    @Override
    public void onDestroyView() {
        playerView = null;
        super.onDestroyView();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (playerView != null) {
            playerView.initialize(developerKey, listener);
        } else {
            key = developerKey;
            pending = listener;
        }
    }
}
