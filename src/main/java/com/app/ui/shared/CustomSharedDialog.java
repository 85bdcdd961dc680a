/*
 * Dialog fragment whose view is built in code. Call the setters before the dialog is shown,
 * because onCreateView reads mTitle once, while the click handler reads title, content and URL at
 * the moment of the tap. Tapping share builds a plain-text send intent, opens the system chooser
 * and dismisses the dialog.
 */
package com.app.ui.shared;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * 分享对话框：显示标题，点击分享把标题、内容和链接交给系统分享（ACTION_SEND）
 */
public class CustomSharedDialog extends DialogFragment {
    private String mImagePath;
    private String mUrl;
    private String mTitle;
    private String mContent;

    public void setmImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No window title bar is shown, so the only visible title is the TextView built in
        // onCreateView.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp of padding converted to pixels; at density 2.0 that is 32 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getActivity());
        title.setText(mTitle);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        Button share = new Button(getActivity());
        share.setText("分享");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
                // Title, content and URL are joined by newlines; a null field appears as the text
                // "null" through string concatenation.
                send.putExtra(Intent.EXTRA_TEXT, mTitle + "\n" + mContent + "\n" + mUrl);
                // The chooser asks the user to pick a target app each time instead of reusing a
                // default.
                startActivity(Intent.createChooser(send, "分享到"));
                // The dialog is dismissed right after the chooser starts, so it is gone when the
                // user comes back.
                dismiss();
            }
        });
        root.addView(share);
        return root;
    }
}
