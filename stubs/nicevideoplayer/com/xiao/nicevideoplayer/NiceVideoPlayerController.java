// Stand-in for com.xiao.nicevideoplayer (the NiceVideoPlayer video view; no registry serves it):
// the base of a player's controller, the view laid over the video that the player tells of its state.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NiceVideoPlayerController extends FrameLayout {

    protected NiceVideoPlayer mNiceVideoPlayer;

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    /** The player's state changed (NiceVideoPlayer.STATE_*). */
    protected abstract void onPlayStateChanged(int playState);

    /** The player was released or given this controller: show the idle look. */
    protected abstract void reset();
}
