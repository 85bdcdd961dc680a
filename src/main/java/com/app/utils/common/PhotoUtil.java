/*
 * Offers camera or gallery capture through a chooser dialog, reads gallery results back, and sends
 * either image to the system crop activity. getCameraTempFile gives a file under the save path
 * that getPhoto's camera branch can write to. The Intent returned for pickCode suits
 * onPhotoFromPick, and a saved camera path suits onPhotoFromCamera. Both start the crop with the
 * given request code and an output path. checkImage decodes a gallery result directly, and
 * getRealPathFromURI maps a content Uri to a file path through the media column.
 */
package com.app.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import com.app.utils.AppConstant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、相册选图和裁剪
 */
public class PhotoUtil {

    /**
     * 选择拍照或相册：拍照以cameraCode启动并存到out，相册以pickCode启动
     */
    public static void getPhoto(final Activity activity, final int cameraCode, final int pickCode, final File out) {
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the camera entry; any other index opens the gallery.
                if (which == 0) {
                    Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the picture to out, so the result for cameraCode is read
                    // from that file rather than from the returned Intent.
                    in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
                    activity.startActivityForResult(in, cameraCode);
                } else {
                    Intent in = new Intent(Intent.ACTION_PICK);
                    in.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    activity.startActivityForResult(in, pickCode);
                }
            }
        }).show();
    }

    /**
     * 图片保存目录下的name.jpg，目录不存在则创建
     */
    public static File getCameraTempFile(String name) {
        File dir = new File(AppConstant.FILE_SAVEPATH);
        // Creates any missing parent directories; an existing directory is left as it is.
        dir.mkdirs();
        return new File(dir, name + ".jpg");
    }

    /**
     * 相册返回的图片
     */
    public static Bitmap checkImage(Context context, Intent data) {
        // data must carry a Uri. A stream that fails to open gives null, and decodeStream also
        // gives null for content it cannot decode.
        try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * content Uri对应的文件路径
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            // Without a provider cursor, the Uri's own path is returned, as for a file Uri.
            return uri.getPath();
        }
        // An empty result gives null; the cursor is closed before returning.
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return path;
    }

    /**
     * 裁剪相册选中的图片，结果存到out
     */
    public static void onPhotoFromPick(Activity activity, int code, String out, Intent data, int aspect, int outputX, int outputY) {
        crop(activity, code, data.getData(), out, aspect, outputX, outputY);
    }

    /**
     * 裁剪拍照得到的图片path，结果存回path
     */
    public static void onPhotoFromCamera(Activity activity, int code, String path, int aspect, int outputX, int outputY) {
        // The input and the output are the same file, so the crop replaces the photo.
        crop(activity, code, Uri.fromFile(new File(path)), path, aspect, outputX, outputY);
    }

    private static void crop(Activity activity, int code, Uri uri, String out, int aspect, int outputX, int outputY) {
        // If no installed activity handles this action, startActivityForResult throws
        // ActivityNotFoundException.
        Intent in = new Intent("com.android.camera.action.CROP");
        in.setDataAndType(uri, "image/*");
        in.putExtra("crop", "true");
        // 宽高比相同，裁剪为正方形
        in.putExtra("aspectX", aspect);
        in.putExtra("aspectY", aspect);
        in.putExtra("outputX", outputX);
        in.putExtra("outputY", outputY);
        // The crop is told to write its result to out instead of returning it in the result
        // Intent.
        in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(out)));
        activity.startActivityForResult(in, code);
    }
}
