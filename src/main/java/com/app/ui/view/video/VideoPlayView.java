package com.app.ui.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utils.AppConfig;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The shared inline player: a SurfaceView, a cover (loading / error text) and a small controller
 * with play/pause and full-screen/small-screen. State: -1 error, 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5 completed. stop() and release() may be called off the main thread; view
 * changes are then posted to it.
 */
public class VideoPlayView extends RelativeLayout implements SurfaceHolder.Callback {

    public IMediaPlayer mVideoView;
    public VideoPlayController videoPlayController;
    private TextView mCover;
    private SurfaceHolder mHolder;
    private CompletionListener mCompletionListener;
    /**
     * Bound to the main looper, so view updates can be posted from any thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because stop() and release() may write it off the main thread.
     */
    private volatile int mStatus;
    private String mUrl;
    private String mTitle;
    private boolean mLandscape;

    public interface CompletionListener {
        void completion(IMediaPlayer mp);
    }

    public VideoPlayView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCover = new TextView(context);
        mCover.setBackgroundColor(Color.BLACK);
        mCover.setTextColor(Color.WHITE);
        mCover.setGravity(Gravity.CENTER);
        addView(mCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoPlayController = new VideoPlayController(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(videoPlayController, lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the player toggles the controller.
                setShowContoller(videoPlayController.getVisibility() != VISIBLE);
            }
        });

        mVideoView = new AndroidMediaPlayer();
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Only a start still waiting for it plays; a stop while preparing leaves it idle.
                if (mStatus == 1) {
                    mp.start();
                    setStatus(3);
                }
            }
        });
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                setStatus(5);
                if (mCompletionListener != null)
                    mCompletionListener.completion(mp);
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                setStatus(-1);
                // Returning true marks the error handled, so the completion callback does not also
                // run.
                return true;
            }
        });
        setStatus(0);
    }

    public void setCompletionListener(CompletionListener listener) {
        mCompletionListener = listener;
    }

    /**
     * Plays url (completed with the host when relative) from the start; playback begins once
     * prepared.
     */
    public void start(String url, String title) {
        mUrl = AppConfig.getHostUrl(url);
        mTitle = title;
        try {
            // setDataSource is only allowed on a reset player, so a player that held a previous
            // video would throw without this.
            mVideoView.reset();
            mVideoView.setDataSource(mUrl);
            // Without a surface yet, surfaceCreated attaches it later.
            if (mHolder != null)
                mVideoView.setDisplay(mHolder);
            // Set to 1 before prepareAsync, because onPrepared only starts playback while the
            // status is still 1.
            setStatus(1);
            mVideoView.prepareAsync();
        } catch (Exception e) {
            // A bad url or a failed call leaves the error cover showing instead of crashing.
            setStatus(-1);
        }
    }

    /**
     * Resumes a prepared, paused or completed video; after a stop, error or release the last url
     * is played again.
     */
    public void start() {
        int status = VideoStatus();
        if (status == 2 || status == 4 || status == 5) {
            mVideoView.start();
            setStatus(3);
        } else if ((status == 0 || status == -1) && mUrl != null) {
            start(mUrl, mTitle);
        }
    }

    public void pause() {
        if (VideoStatus() == 3) {
            mVideoView.pause();
            setStatus(4);
        }
    }

    public void stop() {
        // stop is only valid once prepared; an idle or preparing player is just marked idle, which
        // also makes a pending onPrepared skip playback.
        if (mStatus >= 2)
            mVideoView.stop();
        setStatus(0);
    }

    /** Pauses a playing video (it can be resumed); one still preparing is stopped. */
    public void stopVideo() {
        if (mStatus == 1)
            stop();
        else
            pause();
    }

    public void stopPlayVideo() {
        stop();
    }

    /** Drops the current video; the player stays usable for the next start. */
    public void release() {
        // reset rather than release keeps the same player object able to take a new source.
        mVideoView.reset();
        setStatus(0);
    }

    public boolean isPlay() {
        return VideoStatus() == 3;
    }

    /**
     * The state; a player paused directly through mVideoView (VideoBaseActivity.onPause) counts as
     * paused.
     */
    public int VideoStatus() {
        if (mStatus == 3 && !mVideoView.isPlaying())
            mStatus = 4;
        return mStatus;
    }

    public int isPause() {
        return VideoStatus();
    }

    /** Takes the player out of its current container so it can be added to another one. */
    public void showView() {
        // A view can have only one parent, so adding it to another container would throw without
        // this.
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
        setVisibility(VISIBLE);
        videoPlayController.update();
    }

    public void setShowContoller(boolean show) {
        videoPlayController.update();
        videoPlayController.setVisibility(show ? VISIBLE : GONE);
    }

    public void setContorllerVisiable() {
        setShowContoller(true);
    }

    public void onChanged(Configuration config) {
        mLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        videoPlayController.update();
    }

    private void setStatus(int status) {
        mStatus = status;
        // Views may only be touched on the main thread; a posted update reads mStatus when it
        // runs, so it shows the latest status.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateViews();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateViews();
                }
            });
        }
    }

    private void updateViews() {
        mCover.setText(mStatus == 1 ? "加载中..." : mStatus == -1 ? "播放失败" : "");
        // The cover hides the surface while idle, preparing or failed (status 1 or below).
        mCover.setVisibility(mStatus <= 1 ? VISIBLE : GONE);
        videoPlayController.update();
    }

    /** The activity of the container holding the player (the player itself has the app context). */
    private Activity getActivity() {
        // Null when detached, or when the parent's context does not unwrap to an activity.
        if (!(getParent() instanceof View))
            return null;
        Context context = ((View) getParent()).getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity))
            context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so start(url, title) can attach the surface when the surface was created first.
        mHolder = holder;
        mVideoView.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        // Detached so the player does not draw to a destroyed surface.
        mVideoView.setDisplay(null);
    }

    /**
     * Bottom bar: play/pause on the left, full screen (portrait) or small screen (landscape) on the
     * right. The orientation change itself reaches the activity, which moves the player.
     */
    public class VideoPlayController extends LinearLayout {
        private TextView mPlay;
        private TextView mFull;

        VideoPlayController(Context context) {
            super(context);
            setBackgroundColor(0x88000000);
            mPlay = addButton(context);
            // A weighted spacer pushes the full-screen button to the right end.
            addView(new View(context), new LayoutParams(0, 1, 1));
            mFull = addButton(context);
            mPlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VideoStatus() == 3)
                        pause();
                    else
                        start();
                }
            });
            mFull.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLandscape) {
                        clickClose();
                    } else if (getActivity() != null) {
                        // Only requests landscape; mLandscape and the button label change later in
                        // onChanged.
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            });
        }

        private TextView addButton(Context context) {
            TextView button = new TextView(context);
            button.setTextColor(Color.WHITE);
            button.setPadding(24, 16, 24, 16);
            addView(button);
            return button;
        }

        void update() {
            mPlay.setText(mStatus == 3 ? "暂停" : "播放");
            mFull.setText(mLandscape ? "小屏" : "全屏");
        }

        /** Leaves full screen: the activity goes back to portrait. */
        public void clickClose() {
            if (getActivity() != null)
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
