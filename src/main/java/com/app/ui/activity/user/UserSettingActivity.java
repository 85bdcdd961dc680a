/*
 * Edits the signed-in user's account, starting from the face and nickname stored in
 * SharedPreferencesUtil. A new nickname is sent from the title's right-hand submit button. The
 * face is changed by picking or shooting a photo, cropping it and uploading it, after which the
 * returned URL is saved. Both changes go through requestData as PUT requests whose what id tells
 * onSucceed which message to show, and each success posts EVENT_LOGIN_SUCCESS on EventBus. Logout
 * asks for confirmation, clears the stored login, posts EVENT_LOGOUT and closes the screen.
 */
package com.app.ui.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.user.UserChangeInfo;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.app.utils.common.PhotoUtil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class UserSettingActivity extends BaseActivity<UserChangeInfo> {
	private ImageView mUserFace;
	private EditText mNick;

	@Override
	protected int getActivitylayout() {
		return R.layout.user_setting_layout;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		mUserFace = findView(R.id.user_center_face_id);
		String face = SharedPreferencesUtil.getInstance().getUserFace();
		// With no stored face, the image view keeps whatever the layout gives it.
		if (!StringUtil.isEmptyString(face)) {
			ThisAppApplication.displayUserFace(face, mUserFace);
		}
		// Shows the title bar's right-hand area labelled 提交; clicking it is the nickname submit
		// handled in click().
		findViewById(R.id.app_title_right_root).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.app_title_right_id)).setText("提交");
		mNick = findView(R.id.user_nick_id);
		mNick.setText(SharedPreferencesUtil.getInstance().getUserNick());
	}

	@Override
	protected String getTitleText() {
		return "账号管理";
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.app_title_right_root:
			String nick = ((EditText) findView(R.id.user_nick_id)).getText().toString();
			// An empty nickname is refused, and focus is moved to the field so the user can type
			// straight away.
			if (StringUtil.isEmptyString(nick)) {
				DebugUntil.createInstance().toastStr("请输入昵称！");
				((EditText) findView(R.id.user_nick_id)).setFocusable(true);
				((EditText) findView(R.id.user_nick_id)).setFocusableInTouchMode(true);
				((EditText) findView(R.id.user_nick_id)).requestFocus();
				((EditText) findView(R.id.user_nick_id)).findFocus();
				return;
			}
			// Only the nick is set, and false routes it to the /Nick endpoint.
			UserChangeInfo info = new UserChangeInfo();
			info.setNick(nick);
			requestData(info, false);
			break;
		case R.id.click_change_img_id:
			// 修改头像
			PhotoUtil.getPhoto(this, AppConstant.TAKE_PHONE, AppConstant.SELECT_PHONE, PhotoUtil.getCameraTempFile("userface"));
			break;
		case R.id.change_pwd_click_id:
			// 修改密码
			startMyActivity(UserChangePwdActivity.class);
			break;
		case R.id.user_logout_click_id:
			showAlertLogout();
			break;
		}
		super.click(v);
	}

	private void showAlertLogout() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("确认退出吗？");
		// The negative button carries the confirm label and does the logout, while the positive
		// button only closes the dialog.
		dialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Stored login data is cleared before EVENT_LOGOUT is posted, and then the dialog
				// and this screen are closed.
				SharedPreferencesUtil.getInstance().loginOut();
				EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_LOGOUT));
				dialogInterface.dismiss();
				finish();
			}
		});
		dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		dialog.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (AppConstant.SELECT_PHONE == requestCode) {
				// The picked or shot photo is first handed to PhotoUtil with ZOON_PHONE as the
				// next request code; only that ZOON_PHONE result previews and uploads the userface
				// temp file.
				PhotoUtil.onPhotoFromPick(this, AppConstant.ZOON_PHONE, PhotoUtil.getCameraTempFile("userface").toString(), data, 360, 360, 360);
			} else if (AppConstant.TAKE_PHONE == requestCode) {
				PhotoUtil.onPhotoFromCamera(this, AppConstant.ZOON_PHONE, PhotoUtil.getCameraTempFile("userface").toString(), 360, 360, 360);
			} else if (AppConstant.ZOON_PHONE == requestCode) {
				mUserFace.setImageBitmap(BitmapFactory.decodeFile(PhotoUtil.getCameraTempFile("userface").toString()));
				// 上传头像
				UploadFace(PhotoUtil.getCameraTempFile("userface"));
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void UploadFace(File file) {
		AppRequest<List<String>> req = new AppRequest<List<String>>(HttpUrls.File, RequestMethod.POST);
		// A single part named file is sent, so index 0 of the returned list is taken as the new
		// face URL and saved with a PUT to /Face.
		req.add("file", new FileBinary(file));
		req.setTypeToke(new TypeToken<List<String>>() {
		});
		request(HttpUrls.Req_UploadFile, req, new HttpListener<List<String>>() {

			@Override
			public void onSucceed(int what, Response<List<String>> response) {
				UserChangeInfo info = new UserChangeInfo();
				info.setFace(response.get().get(0));
				requestData(info, true);
			}

			@Override
			public void onFailed(int what, Response<List<String>> response) {
				// A failed upload reports the error and no face change is requested.
				error(response);
			}
		});
		super.requestData();
	}

	/**
	 * isFace true sends PUT /Face with what Req_UserChangeFace, and false sends PUT /Nick with what
	 * Req_UserChangeNick. onSucceed depends on these what values to choose its message.
	 */
	protected void requestData(UserChangeInfo info, boolean isFace) {
		String url = HttpUrls.User;
		int what = HttpUrls.Req_UserChangeFace;
		if (isFace) {
			url += "/Face";
		} else {
			url += "/Nick";
			what = HttpUrls.Req_UserChangeNick;
		}
		AppRequest<UserChangeInfo> req = new AppRequest<UserChangeInfo>(url, RequestMethod.PUT);
		req.setRequestBody(info);
		req.setTypeToke(new TypeToken<UserChangeInfo>(){});
		request(what, req, this);
	}

	@Override
	public void onSucceed(int what, Response<UserChangeInfo> response) {
		// Any what other than the face id, which in this class means the nick id, gets the
		// nickname message.
		if (what == HttpUrls.Req_UserChangeFace) {
			DebugUntil.createInstance().toastStr("头像更改成功！");
		} else {
			DebugUntil.createInstance().toastStr("昵称更改成功！");
		}
		// Posted after either kind of change, with the same event type in both cases.
		EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_LOGIN_SUCCESS));
		super.onSucceed(what, response);
	}
}
