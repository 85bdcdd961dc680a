/*
 * Holds app-wide constants: a photo save path on external storage, request codes for the album,
 * camera and permission results, event codes, and a JSON list of cities. An instance also works as
 * a small mutable message: a type code and two payload objects, set through setters that return
 * this, so one expression can build it.
 */
package com.app.utils;

import android.os.Environment;

/**
 * 常量模块
 */
public class AppConstant {
	
	// 图片保存路径
	public static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory()
	.getAbsolutePath() + "/JXHGS/photo/";
	
	//下载更新
	public static final int DOWN_VERSION = 1005;
	
	/**
	 * 提交学生信息，选择相册页面
	 */
	public static final int SELECT_PHONE = 1001;
	/**
	 * Request codes 1001–1009 are all distinct, and distinct from the 8001 and 9001 series.
	 */
	public static final int TAKE_PHONE = 1002;
	public static final int ZOON_PHONE = 1003;
	public static final int IS_USER_WZ = 1004;
	
	/**
	 * 提交学生信息,企业认证选择相册和拍照
	 */
	public static final int QY_SELECT_PHONE = 1006;
	public static final int QY_TAKE_PHONE = 1007;
	
	/**
	 * 提交学生信息,身份证选本地和拍照
	 */
	public static final int SFZ_SELECT_PHONE = 1008;
	public static final int SFZ_TAKE_PHONE = 1009;
	
	/**
	 * 相机权限结果
	 */
	public static final int PERMISS_CAMERA_YES = 8001;
	public static final int PERMISS_CAMERA_NO = 8002;
	
	
	
	/**
	 * 事件
	 */
	public static final int EVENT_REGISTER_SUCCESS = 9001;
	/**
	 * Event codes are meant for the type field of an AppConstant instance.
	 */
	public static final int EVENT_DELETE_SC = 9002;
	public static final int EVENT_DELETE_TG = 9003;
	public static final int EVENT_LOGIN_SUCCESS = 9004;
	public static final int EVENT_LOGOUT = 9005;
	public static final int EVENT_DELETE_PL = 9006;
	public static final int EVENT_DELETE_ADD = 9007;
	
	/**
	 * JSON array of objects with Name, Value and Description keys. Values run from 0 to 11 in
	 * array order.
	 */
	public static final String WZ_CITY = "[{" +
			"\"Name\":\"JX\"," +
			"\"Value\":0," +
			"\"Description\":\"江西\"}," +
			"{\"Name\":\"NC\"," +
			"\"Value\":1," +
			"\"Description\":\"南昌\"}," +
			"{\"Name\":\"GZ\"," +
			"\"Value\":2," +
			"\"Description\":\"赣州\"}," +
			"{\"Name\":\"PX\"," +
			"\"Value\":3," +
			"\"Description\":\"萍乡\"}," +
			"{\"Name\":\"XY\"," +
			"\"Value\":4," +
			"\"Description\":\"新余\"}," +
			"{\"Name\":\"FZ\"," +
			"\"Value\":5," +
			"\"Description\":\"抚州\"}," +
			"{\"Name\":\"YC\"," +
			"\"Value\":6," +
			"\"Description\":\"宜春\"}," +
			"{\"Name\":\"JA\"," +
			"\"Value\":7," +
			"\"Description\":\"吉安\"}," +
			"{\"Name\":\"JJ\"," +
			"\"Value\":8," +
			"\"Description\":\"九江\"}," +
			"{\"Name\":\"YT\"," +
			"\"Value\":9," +
			"\"Description\":\"鹰潭\"}," +
			"{\"Name\":\"JDZ\"," +
			"\"Value\":10," +
			"\"Description\":\"景德镇\"}," +
			"{\"Name\":\"SL\"," +
			"\"Value\":11," +
			"\"Description\":\"上饶\"}]";
	
	
	public Object getObj() {
		return obj;
	}

	public Object getObj1() {
		return obj1;
	}

	public int type;
	public Object obj;
	public Object obj1;

	/**
	 * Returns this so calls can be chained, as in new
	 * AppConstant().setType(EVENT_LOGOUT).setObj(x).
	 */
	public AppConstant setType(int type) {
		this.type = type;
		return this;
	}

	/**
	 * The parameter is named type but is stored in obj.
	 */
	public AppConstant setObj(Object type) {
		this.obj = type;
		return this;
	}
	
	public AppConstant setObj1(Object type) {
		this.obj1 = type;
		return this;
	}

}
