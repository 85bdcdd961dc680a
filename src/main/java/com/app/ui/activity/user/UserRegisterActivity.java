/*
 * Drives a two-form registration screen. A tab switch shows either the personal or the
 * organization fields, and register() reads whichever form is visible, validates it and fills a
 * UserRegisterRequest. Photos chosen with the camera or gallery are kept as local paths by
 * onActivityResult. When any photo is present, UploadFace sends the photos first, and its callback
 * copies the returned URLs into the request before requestData posts it. The verification code is
 * fetched separately by sendCode, which starts a 60-second countdown on the send button once the
 * server answers.
 */
package com.app.ui.activity.user;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bean.user.UserRegisterRequest;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.activity.main.TabEntity;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.app.utils.common.FileUtils;
import com.app.utils.common.PhotoUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserRegisterActivity extends BaseActivity<String> {
	private CommonTabLayout tabLayout;
	/**
	 * Tab titles in display order; position 1, the second title, is the organization tab that
	 * onTabSelect checks for.
	 */
	private String[] mTitles = { "个人用户", "单位用户" };
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
	private TextView mCode;
	/**
	 * False until the first code request succeeds and set back to false when the countdown ends;
	 * codeTimerCode reads it before changing it.
	 */
	private boolean isSendCode;
	private ImageView mUserFace, mSelectFile,mSfzSelectFile;
	/**
	 * Local file paths set in onActivityResult: mSeletImage comes from the QY picker and is
	 * required for organization users, mSeletUserImage is the cropped face, and mSfzSelectImage
	 * comes from the SFZ picker. Empty or null means nothing was chosen.
	 */
	private String mSeletImage, mSeletUserImage,mSfzSelectImage;
	/**
	 * Built anew by each register() call that passes the common checks, then completed by the
	 * upload callback with file URLs before it is posted.
	 */
	private UserRegisterRequest mRegisrter;

	@Override
	protected int getActivitylayout() {
		return R.layout.user_register_main_layout;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		tabLayout = findView(R.id.user_register_tab_id);
		TabEntity tab = new TabEntity(mTitles[0], R.drawable.new_icon, R.drawable.new_icon);
		TabEntity tab1 = new TabEntity(mTitles[1], R.drawable.new_icon, R.drawable.new_icon);
		mTabEntities.add(tab);
		mTabEntities.add(tab1);
		tabLayout.setTabData(mTabEntities);
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// register() later picks the organization branch only when
				// user_regitser_qy_root_id is visible, so these visibility switches decide which
				// fields are validated.
				if (position == 1) {
					findViewById(R.id.user_regitser_nc_id).setVisibility(View.GONE);
					findViewById(R.id.register_sfyz_select_click_id).setVisibility(View.GONE);
					findViewById(R.id.user_regitser_qy_root_id).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.user_regitser_nc_id).setVisibility(View.VISIBLE);
					findViewById(R.id.register_sfyz_select_click_id).setVisibility(View.VISIBLE);
					findViewById(R.id.user_regitser_qy_root_id).setVisibility(View.GONE);
				}
			}

			@Override
			public void onTabReselect(int position) {
			}
		});
		mCode = findView(R.id.register_code_id);
		mUserFace = findView(R.id.user_center_face_id);
		mSelectFile = findView(R.id.register_dwwj_id);
		mSfzSelectFile=findView(R.id.register_sfz_id);
		FileUtils.clearFileWithPath(AppConstant.FILE_SAVEPATH);

	}

	@Override
	protected String getTitleText() {
		return "注册";
	}

	/**
	 * 注册请求
	 */
	protected void requestData(UserRegisterRequest bean) {
		// Because this activity is passed as the listener, the reply to the registration post
		// arrives in its own onSucceed.
		AppRequest<String> req = new AppRequest<String>(HttpUrls.User, RequestMethod.POST);
		req.setRequestBody(bean);
		req.setTypeToke(new TypeToken<String>() {
		});
		request(HttpUrls.Req_UserRegister, req, this);
		super.requestData();
	}

	/**
	 * 上传文件
	 */
	private void UploadFace(final File face, final File img) {
		// register() never passes two nulls; it posts directly when a personal user chose no
		// photo.
		if (face == null && img == null) {
			return;
		}
		AppRequest<List<String>> req = new AppRequest<List<String>>(HttpUrls.File, RequestMethod.POST);
		// Only files that are present are added, as parts file1 and file2; the callback takes
		// index 0 for the first present part and index 1 for the second.
		if (face != null)
			req.add("file1", new FileBinary(face));
		if (img != null)
			req.add("file2", new FileBinary(img));
		req.setTypeToke(new TypeToken<List<String>>() {
		});
		request(HttpUrls.Req_UploadFile, req, new HttpListener<List<String>>() {

			@Override
			public void onSucceed(int what, Response<List<String>> response) {
				// Example: a personal user (type 1) with only an SFZ photo sends img alone, so
				// get(0) becomes AuthImg and Face stays unset.
				if (mRegisrter.getType() == 1) {
					if (face != null && img != null) {
						mRegisrter.setFace(response.get().get(0));
						mRegisrter.setAuthImg(response.get().get(1));
					}
					else if(face!=null) {
						mRegisrter.setFace(response.get().get(0));
					}
					else if(img!=null) {
						mRegisrter.setAuthImg(response.get().get(0));
					}
				} else {
					// register() always passes img for organization users, so only the both-files
					// and image-only cases arrive here.
					if (face != null && img != null) {
						mRegisrter.setFace(response.get().get(0));
						mRegisrter.setAuthImg(response.get().get(1));
					} else if (face == null && img != null) {
						mRegisrter.setAuthImg(response.get().get(0));
					}
				}
				// Registration is posted only after the upload succeeds; a failed upload reports
				// the error and sends nothing.
				requestData(mRegisrter);
			}

			@Override
			public void onFailed(int what, Response<List<String>> response) {
				error(response);
			}
		});
		super.requestData();
	}

	/***
	 * 获取验证码
	 */

	protected void sendCode(String tel) {
		// Shares the Req_UserRegister id with the registration post but uses its own listener, so
		// its reply does not reach the activity's onSucceed and cannot close the screen.
		AppRequest<String> req = new AppRequest<String>(HttpUrls.User + "/Register/" + tel, RequestMethod.GET);
		req.setTypeToke(new TypeToken<String>() {
		});
		request(HttpUrls.Req_UserRegister, req, new HttpListener<String>() {
			@Override
			public void onSucceed(int what, Response<String> response) {
				// Only a successful reply starts the countdown; after a failure the button is left
				// as it was.
				dissmisCustomProgressDialog();
				codeTimerCode();
			}

			@Override
			public void onFailed(int what, Response<String> response) {
				error(response);
			}
		});
		super.requestData();
	}

	/** 发送按钮计时器 **/
	private void codeTimerCode() {
		// On the first send isSendCode is still false, so the button is disabled while the 60
		// one-second ticks run; onFinish enables it again.
		mCode.setEnabled(isSendCode);
		isSendCode = true;

		new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// The remaining milliseconds are floored to seconds: 59500 ms shows as "59s重发".
				mCode.setText(millisUntilFinished / 1000 + "s重发");
			}

			@Override
			public void onFinish() {
				// Resetting the button, the flag and the label returns the button to its state
				// before any send.
				mCode.setEnabled(true);
				isSendCode = false;
				mCode.setText("获取验证码");
			}
		}.start();
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.register_code_id:
			String phone = ((EditText) findViewById(R.id.register_tel_id)).getText().toString();
			if (StringUtil.isEmptyString(phone)) {
				DebugUntil.createInstance().toastStr("请输入手机号");
				return;
			}
			sendCode(phone);
			break;
		case R.id.register_change_face_id:
			// Each picker pairs its own take/select request codes with a named temp file;
			// onActivityResult must read back the same names (userface, select_sfz, select) to
			// find the camera output.
			PhotoUtil.getPhoto(this, AppConstant.TAKE_PHONE, AppConstant.SELECT_PHONE, PhotoUtil.getCameraTempFile("userface"));
			break;
		case R.id.register_sfyz_select_click_id:
			PhotoUtil.getPhoto(this, AppConstant.SFZ_TAKE_PHONE, AppConstant.SFZ_SELECT_PHONE, PhotoUtil.getCameraTempFile("select_sfz"));
			break;
		case R.id.register_qy_select_click_id:
			PhotoUtil.getPhoto(this, AppConstant.QY_TAKE_PHONE, AppConstant.QY_SELECT_PHONE, PhotoUtil.getCameraTempFile("select"));
			break;
		case R.id.register_click_id:
			register();
			break;
		}
		// The base handler runs for every id, including ids this switch does not handle.
		super.click(v);
	}

	private void register() {
		String tel = ((EditText) findViewById(R.id.register_tel_id)).getText().toString();
		String code = ((EditText) findViewById(R.id.register_code1_id)).getText().toString();
		String pwd = ((EditText) findViewById(R.id.register_pwd_id)).getText().toString();
		String nick = ((EditText) findViewById(R.id.register_nick_id)).getText().toString();
		String dwqc = ((EditText) findViewById(R.id.register_dwqc_id)).getText().toString();
		String dwjc = ((EditText) findViewById(R.id.register_dwjc_id)).getText().toString();
		String lxr = ((EditText) findViewById(R.id.register_dwlx_id)).getText().toString();
		// Common fields are checked first, in the order phone, code, password; the first empty one
		// shows its toast and stops registration.
		if (StringUtil.isEmptyString(tel)) {
			DebugUntil.createInstance().toastStr("手机号必填");
		} else if (StringUtil.isEmptyString(code)) {
			DebugUntil.createInstance().toastStr("验证码必填");
		} else if (StringUtil.isEmptyString(pwd)) {
			DebugUntil.createInstance().toastStr("密码必填");
		} else {
			// Created before the per-form checks, but nothing is sent unless those checks also
			// pass.
			mRegisrter = new UserRegisterRequest();
			if (findViewById(R.id.user_regitser_qy_root_id).getVisibility() == View.VISIBLE) {
				if (StringUtil.isEmptyString(dwqc)) {
					DebugUntil.createInstance().toastStr("单位全称必填");
				} else if (StringUtil.isEmptyString(dwjc)) {
					DebugUntil.createInstance().toastStr("单位简称必填");
				} else if (StringUtil.isEmptyString(lxr)) {
					DebugUntil.createInstance().toastStr("联系人必填");
				} else if (StringUtil.isEmptyString(mSeletImage)) {
					DebugUntil.createInstance().toastStr("请上传您的授权照片");
				} else {
					mRegisrter.setType(2);
					// For organizations, dwjc becomes the nick and dwqc the name.
					mRegisrter.setNick(dwjc);
					mRegisrter.setCode(code);
					mRegisrter.setMobile(tel);
					mRegisrter.setPassword(pwd);
					mRegisrter.setName(dwqc);
					mRegisrter.setContact(lxr);
					// The face is optional; without it only the QY photo is uploaded, and its URL
					// is read at index 0.
					if (!StringUtil.isEmptyString(mSeletUserImage)) {
						UploadFace(new File(mSeletUserImage), new File(mSeletImage));
					} else {
						UploadFace(null, new File(mSeletImage));
					}
				}
			} else {
				if(StringUtil.isEmptyString(nick)) {
					DebugUntil.createInstance().toastStr("昵称必填");
				}
				else {
					mRegisrter.setType(1);
					mRegisrter.setNick(nick);
					mRegisrter.setCode(code);
					mRegisrter.setMobile(tel);
					mRegisrter.setPassword(pwd);
					// Example: a face with no SFZ photo calls UploadFace(face, null), so the
					// callback stores get(0) as Face; with neither photo, the request is posted
					// straight away.
					if (!StringUtil.isEmptyString(mSeletUserImage) && !StringUtil.isEmptyString(mSfzSelectImage)) {
						UploadFace(new File(mSeletUserImage), new File(mSfzSelectImage));
					} 
					else if(!StringUtil.isEmptyString(mSeletUserImage)) {
						UploadFace(new File(mSeletUserImage),null);
					}
					else if(!StringUtil.isEmptyString(mSfzSelectImage)) {
						UploadFace(null,new File(mSfzSelectImage));
					}
					else {
						requestData(mRegisrter);
					}
				}
				
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Gallery picks are resolved to a path, while camera shots are read back from the temp
			// file the picker was given.
			if(requestCode == AppConstant.QY_TAKE_PHONE|| requestCode == AppConstant.QY_SELECT_PHONE) {
				if (requestCode == AppConstant.QY_SELECT_PHONE) {
					mSelectFile.setImageBitmap(PhotoUtil.checkImage(this, data));
					// A content URI string is turned into a file path through
					// PhotoUtil.getRealPathFromURI; any other URI uses its path part directly.
					if (data.getDataString().contains("content")) {
						mSeletImage = PhotoUtil.getRealPathFromURI(this, data.getData());
					} else {
						mSeletImage = data.getData().getPath();
					}
				} else {
					mSelectFile.setImageBitmap(BitmapFactory.decodeFile(PhotoUtil.getCameraTempFile("select").toString()));
					mSeletImage = PhotoUtil.getCameraTempFile("select").toString();
				}
			}
			else if(requestCode == AppConstant.SFZ_SELECT_PHONE|| requestCode == AppConstant.SFZ_TAKE_PHONE){
				if (requestCode == AppConstant.SFZ_SELECT_PHONE) {
					mSfzSelectFile.setImageBitmap(PhotoUtil.checkImage(this, data));
					if (data.getDataString().contains("content")) {
						mSfzSelectImage = PhotoUtil.getRealPathFromURI(this, data.getData());
					} else {
						mSfzSelectImage = data.getData().getPath();
					}
				} else {
					mSfzSelectFile.setImageBitmap(BitmapFactory.decodeFile(PhotoUtil.getCameraTempFile("select_sfz").toString()));
					mSfzSelectImage = PhotoUtil.getCameraTempFile("select_sfz").toString();
				}
			}
			else {
				if (AppConstant.SELECT_PHONE == requestCode) {
					// The face takes an extra step: the pick or shot is handed to PhotoUtil with
					// 360 sizes and ZOON_PHONE as the next request code, and only that ZOON_PHONE
					// result sets mSeletUserImage.
					PhotoUtil.onPhotoFromPick(this, AppConstant.ZOON_PHONE, PhotoUtil.getCameraTempFile("userface").toString(), data, 360, 360, 360);
				} else if (AppConstant.TAKE_PHONE == requestCode) {
					PhotoUtil.onPhotoFromCamera(this, AppConstant.ZOON_PHONE, PhotoUtil.getCameraTempFile("userface").toString(), 360, 360, 360);
				}
				else if (AppConstant.ZOON_PHONE == requestCode) {
					mUserFace.setImageBitmap(BitmapFactory.decodeFile(PhotoUtil.getCameraTempFile("userface").toString()));
					mSeletUserImage = PhotoUtil.getCameraTempFile("userface").toString();
				}
				// Only this face branch passes results on to the base class.
				super.onActivityResult(requestCode, resultCode, data);
			}

		}
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		// Any code from 200 to 300 inclusive counts as success; other codes keep the screen open,
		// and the base handler runs in every case.
		if (response.responseCode() <= 300 && response.responseCode() >= 200) {
			DebugUntil.createInstance().toastStr("注册成功");
			finish();
		}
		super.onSucceed(what, response);
	}
}
