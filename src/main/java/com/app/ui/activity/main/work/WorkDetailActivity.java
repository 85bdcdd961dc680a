/*
 * Shows one work's detail screen. A request for the work fills in the author, counters, pictures,
 * HTML content and an optional video, while a paged comments request fills the comment list and
 * the scroll view asks for further pages near its end. Like, collect and share keep their current
 * state in view tags: click reads a tag to pick the request, and clickLikeCall, handed back the
 * same numeric code, updates the icon, count and tag. A single shared video player view is moved
 * into this screen's frame when playback starts, on return to portrait and on later resumes. Every
 * request builds its URL from the "id" extra, which falls back to 0 when absent.
 */
package com.app.ui.activity.main.work;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.ScrollViewFinal;
import cn.finalteam.loadingviewfinal.linearlistview.LinearListView;

import com.app.ThisAppApplication;
import com.app.bean.user.UserInfoBean;
import com.app.bean.works.CommentBean;
import com.app.bean.works.CommentRequest;
import com.app.bean.works.WorkVedioBean;
import com.app.bean.works.WorksDetailBean;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.activity.user.UserLoginActivity;
import com.app.ui.adapter.comment.CommentAdapter;
import com.app.ui.fragment.VideoBaseActivity;
import com.app.ui.view.MultiImageViewLayout;
import com.app.ui.view.video.UtilsSize;
import com.app.ui.view.webview.MyAppWebView;
import com.app.utils.AndroidBug5497Workaround;
import com.app.utils.AppConfig;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.muzhi.camerasdk.PreviewActivity;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品详情
 */
public class WorkDetailActivity extends VideoBaseActivity<List<CommentBean>> implements OnLoadMoreListener {

    private CommentAdapter mCommentAdapter;
    private ScrollViewFinal mScrollViewFinal;
    private LinearListView mListView;
    /**
     * The first comment request, made at create, already asks for page 2; the comments carried by
     * the detail reply are added to the same adapter.
     */
    protected int pageIndex = 2;
    /**
     * Used both as the page size in the URL and as the threshold in onSucceed for keeping
     * load-more on.
     */
    protected int pageSize = 20;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private EditText mPlComtent;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        isDetailVideo = true;
        // The detail request is issued before the views below are looked up, yet its success
        // callback writes into those views and into mCommentAdapter, so it relies on the reply
        // arriving after this method has finished.
        getDetail();
        super.onActivityCreate(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(this);
        ((TextView) findView(R.id.app_title_right_id)).setBackgroundResource(R.drawable.sc_n);
        findViewById(R.id.app_title_right_root).setVisibility(View.VISIBLE);
        // Both tags start as false so the boolean casts in click work before the detail reply
        // arrives; that reply then replaces them with the server's collected and liked states.
        findViewById(R.id.app_title_right_root).setTag(false);
        findViewById(R.id.video_item_zan_root_id).setTag(false);
        mCommentAdapter = new CommentAdapter(this);
        mPtrClassicFrameLayout = findView(R.id.ptr_layout);
        mPlComtent = findView(R.id.comment_edit_id);
        mScrollViewFinal = findView(R.id.syxd_detail_scrollview_id);
        mListView = findView(R.id.wxy_detail_pl_id);
        mListView.setAdapter(mCommentAdapter);
        // Pull-to-refresh is off, so further comments are fetched only through loadMore at the end
        // of the scroll view.
        mPtrClassicFrameLayout.setEnablePullRefresh(false);
        mScrollViewFinal.setOnLoadMoreListener(this);
        initVideoView();
    }

    private FrameLayout layoutVideo;
    private ImageView ivVideoImg, ivVideoPlay;
    private RelativeLayout layout;

    private void initVideoView() {
        layout = (RelativeLayout) findViewById(R.id.layout);
        layoutVideo = (FrameLayout) findViewById(R.id.layout_video);
        ivVideoImg = (ImageView) findViewById(R.id.image_bg);
        ivVideoPlay = (ImageView) findViewById(R.id.image_play);

        // The video container's height comes from UtilsSize.getVideoHeight and is applied to its
        // existing layout params before anything is attached.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.height = UtilsSize.getVideoHeight();
        layout.setLayoutParams(layoutParams);

        // When the caller passes "play" as true, the shared player is attached here at once, so a
        // video that is already playing keeps running; otherwise it waits for a tap on the cover
        // image.
        if (getIntent().getBooleanExtra("play", false)) {
            addVedioThisView();
        }
        // Fetches comment page pageIndex, which is 2 at this point.
        requestData();
    }

    /**
     * 添加视频到当前位置
     */
    private void addVedioThisView() {
        // The player view is a single instance that may still sit inside another container, and
        // Android refuses to add a view that already has a parent, so every child of that
        // container is removed first.
        ViewGroup last = (ViewGroup) getVideoPlayView().getParent();
        if (last != null) {//当底部的时候，被移除
            last.removeAllViews();
        }
        getVideoPlayView().showView();
        layoutVideo.removeAllViews();
        getVideoPlayView().showView();
        layoutVideo.addView(getVideoPlayView());

        // A player that is already playing keeps going with the cover and play icon hidden; an
        // idle one is stopped so it starts fresh when the cover is tapped.
        if (getVideoPlayView().isPlay()) {
            ivVideoImg.setVisibility(View.GONE);
            ivVideoPlay.setVisibility(View.GONE);
            findViewById(R.id.layout).setVisibility(View.VISIBLE);
        } else {
            getVideoPlayView().stop();
        }
        getVideoPlayView().setContorllerVisiable();
    }


    @Override
    protected int getActivitylayout() {
        return R.layout.video_detail_layout;
    }

    @Override
    protected String getTitleText() {
        return "作品详细";
    }

    @Override
    public void loadMore() {
        // Page pageIndex (2) was already asked for at create, so the next page is asked for here.
        pageIndex++;
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the return to portrait is handled: the player is pulled out of whatever container
        // holds it and put back into layout_video with its controller shown.
        if (getVideoPlayView() != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layout_video);
            frameLayout.removeAllViews();
            ViewGroup last = (ViewGroup) getVideoPlayView().getParent();
            if (last != null)//当底部的时候，被移除
                last.removeAllViews();

            frameLayout.addView(getVideoPlayView());
            getVideoPlayView().setShowContoller(true);
        }
    }

    @Override
    protected void backPressed() {
        finish();
        super.backPressed();
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.app_title_right_root:
                // The tag holds the collected state written by setCollection; false sends a POST
                // with code 2 to add the collection, true a DELETE with code 3, and clickLikeCall
                // later receives that code back.
                boolean istag = (boolean) v.getTag();
                if (!istag) {
                    sendLikeSharedAndOther(HttpUrls.Works + "/" + getIntent().getIntExtra("id", 0) + "/Collection", 2, RequestMethod.POST);
                } else {
                    sendLikeSharedAndOther(HttpUrls.Works + "/" + getIntent().getIntExtra("id", 0) + "/Collection", 3, RequestMethod.DELETE);

                }
                break;
            case R.id.showview:
                getVideoPlayView().setContorllerVisiable();
                break;
            case R.id.image_bg:
                // The tag is the video URL placed by showVedio; an empty one shows a toast and
                // returns without reaching super.click.
                String vurl = (String) v.getTag();
                if (StringUtil.isEmptyString(vurl)) {
                    DebugUntil.createInstance().toastStr("播放地址无效");
                    return;
                }
                addVedioThisView();
                ivVideoImg.setVisibility(View.GONE);
                ivVideoPlay.setVisibility(View.GONE);

                getVideoPlayView().start(vurl, "");
                break;
            case R.id.video_item_zan_root_id://赞
                // Without a login the login screen opens and the method returns, so super.click is
                // skipped for this tap.
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    startMyActivity(UserLoginActivity.class);
                    return;
                }
                // Both branches send a GET to the same /Like URL and differ only in the code, 0
                // for like and 4 for unlike, which clickLikeCall uses to update the icon and
                // count.
                boolean isLike = (boolean) v.getTag();
                if (!isLike) {
                    sendLikeSharedAndOther(HttpUrls.Works + "/" + getIntent().getIntExtra("id", 0) + "/Like", 0, RequestMethod.GET);
                } else {
                    sendLikeSharedAndOther(HttpUrls.Works + "/" + getIntent().getIntExtra("id", 0) + "/Like", 4, RequestMethod.GET);

                }
                break;
            case R.id.video_item_fx_root_id://分享
                // The tag is the whole WorksDetailBean stored by the detail callback, so sharing
                // does nothing until that reply has arrived.
                if (v.getTag() != null) {
                    WorksDetailBean tag = (WorksDetailBean) v.getTag();
                    String face = null;
                    // The first picture, if there is one, becomes the share image; a work without
                    // pictures shares with face left null.
                    if (tag.getPictures() != null && tag.getPictures().size() > 0) {
                        face = tag.getPictures().get(0);
                    }
                    sharedShowDialog(face, AppConfig.replaceStringHtml(tag.getContent()), tag.getTitle(), HttpUrls.PRIMARY_SHARED + tag.getID());
                    // Code 1 reports the share to the server; clickLikeCall has no branch for it,
                    // so nothing changes on screen.
                    sendLikeSharedAndOther(HttpUrls.Works + "/" + getIntent().getIntExtra("id", 0) + "/Share", 1, RequestMethod.GET);
                } else {
                    return;
                }
                break;
            case R.id.send_comment_bt_id:
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    startMyActivity(UserLoginActivity.class);
                    return;
                }
                // The text is sent as is; once the server accepts it, commentCall clears the
                // field.
                String comment = ((EditText) findView(R.id.comment_edit_id)).getText().toString();
                if (StringUtil.isEmptyString(comment)) {
                    DebugUntil.createInstance().toastStr("请填写评论内容");
                    return;
                }
                CommentRequest bean = new CommentRequest();
                bean.setContent(comment);
                bean.setWorksID(getIntent().getIntExtra("id", 0));
                setComment(HttpUrls.Works + "/" + getIntent().getIntExtra("id", 0) + "/Comment", bean);
                break;
        }
        // Reached only by cases that break; each early return above skips the base click handling.
        super.click(v);
    }

    public void clickShared() {
        // Lets other code start sharing through the same click path, including its check for a
        // missing detail bean.
        findViewById(R.id.video_item_fx_root_id).performClick();
    }

    protected void getDetail() {
        // The URL has the form Works/{id}; a missing "id" extra gives Works/0.
        AppRequest<WorksDetailBean> req = new AppRequest<>(HttpUrls.Works + "/" + (getIntent().getIntExtra("id", 0)));
        req.setTypeToke(new TypeToken<WorksDetailBean>() {
        });
        request(HttpUrls.Req_VideoDetail, req, new HttpListener<WorksDetailBean>() {
            @Override
            public void onSucceed(int what, Response<WorksDetailBean> response) {
                dissmisCustomProgressDialog();
                // Storing the bean here is what enables the share button.
                findViewById(R.id.video_item_fx_root_id).setTag(response.get());


                UserInfoBean user = response.get().getAuthor();
                if (user != null) {
                    TextView uname = findView(R.id.video_item_uname_id);
                    ImageView face = findView(R.id.user_center_face_id);
                    uname.setText(user.getNick());
                    ThisAppApplication.displayUserFace(user.getFace(), face);
                }

                TextView time = findView(R.id.video_item_time_id);
                TextView type = findView(R.id.item_video_type_id);
                TextView zan = findView(R.id.video_item_zan_num);
                TextView pl = findView(R.id.video_item_pl_num);
                TextView kan = findView(R.id.video_item_kan_num);
                TextView fs = findView(R.id.video_item_fx_num);
                TextView bt = findView(R.id.detail_title_id);
                bt.setText(response.get().getTitle());
                setCollection(response.get().isCollection(), false);
                // setLike shifts the count the layout currently shows, but the next line
                // overwrites it with getLikeCount, so on load only the icon and tag take effect.
                setLike(response.get().isLike());
                zan.setText(response.get().getLikeCount() + "");
                kan.setText(response.get().getView() + "");
                pl.setText(response.get().getCommentCount() + "");
                fs.setText(response.get().getShareCount() + "");
                findViewById(R.id.video_item_zan_root_id).setTag(response.get().isLike());
                final List<String> pic = response.get().getPictures();
                if (pic != null && pic.size() > 0) {
                    MultiImageViewLayout mMultiImage = findView(R.id.video_item_img_id);
                    mMultiImage.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int PressImagePosition, float PressX, float PressY) {
                            // The parameter object is built once with the picture list on the
                            // first tap; later taps only change the position.
                            if (mCameraSdkParameterInfo == null) {
                                mCameraSdkParameterInfo = new CameraSdkParameterInfo();
                                mCameraSdkParameterInfo.setImage_list((ArrayList<String>) pic);
                            }
                            mCameraSdkParameterInfo.setPosition(PressImagePosition);
                            showPrivre();
                        }

                        @Override
                        public void onItemLongClick(View view, int PressImagePosition, float PressX, float PressY) {

                        }
                    });
                    mMultiImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mMultiImage.setVisibility(View.VISIBLE);
                    mMultiImage.setMaxRowCount(1);
                    mMultiImage.setList(pic);
                }
                time.setText(AppConfig.getLongTime(response.get().getIntime(), "yyyy-MM-dd HH:mm"));
                // Type is the group id, as in the feed: 1 短文章, 2 小故事, any other the third label.
                int tp = response.get().getType();
                if (tp == 1) {
                    type.setText("短文章");
                } else if (tp == 2) {
                    type.setText("小故事");
                } else {
                    type.setText("微视频");
                }
                MyAppWebView webView = findView(R.id.app_include_webview_id);
                // The content passes through getStringToImg and then webViewImgAuto before being
                // loaded as HTML text.
                webView.loadTextToHtml(AppConfig.webViewImgAuto(AppConfig.getStringToImg(response.get().getContent())));
                WorkVedioBean vedio = response.get().getVideo();
                showVedio(vedio);
                mCommentAdapter.addData(response.get().getComments());
            }

            @Override
            public void onFailed(int what, Response<WorksDetailBean> response) {
                error(response);
            }
        });
        super.requestData();
    }

    private CameraSdkParameterInfo mCameraSdkParameterInfo;

    private void showPrivre() {
        Intent in = new Intent();
        // Hands the preview screen the image list and the tapped position under the
        // "extra_camerasdk_parameter" key, with "type" set to 1.
        in.putExtra("type", 1);
        Bundle bu = new Bundle();
        bu.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        in.putExtras(bu);
        startMyActivity(in, PreviewActivity.class);
    }

    @Override
    protected void requestData() {
        // With id 15 and pageIndex 2 this asks for Works/15/Comment?pageSize=20&pageIndex=2;
        // getCurrentPage(0) supplies the "?" form because the path has no query yet.
        AppRequest<List<CommentBean>> req = new AppRequest<>(HttpUrls.Works + "/" + (getIntent().getIntExtra("id", 0)) + "/Comment" + getCurrentPage(0));
        req.setTypeToke(new TypeToken<List<CommentBean>>() {
        });
        // The activity itself is the listener, so the reply comes to onSucceed below.
        request(HttpUrls.Req_VideoComment, req, this);

    }

    @Override
    public void onSucceed(int what, Response<List<CommentBean>> response) {
        // A full page is read as "more may follow".
        if (response.get().size() >= pageSize) {
            mScrollViewFinal.setHasLoadMore(true);
        } else {
            mScrollViewFinal.setHasLoadMore(false);
        }
        // New pages are appended after what is already shown; the list is not cleared here.
        mCommentAdapter.addData(response.get());
        super.onSucceed(what, response);
    }

    /**
     * 设置点赞状态
     */
    private void setLike(boolean is) {
        ImageView zanimg = findView(R.id.video_item_zan_img);
        TextView txt = findView(R.id.video_item_zan_num);
        // The count is parsed from the text now shown and moved by one; unliking at 0 leaves it at
        // 0. Example: 5 becomes 6 when liked.
        int num = Integer.valueOf(txt.getText().toString());
        if (is) {
            zanimg.setBackgroundResource(R.drawable.zan_yes);
            txt.setText("" + (num + 1));
        } else {
            zanimg.setBackgroundResource(R.drawable.zan);
            if (num > 0) {
                txt.setText("" + (num - 1));
            }
        }
        // click reads this tag to choose between codes 0 and 4.
        findViewById(R.id.video_item_zan_root_id).setTag(is);
    }

    private void setCollection(boolean sc, boolean postEvent) {
        // A change from a user action posts an event with the new state; the initial load passes
        // false so no event is sent.
        if (sc) {
            findViewById(R.id.app_title_right_id).setBackgroundResource(R.drawable.sc_yes);
            if (postEvent) {
                EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_DELETE_ADD));
            }
        } else {
            findViewById(R.id.app_title_right_id).setBackgroundResource(R.drawable.sc_n);
            if (postEvent) {
                EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_DELETE_SC));
            }
        }
        // click reads this tag to choose between the POST and DELETE requests.
        findViewById(R.id.app_title_right_root).setTag(sc);
    }

    private void showVedio(WorkVedioBean vedio) {
        // Only a non-empty URL shows the video area and arms the cover image; otherwise the area
        // keeps the visibility it has in the layout.
        if (vedio != null && !StringUtil.isEmptyString(vedio.getUrl())) {
            findViewById(R.id.layout).setVisibility(View.VISIBLE);
            ivVideoImg.setTag(vedio.getUrl());
            ThisAppApplication.downLoadImage(vedio.getFace(), ivVideoImg);
        }
    }

    @Override
    protected void clickLikeCall(int type) {
        // The codes match those passed in click: 0 liked, 4 unliked, 2 collected, 3 uncollected;
        // any other code, such as 1 for share, changes nothing here before the base call.
        if (type == 0) {
            setLike(true);
        } else if (type == 4) {
            setLike(false);
        } else if (type == 2) {
            setCollection(true, true);
        } else if (type == 3) {
            setCollection(false, true);
        }
        super.clickLikeCall(type);
    }

    @Override
    public void commentCall(CommentBean bean) {
        // The new comment is placed at the top of the list rather than the end, and the input
        // field is cleared for the next entry.
        mCommentAdapter.addTopData(bean);
        mPlComtent.setText("");
        super.commentCall(bean);
    }

    protected String getCurrentPage(int type) {
        // Type 0 starts the query with "?", any other type with "&" for a URL that already has
        // one; both carry pageSize=20 and the current pageIndex.
        return type != 0 ? ("&pageSize=" + pageSize + "&pageIndex=" + pageIndex) : ("?pageSize=" + pageSize + "&pageIndex=" + pageIndex);
    }

    private void resumeVedio() {
        // The player is removed from whatever frame holds it, and the showview overlay in that
        // frame's parent, if found, is shown again.
        FrameLayout frameLayout = (FrameLayout) getVideoPlayView().getParent();
        if (frameLayout != null && frameLayout.getChildCount() > 0) {
            frameLayout.removeAllViews();
            View itemView = (View) frameLayout.getParent();
            if (itemView != null) {
                itemView.findViewById(R.id.showview).setVisibility(View.VISIBLE);
            }
        }

        // The cover and play icon come back, so a tap on the cover restarts playback through
        // addVedioThisView.
        ivVideoImg.setVisibility(View.VISIBLE);
        ivVideoPlay.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume, which follows create, is skipped; only later returns to this screen
        // reset the video area.
        if (hasResumed) {
            resumeVedio();
        }
        hasResumed = true;
    }

    /**
     * Stays false until the first onResume has run.
     */
    private boolean hasResumed;
}
