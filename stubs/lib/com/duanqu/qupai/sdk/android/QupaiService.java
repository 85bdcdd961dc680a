// Stand-in for the QuPai recorder SDK (not served by any registry): keeps the session
// settings and records through the system camera (MediaStore.ACTION_VIDEO_CAPTURE), started with
// startActivityForResult on the given activity; the result is read with RecordResult.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class QupaiService {
    public Context mContext;
    /** Music id -> {name, path}; the system camera records without it. */
    public Map<Integer, String[]> mMusic = new LinkedHashMap<Integer, String[]>();
    public VideoSessionCreateInfo mSessionInfo;
    public ProjectOptions mProjectOptions;
    public UISettings mUISettings;

    QupaiService(Context context) {
        mContext = context;
    }

    public void addMusic(int id, String name, String path) {
        mMusic.put(id, new String[]{name, path});
    }

    public void initRecord(VideoSessionCreateInfo info, ProjectOptions options, UISettings settings) {
        mSessionInfo = info;
        mProjectOptions = options;
        mUISettings = settings;
    }

    /** The maximum duration goes to the camera; showGuide toasts it as a hint. */
    public void showRecordPage(Activity activity, int requestCode, boolean showGuide) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (mProjectOptions != null && mProjectOptions.mMaxDuration > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) mProjectOptions.mMaxDuration);
            if (showGuide && mUISettings != null && mUISettings.hasGuide())
                Toast.makeText(activity, "最长可录制" + (int) mProjectOptions.mMaxDuration + "秒", Toast.LENGTH_LONG).show();
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
