// Stand-in for the QuPai sample's RecordResult (recorder SDK not served by any registry): reads the
// video returned by the system camera. getPath(): its file (a file Uri, or a content Uri resolved
// through MediaStore DATA); getThumbnail(): one jpg beside it from the first frame.
package com.duanqu.qupaisample.result;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.ThisAppApplication;

import java.io.FileOutputStream;

public class RecordResult {
    private String mPath;

    public RecordResult(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null)
            return;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            mPath = uri.getPath();
        } else {
            Cursor cursor = ThisAppApplication.getInstance().getContentResolver().query(uri,
                    new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst())
                    mPath = cursor.getString(0);
                cursor.close();
            }
        }
    }

    public String getPath() {
        return mPath;
    }

    /** The jpg path beside the video; nothing is written when no frame can be had. */
    public String[] getThumbnail() {
        if (mPath == null)
            return new String[]{null};
        String thumb = mPath.replaceFirst("\\.[^./]*$", "") + ".jpg";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                FileOutputStream out = new FileOutputStream(thumb);
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(retriever);
        }
        return new String[]{thumb};
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
