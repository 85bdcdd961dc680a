/*
 * An activity base that hosts one shared VideoPlayView taken from VideoPlayViewManage. At creation
 * it sets the list video height from the screen width. On rotation it moves the player between its
 * list-row container and the full_screen container and switches the system bars. When playback
 * ends it releases the player and shows the row's cover again. Lifecycle callbacks pause or stop
 * playback. Back leaves fullscreen first, otherwise it calls backPressed.
 */
package com.app.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.ui.activity.BaseActivity;
import com.app.ui.view.video.FullScreenTouch;
import com.app.ui.view.video.UtilsSize;
import com.app.ui.view.video.VideoPlayView;
import com.app.ui.view.video.VideoPlayViewManage;
import com.app.utils.AppConfig;
import com.jxnews.jxhgs.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class VideoBaseActivity<T> extends BaseActivity<T> {

    /**
     * When true, onDestroy only pauses the player instead of stopping it.
     */
    protected boolean isDetailVideo;//是否是专题列表视频

    private boolean isFullScreen;
    private RelativeLayout fullScreen;
    private VideoPlayView videoPlayView;
    private ConfigurationChanged onConfigurationChanged;
    /**
     * Set before starting another activity so that onPause keeps playing. onResume clears it.
     */
    private boolean isStartActivity;

    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Must run before the list binds its rows. A 1080 px wide screen gives (int)(1080 ×
        // 0.5652) = 610 px.
        UtilsSize.setVideoHeight((int) (AppConfig.getScreenWidth() * 0.5652f));
        initPlay();
    }

    protected void initPlay() {
        fullScreen = (RelativeLayout) findViewById(R.id.full_screen);
        if (fullScreen != null) {
            // The player is fetched here only when the layout has a full_screen container.
            videoPlayView = VideoPlayViewManage.getManage().initialize(this);
            fullScreen.setOnTouchListener(new FullScreenTouch(this, true));
            videoPlayView.setCompletionListener(new VideoPlayView.CompletionListener() {
                @Override
                public void completion(IMediaPlayer mp) {
                    // On completion the player's parent container is emptied, and that container's
                    // parent is taken as the list row. The row's showview, cover and play icon are
                    // shown again. image_play is restored only when image_bg exists.
                    videoPlayView.release();
                    ViewGroup last = (ViewGroup) videoPlayView.getParent();
                    if (last != null && last.getChildCount() > 0) {
                        last.removeAllViews();
                        View itemView = (View) last.getParent();
                        if (itemView != null) {
                            itemView.findViewById(R.id.showview).setVisibility(View.VISIBLE);
                            if (itemView.findViewById(R.id.image_bg) != null) {
                                itemView.findViewById(R.id.image_bg).setVisibility(View.VISIBLE);
                                itemView.findViewById(R.id.image_play).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }

    public VideoPlayView getVideoPlayView() {
        return videoPlayView;
    }

    public void setStartActivity(boolean isStartActivity) {
        this.isStartActivity = isStartActivity;
    }

    public void setonConfigurationChanged(ConfigurationChanged onConfigurationChanged) {
        this.onConfigurationChanged = onConfigurationChanged;
    }

    public RelativeLayout getFullView() {
        return fullScreen;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Without a full_screen container there is nowhere to move the player.
        if (fullScreen == null) return;
        if (videoPlayView != null) {
            videoPlayView.onChanged(newConfig);
            // In portrait the full_screen container is hidden and emptied, and the listener is
            // told, so it can put the player back into a row. The controls are restored and the
            // flags keep the layout stable while the bars return.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                fullScreen.setVisibility(View.GONE);
                fullScreen.removeAllViews();
                if (onConfigurationChanged != null)
                    onConfigurationChanged.Changed();
                videoPlayView.setContorllerVisiable();
                int mShowFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                fullScreen.setSystemUiVisibility(mShowFlags);
                setFullScreen(false);
            } else {
                // In landscape the player is taken out by emptying its current parent, which also
                // removes any siblings, and is then added to full_screen with the bars hidden. A
                // player with no parent stays where it is, and isFullScreen is not changed.
                ViewGroup viewGroup = (ViewGroup) videoPlayView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                    fullScreen.addView(videoPlayView);
                    fullScreen.setVisibility(View.VISIBLE);
                    int mHideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;    //设置全屏
                    fullScreen.setSystemUiVisibility(mHideFlags);
                    setFullScreen(true);
                }
            }
        } else
            fullScreen.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Depends on onResume having set videoPlayView.
        if (!isStartActivity){
            videoPlayView.mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detail videos are only paused; all others are stopped.
        if (isDetailVideo)
            videoPlayView.pause();
        else
            videoPlayView.stopPlayVideo();
    }

    @Override
    protected int getActivitylayout() {
        return 0;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // While fullscreen, back closes it through the controller. Otherwise the backPressed hook
        // runs, and the base version does nothing, so back does not leave the activity unless a
        // subclass overrides it.
        if (isFullScreen) {
            getVideoPlayView().videoPlayController.clickClose();
            isFullScreen = false;
        } else
            backPressed();
    }

    protected void backPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStartActivity = false;
        // Binds the shared player to this activity again each time it returns to the front.
        videoPlayView = VideoPlayViewManage.getManage().initialize(this);
    }

    /**
     * Called after the player leaves fullscreen on the return to portrait.
     */
    public interface ConfigurationChanged {
        public void Changed();
    }
}
