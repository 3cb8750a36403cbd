// Stand-in for com.xiao.nicevideoplayer (the NiceVideoPlayer video view; no registry serves it):
// keeps the one player that plays at a time.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager sInstance;

    private NiceVideoPlayer mVideoPlayer;

    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) sInstance = new NiceVideoPlayerManager();
        return sInstance;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return mVideoPlayer;
    }

    /** A player starts: the one playing before is released. */
    public void setCurrentNiceVideoPlayer(NiceVideoPlayer videoPlayer) {
        if (mVideoPlayer != videoPlayer) releaseNiceVideoPlayer();
        mVideoPlayer = videoPlayer;
    }

    public void releaseNiceVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    /** Whether the back key was used by the player; this player has no full-screen mode to leave. */
    public boolean onBackPressd() {
        return false;
    }
}
