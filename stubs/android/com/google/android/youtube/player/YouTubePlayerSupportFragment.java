// Stand-in for the YouTube player API, which no registry serves: see README.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A player whose view shows the id of the video it was asked to load. */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private TextView view;
    private String videoId;
    private YouTubePlayer.PlayerStyle style = YouTubePlayer.PlayerStyle.DEFAULT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new TextView(inflater.getContext());
        view.setText(videoId);
        return view;
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubePlayer player = new YouTubePlayer() {
            @Override
            public void setPlayerStyle(PlayerStyle playerStyle) {
                style = playerStyle;
            }

            @Override
            public void loadVideo(String id) {
                videoId = id;
                if (view != null) view.setText(id);
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, player, false));
    }
}
