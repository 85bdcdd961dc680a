/*
 * Shows a paged list of works for one group and plays video inline in its rows by moving one
 * shared VideoPlayView from row to row. requestData fetches a page for mGroupId, and the play
 * callback set up in initVideoPlay puts the player into the tapped row's layout_video frame.
 * Attach and detach listeners stop the player when its row scrolls away and put it back when the
 * row returns. The fields postion and lastPostion track the playing row through those callbacks,
 * orientation changes, returns from the detail screen, refreshes and resumes. setVideoPlayView
 * must be called before any row is tapped, because the tap paths use videoPlayView without a null
 * check.
 */
package com.app.ui.fragment.work;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.app.bean.works.WorksListBean;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.activity.main.MainActivity;
import com.app.ui.activity.main.work.WorkDetailActivity;
import com.app.ui.adapter.video.ListVideoAdapter;
import com.app.ui.fragment.MyRecyclerViewRefreshFragment;
import com.app.ui.fragment.VideoBaseActivity;
import com.app.ui.view.video.VideoPlayView;
import com.app.utils.ActivityStartAndFinshAnimation;
import com.app.utils.StringUtil;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.csh.pullrecycleview.recycleview.ArrowRefreshHeader;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;

import java.util.List;

public class MainWorksItemFragment extends
        MyRecyclerViewRefreshFragment<WorksListBean> {
    /**
     * Sent as the groupID query parameter; it stays 0 until setGroupId is called.
     */
    private int mGroupId;
    private VideoPlayView videoPlayView;
    /**
     * Adapter position of the row that holds the player, or -1 before the first play; the attach,
     * detach and orientation code compare rows against it.
     */
    private int postion = -1;
    /**
     * Row where the player was last attached and started; a tap on that row while it plays is
     * ignored.
     */
    private int lastPostion = -1;
    /**
     * While true (landscape), the detach listener does not stop the player.
     */
    private boolean isFullScreen;
    /**
     * Set when the detail screen opens so that the next onResume skips its reset, since
     * onActivityResult with code 100 restores the player instead.
     */
    private boolean isStatDetail;
    /**
     * Whether the player was playing when the detail screen opened; resumeVideo uses it to decide
     * whether to restart.
     */
    private boolean isPlay;
    private String video_url;
    private LinearLayoutManager mLayoutManager;

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }

    public MainWorksItemFragment() {
        super();
        setViewId(R.layout.app_include_recycleview_layout);
    }

    @Override
    protected void init() {
        // initVideoPlay and itemClick cast mSuperBaseAdapter to ListVideoAdapter, so it must stay
        // that type.
        mSuperBaseAdapter = new ListVideoAdapter(getActivity());
        super.init();
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        initVideoPlay();
        isVisableView(0);
    }

    @Override
    protected void emptyLayoutClick() {
        isVisableView(3);
        onRefresh();
        super.emptyLayoutClick();
    }

    @Override
    protected void requestData() {
        // The page suffix from getCurrentPage is appended straight after the id, so group 5 gives
        // Works?groupID=5 followed by that suffix.
        AppRequest<List<WorksListBean>> req = new AppRequest<List<WorksListBean>>(
                HttpUrls.Works + "?groupID=" + mGroupId + getCurrentPage(1));
        // The anonymous TypeToken subclass keeps the generic List<WorksListBean> type so that Gson
        // can parse the response into it.
        req.setTypeToke(new TypeToken<List<WorksListBean>>() {
        });
        request(HttpUrls.Req_Video, req, this);
    }

    @Override
    protected void itemClick(WorksListBean bean, int position) {
        isStatDetail = true;
        // The playing state is captured before leaving, so that the detail screen and the later
        // resumeVideo(100) both see the same value.
        isPlay = videoPlayView.isPlay();
        ((MainActivity) getActivity()).setStartActivity(true);
        Intent intent = new Intent();
        intent.putExtra("play", isPlay);
        intent.putExtra("id", bean.getID());
        intent.setClass(getActivity(), WorkDetailActivity.class);
        // Request code 100 selects the restore branch of resumeVideo when this screen returns.
        startActivityForResult(intent, 100);
        ActivityStartAndFinshAnimation.ActivityStartAnimation(getActivity());
        super.itemClick(bean, position);
    }

    /**
     * Walks up to the outermost parent fragment; it needs at least one parent, because the loop
     * calls getParentFragment on the first result.
     */
    private Fragment getRootFragment() {
        Fragment fragment = getParentFragment();
        while (fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }
        return fragment;
    }

    public void setVideoPlayView(VideoPlayView vPlayView) {
        this.videoPlayView = vPlayView;
    }

    /**
     * Wires the row play callback, the attach and detach handling that keeps the single player in
     * step with scrolling, and the child-click forwarding.
     */
    private void initVideoPlay() {
        ((ListVideoAdapter) mSuperBaseAdapter)
                .setPlayClick(new ListVideoAdapter.onPlayClick() {
                    @Override
                    public void onPlayclick(int position, RelativeLayout showview) {
                        // The play overlay's tag holds the row's video URL.
                        video_url = (String) showview.getTag();
                        // Rows without a URL open the detail screen instead of playing inline.
                        if (StringUtil.isEmptyString(video_url)) {
                            //播放链接无效，进入详情页
                            itemClick(((ListVideoAdapter) mSuperBaseAdapter).getItem(position), position);
                        } else {
                            showview.setVisibility(View.GONE);
                            // A second tap on the row that is already playing changes nothing.
                            if (videoPlayView.isPlay()
                                    && lastPostion == position) {
                                return;
                            }
                            postion = position;
                            if (videoPlayView.VideoStatus() == 4 && position != lastPostion) {
                                videoPlayView.stopPlayVideo();
                                videoPlayView.release();
                            }
                            if (lastPostion != -1) {
                                videoPlayView.setShowContoller(true);
                                videoPlayView.showView();
                            }
                            // The player is moved into the tapped row's frame; clearing the frame
                            // first leaves the player as its only child.
                            FrameLayout fm = (FrameLayout) mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_video);
                            if (fm != null) {
                                fm.removeAllViews();
                                videoPlayView.showView();
                                fm.addView(videoPlayView);
                                videoPlayView.start(video_url, "");
                                // lastPostion moves only when the player was actually attached.
                                lastPostion = position;
                            }
                        }
                    }
                });
        mRecyclerView
                .addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

                    @Override
                    public void onChildViewDetachedFromWindow(View view) {
                        // The refresh header is not an adapter row, so it is skipped.
                        if (!(view instanceof ArrowRefreshHeader)) {
                            int index = mRecyclerView.getChildAdapterPosition(view);
                            // For example, if row 3 plays and scrolls off screen, it is stopped;
                            // in full screen the detach is ignored.
                            if (index == postion && !isFullScreen) {
                                // Stops on the UI thread, once this callback has returned.
                                new Handler(Looper.getMainLooper()).post(new stopVideoRunnable());
                            }
                        }
                    }

                    @Override
                    public void onChildViewAttachedToWindow(View view) {
                        int index = mRecyclerView.getChildAdapterPosition(view);
                        //防止ItemView被回收引起控件空指针
                        if (view.findViewById(R.id.showview) != null) {
                            // Every attached row gets its cover shown again, because a recycled
                            // view may still have it hidden from an earlier row.
                            view.findViewById(R.id.showview).setVisibility(View.VISIBLE);
                            if (index == postion) {
                                FrameLayout fp = (FrameLayout) view
                                        .findViewById(R.id.layout_video);
                                fp.removeAllViews();
                                if (videoPlayView != null
                                        && (videoPlayView.isPlay() || videoPlayView.VideoStatus() == 4)) {
                                    view.findViewById(R.id.showview)
                                            .setVisibility(View.GONE);
                                }
                                // A view can have only one parent, so the player is removed from
                                // its old frame before it is added here; Android throws otherwise.
                                if (videoPlayView.VideoStatus() == 4) {
                                    if (videoPlayView.getParent() != null) {
                                        ((ViewGroup) videoPlayView.getParent())
                                                .removeAllViews();
                                    }
                                    fp.addView(videoPlayView);
                                }
                            }
                        }
                    }
                });
        mSuperBaseAdapter.setOnItemChildClickListener(new SuperBaseAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(SuperBaseAdapter adapter, View view, int childPosition) {
                ((ListVideoAdapter) adapter).getPlayClick().onPlayclick(childPosition + 1, (RelativeLayout) view);
            }
        });
    }

    /**
     * Posted by the detach listener, so the stop runs after the detach callback has finished.
     */
    private class stopVideoRunnable implements Runnable {
        public void run() {
            stopVideo();
        }

    }

    /**
     * Only a playing player is stopped and released; a paused or idle one is left as it is.
     */
    private void stopVideo() {
        if (videoPlayView != null) {
            if (videoPlayView.isPlay()) {
                videoPlayView.stop();
                videoPlayView.release();
            }
        }

    }

    /**
     * When the fragment becomes visible it registers its orientation callback with MainActivity;
     * when hidden it stops the player.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        if (visible) {
            final MainActivity main = ((MainActivity) getActivity());
            if (main != null) {
                main.setonConfigurationChanged(new VideoBaseActivity.ConfigurationChanged() {
                    @Override
                    public void Changed() {
                        // The player is moved back into its row only if that row is on screen;
                        // otherwise only the controller is shown again.
                        if (postion <= mLayoutManager
                                .findLastVisibleItemPosition()
                                && postion >= mLayoutManager
                                .findFirstVisibleItemPosition()) {
                            FrameLayout fmhtwo = (FrameLayout) mRecyclerView
                                    .findViewHolderForAdapterPosition(postion).itemView
                                    .findViewById(R.id.layout_video);
                            fmhtwo.removeAllViews();
                            ViewGroup parent = (ViewGroup) videoPlayView
                                    .getParent();
                            if (parent != null) {
                                parent.removeAllViews();
                            }
                            fmhtwo.addView(videoPlayView);
                            videoPlayView.setShowContoller(true);
                        } else {
                            videoPlayView.setShowContoller(true);
                        }
                    }
                });
            }
        } else {
            if (videoPlayView != null) {
                videoPlayView.stopVideo();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The player is restored before the base class handles the result.
        resumeVideo(requestCode);
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Code 100 (return from the detail screen) puts the player back into its row; any other code,
     * such as the 1 from onRefresh and onResume, releases it and shows the row's cover again.
     */
    private void resumeVideo(int requestCode) {
        if (videoPlayView != null) {
            if (requestCode == 100) {
                // If the playing row has no view holder, for example because it is off screen,
                // nothing is restored.
                if (mRecyclerView.findViewHolderForAdapterPosition(postion) != null) {
                    FrameLayout fm = (FrameLayout) mRecyclerView.findViewHolderForAdapterPosition(postion).itemView.findViewById(R.id.layout_video);
                    fm.removeAllViews();
                    videoPlayView.showView();
                    fm.addView(videoPlayView);
                    // It restarts only if it was playing when the detail screen opened and
                    // isPause() is not 4; otherwise it is stopped.
                    if (isPlay && videoPlayView.isPause() != 4) {
                        videoPlayView.start();
                    } else {
                        videoPlayView.stopVideo();
                    }
                    videoPlayView.setContorllerVisiable();
                }
            } else {
                //释放播放器并恢复播放按钮状态
                videoPlayView.release();
                // The player's parent is assumed to be the layout_video FrameLayout it was added
                // to.
                FrameLayout fm = (FrameLayout) videoPlayView.getParent();
                if (fm != null && fm.getChildCount() > 0) {
                    fm.removeAllViews();
                    // The frame's parent is the row view that holds showview, so the play cover
                    // becomes visible again.
                    View parent = (View) fm.getParent();
                    if (parent != null) {
                        parent.findViewById(R.id.showview).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (videoPlayView != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mRecyclerView.setVisibility(View.VISIBLE);
                // When the playing row is visible the player moves back at once; otherwise the
                // move is tried again after 100 ms, and FullToSmaill does nothing if the row still
                // has no view holder.
                if (postion <= mLayoutManager.findLastVisibleItemPosition()
                        && postion >= mLayoutManager
                        .findFirstVisibleItemPosition()) {
                    FullToSmaill();
                } else {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            FullToSmaill();
                        }
                    }, 100);

                }
            } else {
                // Landscape marks full screen, so the detach listener leaves the player running.
                isFullScreen = true;
                ((VideoBaseActivity) getActivity())
                        .setFullScreen(isFullScreen);
            }
        }
    }

    /**
     * Leaves full screen and puts the player back into its row's frame when that row has a view
     * holder.
     */
    private void FullToSmaill() {
        isFullScreen = false;
        ((VideoBaseActivity) getActivity()).setFullScreen(isFullScreen);
        if (mRecyclerView.findViewHolderForAdapterPosition(postion) != null) {
            FrameLayout fmhtwo = (FrameLayout) mRecyclerView
                    .findViewHolderForAdapterPosition(postion).itemView
                    .findViewById(R.id.layout_video);
            fmhtwo.removeAllViews();
            ViewGroup parent = (ViewGroup) videoPlayView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            fmhtwo.addView(videoPlayView);
            videoPlayView.setShowContoller(true);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // After a refresh the player is released and the row cover is shown again, since the rows
        // may change.
        resumeVideo(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A return from the detail screen is handled by onActivityResult, so the reset is skipped
        // once.
        if (!isStatDetail) {
            resumeVideo(1);
        }
        // The flag is cleared so that later resumes reset the player again.
        isStatDetail = false;
    }
}
