// Stand-in for the YouTube player view of the app's copy of android-youtube-player (the published YouTubePlayerView is final, lacks these members, and plays in a WebView that needs YouTube), with only the members the app calls. It shows the video's thumbnail in a 16:9 frame and plays nothing: its player reports to the listeners what a player reports for each call (ready once the view is attached, then the video id, the position and the state); what the video itself does, such as ending or failing, a test reports with reportState and reportError.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleObserver;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class YouTubePlayerView extends SixteenByNineFrameLayout implements LifecycleObserver {
    private final ThumbnailView thumbnailView;
    private final List<Function0<Unit>> onClickMasks = new ArrayList<>();
    private final Set<YouTubePlayerListener> listeners = new LinkedHashSet<>();
    private final Set<YouTubePlayerFullScreenListener> fullScreenListeners = new LinkedHashSet<>();
    private final Player youTubePlayer = new Player();
    private boolean fullScreen;
    private boolean ready;
    private String videoId;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbnailView = new ThumbnailView(context);
        addView(thumbnailView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // a tap on the player runs the click masks
        setOnClickListener(v -> {
            for (Function0<Unit> mask : new ArrayList<>(onClickMasks)) mask.invoke();
        });
    }

    /** The player is ready once the view is attached; the listeners added by then hear it. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ready) return;
        ready = true;
        post(() -> {
            for (YouTubePlayerListener listener : listeners()) listener.onReady(youTubePlayer);
        });
    }

    public ThumbnailView getThumbnailView() {
        return thumbnailView;
    }

    public List<Function0<Unit>> getOnClickMasks() {
        return onClickMasks;
    }

    /** The id of the video last loaded or cued, null before. */
    public String getVideoId() {
        return videoId;
    }

    public YouTubePlayer getYouTubePlayer() {
        return youTubePlayer;
    }

    public boolean addYouTubePlayerListener(YouTubePlayerListener listener) {
        return listeners.add(listener);
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        return fullScreenListeners.add(listener);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen() {
        if (fullScreen) return;
        fullScreen = true;
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) listener.onYouTubePlayerEnterFullScreen();
    }

    public void exitFullScreen() {
        if (!fullScreen) return;
        fullScreen = false;
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) listener.onYouTubePlayerExitFullScreen();
    }

    /** Reports a state change of the video (e.g. ENDED) to the listeners, as the player does when it happens. */
    public void reportState(PlayerConstants.PlayerState state) {
        youTubePlayer.report(null, -1, state);
    }

    /** Reports an error of the video (e.g. not playable here) to the listeners, as the player does. */
    public void reportError(PlayerConstants.PlayerError error) {
        for (YouTubePlayerListener listener : listeners()) listener.onError(youTubePlayer, error);
    }

    private List<YouTubePlayerListener> listeners() {
        return new ArrayList<>(listeners);
    }

    private final class Player implements YouTubePlayer {
        private void report(String id, float second, PlayerConstants.PlayerState state) {
            if (id != null) {
                videoId = id;
                for (YouTubePlayerListener listener : listeners()) listener.onVideoId(this, id);
            }
            if (second >= 0) for (YouTubePlayerListener listener : listeners()) listener.onCurrentSecond(this, second);
            for (YouTubePlayerListener listener : listeners()) listener.onStateChange(this, state);
        }

        @Override
        public void loadVideo(String id, float startSeconds) {
            report(id, startSeconds, PlayerConstants.PlayerState.PLAYING);
        }

        @Override
        public void cueVideo(String id, float startSeconds) {
            report(id, startSeconds, PlayerConstants.PlayerState.VIDEO_CUED);
        }

        @Override
        public void play() {
            if (videoId != null) report(null, -1, PlayerConstants.PlayerState.PLAYING);
        }

        @Override
        public void pause() {
            if (videoId != null) report(null, -1, PlayerConstants.PlayerState.PAUSED);
        }

        @Override
        public void seekTo(float seconds) {
            for (YouTubePlayerListener listener : listeners()) listener.onCurrentSecond(this, seconds);
        }

        @Override
        public void mute() {
        }

        @Override
        public void unMute() {
        }

        @Override
        public void setVolume(int volumePercent) {
        }

        @Override
        public void setPlaybackRate(PlayerConstants.PlaybackRate playbackRate) {
        }

        @Override
        public boolean addListener(YouTubePlayerListener listener) {
            return listeners.add(listener);
        }

        @Override
        public boolean removeListener(YouTubePlayerListener listener) {
            return listeners.remove(listener);
        }
    }
}
