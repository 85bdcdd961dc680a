// Replacement for CameraSDK's photo picker (library not served by any registry): a grid of the
// device's images from MediaStore; a tap toggles a selection of up to max_image, 完成 returns
// RESULT_OK with the Bundle "extra_camerasdk_parameter" whose image_list holds the selected paths.
package com.muzhi.camerasdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ThisAppApplication;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import java.util.ArrayList;

public class PhotoPickActivity extends Activity {
    private CameraSdkParameterInfo mInfo;
    private ArrayList<String> mImages = new ArrayList<String>();
    private ArrayList<String> mSelected;
    private TextView mTitle;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = (CameraSdkParameterInfo) getIntent().getSerializableExtra("extra_camerasdk_parameter");
        if (mInfo == null)
            mInfo = new CameraSdkParameterInfo();
        // The paths passed in stay selected.
        mSelected = new ArrayList<String>(mInfo.getImage_list());
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext())
                mImages.add(cursor.getString(0));
            cursor.close();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xff333333);
        mTitle = barText(this, "");
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView done = barText(this, "完成");
        bar.addView(done);
        root.addView(bar);

        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public Object getItem(int position) {
                return mImages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(PhotoPickActivity.this);
                    ImageView img = new ImageView(PhotoPickActivity.this);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(img, new FrameLayout.LayoutParams(size, size));
                    TextView check = new TextView(PhotoPickActivity.this);
                    check.setText("✓");
                    check.setTextColor(Color.WHITE);
                    check.setBackgroundColor(0xff39b54a);
                    check.setPadding(12, 0, 12, 0);
                    cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
                }
                String path = mImages.get(position);
                ThisAppApplication.downLoadImage("file://" + path, (ImageView) cell.getChildAt(0));
                cell.getChildAt(1).setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
                return cell;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mImages.get(position);
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() >= mInfo.getMax_image()) {
                    Toast.makeText(PhotoPickActivity.this, "最多只能选择" + mInfo.getMax_image() + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mSelected.add(path);
                }
                updateTitle();
                mAdapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInfo.setImage_list(mSelected);
                Bundle b = new Bundle();
                b.putSerializable("extra_camerasdk_parameter", mInfo);
                setResult(RESULT_OK, new Intent().putExtras(b));
                finish();
            }
        });
        updateTitle();
        setContentView(root);
    }

    static TextView barText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setPadding(30, 30, 30, 30);
        return view;
    }

    private void updateTitle() {
        mTitle.setText("选择图片(" + mSelected.size() + "/" + mInfo.getMax_image() + ")");
    }
}
