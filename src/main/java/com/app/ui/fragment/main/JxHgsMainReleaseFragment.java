/*
 * Lets the user compose a post with a title, a body, a type picked from a popup, and either
 * several images or one recorded video. The images come from the CameraSDK picker and preview
 * activities (request codes 200 and 300); the video comes from the Qupai recorder (1002), which
 * opens once the four permissions under code 8001 are granted. The result of each of these lands
 * in onActivityResult, which rewrites pic_list, the state shared with the grid's click handling
 * and the upload. Submitting runs the login, title and content checks, builds a ReleaseRequest and
 * calls uploadFile. uploadFile sends any attached files to HttpUrls.File first, copies the
 * returned URLs into the request and then posts it to HttpUrls.Works. waitRelease shows the
 * progress dialog when an upload starts and hides it when it ends.
 */
package com.app.ui.fragment.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.main.works.WorksGroup;
import com.app.bean.select.BBsThemeAddPic;
import com.app.bean.works.ReleaseRequest;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.activity.user.UserLoginActivity;
import com.app.ui.adapter.selectimg.ReleaseSelectImgAdapter;
import com.app.ui.adapter.video.ReleaseSelectTypeAdapter;
import com.app.ui.fragment.BaseFragment;
import com.app.utils.AppConfig;
import com.app.utils.DebugUntil;
import com.app.utils.QuPaiContant;
import com.app.utils.StringUtil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.csh.pullrecycleview.recycleview.SuperRecyclerView;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.ThumbnailExportOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupai.utils.AppGlobalSetting;
import com.duanqu.qupai.widget.android.app.ProgressDialog;
import com.duanqu.qupaisample.result.RecordResult;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JxHgsMainReleaseFragment extends BaseFragment<String> implements View.OnClickListener {

    /**
     * Grid model: either the chosen images followed by an add-button placeholder, or a single
     * entry flagged as video; uploadFile reads it to decide which files to send.
     */
    private ArrayList<BBsThemeAddPic> pic_list = new ArrayList<>();
    private List<String> mPicCompassList = new ArrayList<>();

    /**
     * Sent to the CameraSDK activities as a Serializable extra and replaced by the copy they
     * return in getBundle, so it holds the current image list and limit.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    private GridView noScrollgridview;
    private ReleaseSelectImgAdapter mImageGridAdapter;

    private String mSavePath = ThisAppApplication.getInstance().getExternalCacheDir().getAbsolutePath() + "/upload/";
    private TextView mReleaseType;

    private PopupWindow mPopuWindows;
    private SuperRecyclerView mPopuRecy;
    private ReleaseSelectTypeAdapter mReleaseSelectTypeAdapter;
    /**
     * Built fresh on every valid submit, filled with uploaded file URLs in the upload callback,
     * then posted by requestData.
     */
    private ReleaseRequest mReleaseRequest;
    private ProgressDialog mProgressDialog;
    /**
     * Flipped on each waitRelease call; true while the dialog is meant to be visible.
     */
    private boolean mReleasing;

    public JxHgsMainReleaseFragment() {
        // Only records the layout resource; views are looked up afterwards in init through mView.
        setViewId(R.layout.main_fragment_release_layout);
    }

    @Override
    protected void init() {
        noScrollgridview = (GridView) mView.findViewById(R.id.theme_add_noScrollgridview);
        mReleaseType = (TextView) mView.findViewById(R.id.release_type_txt_id);
        // Default type id sent on submit if the user never picks a type; onClick casts this tag to
        // Integer, so it must stay an Integer.
        mReleaseType.setTag(1);
        mView.findViewById(R.id.select_img_id).setOnClickListener(this);
        mView.findViewById(R.id.select_camera_id).setOnClickListener(this);
        mView.findViewById(R.id.release_select_click_id).setOnClickListener(this);
        mView.findViewById(R.id.release_title_right_root).setOnClickListener(this);
    }

    /**
     * pos is a row index in the popup list. Rows 0 and 1 show the image button and hide the camera
     * button; any other row does the reverse, so pos 2 reads group.get(3) and offers video
     * recording only.
     */
    private void setReleaseType(int pos) {
        if (pos == 0 || pos == 1) {
            mView.findViewById(R.id.select_img_id).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.select_camera_id).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.select_img_id).setVisibility(View.GONE);
            mView.findViewById(R.id.select_camera_id).setVisibility(View.VISIBLE);
        }
        List<WorksGroup> group = (List<WorksGroup>) getCache("main_group");
        mReleaseType.setText(group.get(pos + 1).getName());
        // The group ID stored here becomes ReleaseRequest's type at submit time.
        mReleaseType.setTag(group.get(pos + 1).getID());
    }

    /**
     * The adapter is built once, with whatever max the parameter info holds at that moment; the
     * limit of 3 set after it reaches the picker through startCamera.
     */
    private void addImageTop() {
        noScrollgridview.setVisibility(View.VISIBLE);
        if (mImageGridAdapter == null) {
            mImageGridAdapter = new ReleaseSelectImgAdapter(getActivity(), mCameraSdkParameterInfo.getMax_image());
            noScrollgridview.setAdapter(mImageGridAdapter);
        }
        mCameraSdkParameterInfo.setMax_image(3);
        // Re-registers the grid click listener each time; a new listener replaces the previous
        // one.
        initEvent();
        startCamera();
    }

    /**
     * Rebuilds pic_list from the picker's returned list and appends the add-button placeholder
     * unless exactly 8 images came back. For example, 2 returned paths give three entries, the
     * last a placeholder. mImageGridAdapter must already exist, which addImageTop ensures before
     * the picker opens.
     */
    private void getBundle(Bundle bundle) {
        // 获取从CameraSDK返回的已选图片列表
        if (bundle != null) {
            if (bundle.getSerializable("extra_camerasdk_parameter") != null) {
                mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle
                        .getSerializable("extra_camerasdk_parameter");

                ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();

                if (list != null) {
                    pic_list.clear();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        BBsThemeAddPic img = new BBsThemeAddPic();
                        img.setSource_image(list.get(i));
                        pic_list.add(img);
                    }
                    if (size != 8) {
                        BBsThemeAddPic info = new BBsThemeAddPic();
                        info.setAddButton(true);
                        info.setSource_image("");
                        pic_list.add(info);
                    }
                }
                // Runs even when the returned image list is null; the adapter then gets the
                // unchanged pic_list.
                mImageGridAdapter.addData(pic_list);
            }
        }
    }

    /**
     * Grid positions match pic_list indexes because the adapter is fed pic_list, which is why the
     * preview reads pic_list.get(position).
     */
    private void initEvent() {
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BBsThemeAddPic info = (BBsThemeAddPic) parent.getAdapter()
                        .getItem(position);
                if (info.isAddButton()) {
                    // The picker reopens unless pic_list already holds more than nine entries,
                    // placeholder included.
                    if (pic_list.size() > 9) {
                        DebugUntil.createInstance().toastStr("最多只能传3张哦！");
                    } else {
                        startCamera();
                    }
                } else {
                    // 打开图片预览
                    openCameraSDKImagePreview(getActivity(), pic_list.get(position).getSource_image(), position);
                }
            }
        });
    }

    /**
     * Drops the placeholder so the picker receives only real image paths as its preselected set.
     */
    private void startCamera() {
        ArrayList<String> list = new ArrayList<String>();
        for (BBsThemeAddPic info : pic_list) {
            if (!info.isAddButton()) {
                list.add(info.getSource_image());
            }
        }
        openCameraSDKPhotoPick(getActivity(), list);
    }

    /**
     * 打开相机图片浏览
     *
     * @param activity       上下文环境
     * @param selectPosition 当前位置
     */
    public void openCameraSDKImagePreview(Activity activity, String source_image, int selectPosition) {
        // The image list comes from the adapter's sources, so the preview shows exactly what the
        // grid shows, starting at the tapped index.
        mCameraSdkParameterInfo.setPosition(selectPosition);
        mCameraSdkParameterInfo.setImage_list(mImageGridAdapter.getSourceList());
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(),
                "com.muzhi.camerasdk.PreviewActivity");

        Bundle b = new Bundle();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(b);
        // Code 300 comes back to onActivityResult, where a returned position deletes that image.
        this.startActivityForResult(intent, 300);
    }

    /**
     * 打开相机多选页面
     *
     * @param activity 上下文环境
     * @param list     已选图片列表
     */
    public void openCameraSDKPhotoPick(Activity activity,
                                       ArrayList<String> list) {
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(),
                "com.muzhi.camerasdk.PhotoPickActivity");
        // The preselected paths travel inside the parameter object under the same key getBundle
        // later reads back.
        mCameraSdkParameterInfo.setImage_list(list);
        Bundle b = new Bundle();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(b);
        this.startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch is by request code alone; for 200 and 300 a null intent leaves everything
        // unchanged.
        switch (requestCode) {
            case 200:// 相册选择返回
                if (data != null) {
                    getBundle(data.getExtras());
                }
                break;
            case 300:// 图片放大预览页面
                if (data != null) {
                    int position = data.getIntExtra(
                            "position", -1);

                    // A missing extra yields -1, which deletes nothing. Otherwise the image is
                    // removed from both the adapter and the parameter list, so the next preview or
                    // picker launch sees the same set.
                    if (position >= 0) {
                        mImageGridAdapter.deleteItem(position);
                        mCameraSdkParameterInfo.getImage_list().remove(position);
                    }
                }
                break;
            case 1002:// 视频录制返回
                // A recorded video replaces any picked images: pic_list ends with one video entry
                // whose source image is the first thumbnail, matching the single thumbnail
                // requested in startRcordVedio.
                pic_list.clear();

                RecordResult result = new RecordResult(data);
                String videoFile = result.getPath();
                String[] thum = result.getThumbnail();

                BBsThemeAddPic pic = new BBsThemeAddPic();
                pic.setVideo(true);
                pic.setSource_image(thum[0]);
                pic.setVideoSource(videoFile);

                pic_list.add(pic);
                noScrollgridview.setVisibility(View.VISIBLE);
                // Needed when the video path is taken before addImageTop has ever built the
                // adapter.
                if (mImageGridAdapter == null) {
                    mImageGridAdapter = new ReleaseSelectImgAdapter(getActivity(), mCameraSdkParameterInfo.getMax_image());
                    noScrollgridview.setAdapter(mImageGridAdapter);
                }
                mImageGridAdapter.addData(pic_list);

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_img_id:
                addImageTop();
                break;
            case R.id.select_camera_id:
                // The grid stays hidden until a recording returns and the 1002 branch shows it
                // again.
                noScrollgridview.setVisibility(View.GONE);
                requestCameraPermission();
                break;
            case R.id.release_select_click_id:
                showPopuWindows(v);
                break;
            case R.id.release_title_right_root:
                // Without a login the user is sent to the login screen and nothing is built or
                // uploaded.
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    startMyActivity(UserLoginActivity.class);
                    break;
                }

                String comment = ((EditText) mView.findViewById(R.id.release_edittext_id)).getText().toString();
                String title = ((EditText) mView.findViewById(R.id.release_title_id)).getText().toString();
                // The title is checked before the content, so only the first missing field is
                // reported.
                if (StringUtil.isEmptyString(title)) {
                    DebugUntil.createInstance().toastStr("请输入发布标题！");
                    break;
                }
                if (StringUtil.isEmptyString(comment)) {
                    DebugUntil.createInstance().toastStr("请输入发布内容！");
                    break;
                }
                mReleaseRequest = new ReleaseRequest();
                mReleaseRequest.setContent(comment);
                mReleaseRequest.setType((Integer) mReleaseType.getTag());
                mReleaseRequest.setTitle(title);
                // uploadFile decides whether files are sent before the post itself.
                uploadFile();

                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // AndPermission matches the request code and calls the method annotated with 8001 for
        // grant or denial.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
    }

    @PermissionYes(8001)
    public void getCameraYes() {
        // Reached only after every permission in requestCameraPermission is granted.
        startRcordVedio();
    }

    @PermissionNo(8001)
    public void getCameraNo() {
        DebugUntil.createInstance().toastStr("没有录制权限，去设置页面打开权限吧！");
    }

    /**
     * The service must be set up with initRecord before showRecordPage opens the recorder. The
     * recorder is given six bundled music tracks indexed 0 to 5, a 500x500 frame at 30 fps, the
     * duration range from QuPaiContant and one exported thumbnail.
     */
    public void startRcordVedio() {
        QupaiService qupaiService = QupaiManager.getQupaiService(ThisAppApplication.getInstance().getApplicationContext());
        // With no service nothing opens; the user gets no feedback.
        if (qupaiService == null) {
            System.out.println("===============");
        } else {
            // 注册音乐
            qupaiService.addMusic(0, "Athena", "assets://Qupai/music/Athena");
            qupaiService.addMusic(1, "Box Clever", "assets://Qupai/music/Box Clever");
            qupaiService.addMusic(2, "Byebye love", "assets://Qupai/music/Byebye love");
            qupaiService.addMusic(3, "chuangfeng", "assets://Qupai/music/chuangfeng");
            qupaiService.addMusic(4, "Early days", "assets://Qupai/music/Early days");
            qupaiService.addMusic(5, "Faraway", "assets://Qupai/music/Faraway");

            // 视频的最大录制时长, 单位为秒
            float mDurationLimit = QuPaiContant.DEFAULT_DURATION_LIMIT;
            // 视频的最小录制时长, 单位为秒
            float mMinDurationLimit = QuPaiContant.DEFAULT_MIN_DURATION_LIMIT;
            // 视频编码码率
            int mVideoBitrate = QuPaiContant.DEFAULT_BITRATE;
            // 美颜值
            int beautySkinProgress = 80;
            // 设定应用的特色功能
            UISettings mUiConfig = new UISettings() {

                @Override
                public boolean hasEditor() {
                    // 录制完成后是否进入编辑页面
                    return true;
                }

                @Override
                public boolean hasImporter() {
                    // 录制页面中是否显示录制导入按钮
                    return true;
                }

                @Override
                public boolean hasGuide() {
                    // 首次录制时是否显示教学提示页面
                    return true;
                }

                @Override
                public boolean hasSkinBeautifer() {
                    // 录制过程中是否显示美颜按钮
                    return true;
                }

            };
            // 视频导出参数设置
            MovieExportOptions movie_options = new MovieExportOptions.Builder()
                    // 设置导出视频的码率
                    .setVideoBitrate(mVideoBitrate)
                    // 设置导出时支持web快速加载
                    .configureMuxer("movflags", "+faststart")
                    .build();
            ProjectOptions projectOptions = new ProjectOptions.Builder()
                    // 设置压缩分辨率
                    .setVideoSize(500, 500)
                    // 设置帧率
                    .setVideoFrameRate(30)
                    // 设置最小和最大录制视频时长
                    .setDurationRange(mMinDurationLimit, mDurationLimit).get();
            ThumbnailExportOptions thumbnailExportOptions = new ThumbnailExportOptions.Builder().setCount(1).get();
            // 初始化
            VideoSessionCreateInfo videoSessionCreateInfo = new VideoSessionCreateInfo.Builder()
                    // 设置防伪水印
                    .setWaterMarkPath("")
                    // 设置水印位置
                    .setWaterMarkPosition(0)
                    // 前置或后置摄像头
                    .setCameraFacing(1)
                    // 美颜值
                    .setBeautyProgress(beautySkinProgress)
                    // 是否开启美颜
                    .setBeautySkinOn(false)
                    .setMovieExportOptions(movie_options)
                    .setThumbnailExportOptions(thumbnailExportOptions)
                    .build();

            qupaiService.initRecord(videoSessionCreateInfo, projectOptions, mUiConfig);
            AppGlobalSetting sp = new AppGlobalSetting(ThisAppApplication.getInstance().getApplicationContext());
            // Defaults to true, then is saved as false after the page opens, so only the first
            // recording shows the guide; later calls read false.
            boolean isGuideShow = sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref",
                    true);
            // Opens the recorder under request code 1002, the code onActivityResult handles for
            // video.
            qupaiService.showRecordPage(getActivity(), 1002, isGuideShow);
            sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
        }
    }

    /**
     * AndPermission invokes this when a rationale is due; the positive button resumes the pending
     * request and the negative one cancels it.
     */
    private RationaleListener mRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // 自定义对话框。
            new AlertDialog.Builder(JxHgsMainReleaseFragment.this.getActivity())
                    .setTitle("友好提醒")
                    .setMessage("没有录制视频权限，请把录制权限赐给我吧！")
                    .setPositiveButton("好，给你", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // 如果用户继续：
                            rationale.resume();
                        }
                    })
                    .setNegativeButton("我拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // 如果用户中断：
                            rationale.cancel();
                        }
                    }).show();
        }
    };

    private void requestCameraPermission() {
        // Code 8001 ties this request to getCameraYes and getCameraNo; camera, microphone and
        // storage access are requested together.
        AndPermission.with(this)
                .requestCode(8001)
                .rationale(mRationaleListener)
                .permission("android.permission.CAMERA",
                        "android.permission.RECORD_AUDIO",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .send();
    }

    /**
     * Builds the popup lazily on the first click; every later click toggles it open or closed.
     */
    private void showPopuWindows(View v) {
        if (mPopuWindows == null) {
            // getCache hands out a fresh copy: the first entry (推荐) is removed from the popup's
            // rows only. setReleaseType reads the full list again, where get(pos + 1) is the row
            // tapped.
            List<WorksGroup> group = (List<WorksGroup>) getCache("main_group");
            if (group == null) {
                // With no cached groups nothing is shown; the next click tries again because
                // mPopuWindows is still null.
                return;
            }
            // Runs only while mPopuWindows is null, so the removal happens once per fragment
            // instance; the cache itself keeps every entry.
            group.remove(0);
            // On first open the label switches to the first selectable type, replacing the default
            // tag of 1.
            setReleaseType(0);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.release_select_type_layout, null);
            mPopuRecy = (SuperRecyclerView) view.findViewById(R.id.view_holder);
            mPopuRecy.setRefreshEnabled(false);
            mPopuRecy.setLoadMoreEnabled(false);
            mReleaseSelectTypeAdapter = new ReleaseSelectTypeAdapter(getActivity());
            mPopuRecy.setAdapter(mReleaseSelectTypeAdapter);
            mReleaseSelectTypeAdapter.addData(group);
            mPopuRecy.setLayoutManager(new LinearLayoutManager(getActivity()));

            // The width matches the anchor view and the height is one third of the screen width.
            mPopuWindows = new PopupWindow(view, v.getWidth(), AppConfig.getScreenWidth() / 3);
            mPopuWindows.setOutsideTouchable(true);

            mReleaseSelectTypeAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object item, int position) {
                    // The adapter's position indexes the trimmed list, which setReleaseType
                    // expects.
                    setReleaseType(position);
                    mPopuWindows.dismiss();
                }
            });
        }

        if (mPopuWindows.isShowing()) {
            mPopuWindows.dismiss();
        } else {
            mPopuWindows.showAsDropDown(v);
        }
    }

    /**
     * Toggles the upload progress dialog: the first call creates and shows it, later calls hide it
     * when an upload ends and show it when one begins. Every begin must be paired with exactly one
     * later call on each finish path; a dialog the user closed with back stays closed.
     */
    private void waitRelease() {
        mReleasing = !mReleasing;
        if (mProgressDialog == null) {
            // On the first call mReleasing has just become true and the new dialog is already
            // showing. A second call sets it false and dismisses; a third sets it true and shows
            // again.
            mProgressDialog = ProgressDialog.show(getActivity(), "上传", "正在上传，请稍后...", true, true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        } else if (!mReleasing) {
            mProgressDialog.dismiss();
        } else {
            mProgressDialog.show();
        }
    }

    /**
     * Posts the request body to HttpUrls.Works with a String response type; the fragment is the
     * listener, so its own onSucceed and onFailed finish the flow.
     */
    protected void requestData(ReleaseRequest bean) {
        AppRequest<String> req = new AppRequest<>(HttpUrls.Works, RequestMethod.POST);
        req.setRequestBody(bean);
        req.setTypeToke(new TypeToken<String>() {
        });
        request(HttpUrls.Req_Release, req, this);
    }

    private void uploadFile() {

        // When no file was attached (an empty list, or only the placeholder in slot 0), the post
        // is sent directly.
        if (pic_list.size() == 0 || pic_list.get(0).isAddButton()) {
            requestData(mReleaseRequest);
        } else {
            AppRequest<List<String>> req = new AppRequest<>(HttpUrls.File, RequestMethod.POST);
            for (int i = 0; i < pic_list.size(); i++) {
                BBsThemeAddPic item = pic_list.get(i);
                // A video sends two parts, file1 for the video and file2 for its thumbnail, and
                // the loop stops there. Images use their index as the part name: two images plus a
                // placeholder give file0 and file1.
                if (item.isVideo()) {
                    req.add("file1", new FileBinary(new File(item.getVideoSource())));
                    req.add("file2", new FileBinary(new File(item.getSource_image())));
                    break;
                } else if (!item.isAddButton()) {
                    req.add("file" + i, new FileBinary(new File(item.getSource_image())));
                }
            }
            req.setTypeToke(new TypeToken<List<String>>() {
            });
            request(HttpUrls.Req_ReleaseUpload, req, new HttpListener<List<String>>() {
                @Override
                public void onSucceed(int what, Response<List<String>> response) {
                    // An empty URL list leaves the request without media, and it is still posted.
                    if (pic_list.size() > 0 && response.get().size() > 0) {
                        if (pic_list.get(0).isVideo()) {
                            // Assumes the server returns URLs in part order: index 0 for the video
                            // and index 1 for its thumbnail.
                            mReleaseRequest.setVideo(response.get().get(0));
                            mReleaseRequest.setVideoFace(response.get().get(1));
                        } else {
                            mReleaseRequest.setPictures(response.get());
                        }
                    }
                    requestData(mReleaseRequest);
                }

                @Override
                public void onFailed(int what, Response<List<String>> response) {
                    // Closes the dialog opened at the end of uploadFile, because the final post
                    // never runs on this path.
                    waitRelease();
                    error(response);
                }
            });
        }
        // Runs after the request is issued on both branches and opens the dialog. The matching
        // close comes from the fragment's onSucceed or onFailed after the post, or from the
        // upload's onFailed.
        waitRelease();
    }

    @Override
    public void onSucceed(int what, Response<String> response) {

        DebugUntil.createInstance().toastStr("作品发布成功，等待审核!");
        // Clears the picked media and both text fields so the next post starts empty.
        pic_list.clear();
        if (mImageGridAdapter != null) {
            mImageGridAdapter.deleteAllItem();
            mCameraSdkParameterInfo.getImage_list().clear();
        }
        ((EditText) mView.findViewById(R.id.release_edittext_id)).setText("");
        ((EditText) mView.findViewById(R.id.release_title_id)).setText("");
        // Hides the dialog opened in uploadFile before the base class handles the response.
        waitRelease();
        super.onSucceed(what, response);
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Pairs with the waitRelease call in uploadFile, so a failed post also closes the dialog.
        waitRelease();
        super.onFailed(what, response);
    }
}
