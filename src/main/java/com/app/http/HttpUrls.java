/*
 * Holds the API base address, the endpoint roots and integer request codes numbered 0 through 20,
 * with no gaps or repeats. The base comes from the primary.url system property when it is set, and
 * each endpoint root is built from it once, when the class first loads.
 */
package com.app.http;

public class HttpUrls {
    /**
     * API接口请求的主地址
     */
	public static final String PRIMARY_URL = System.getProperty("primary.url", "https://203.0.113.10");
	public static final String PRIMARY_SHARED = "http://share.example/m/#!/works/";
    /**
     * Non-final, so code may reassign one root without affecting the others.
     */
    public static String Works = PRIMARY_URL + "/Works";
    public static String User = PRIMARY_URL + "/User";
    public static String File = PRIMARY_URL + "/File";
    public static String Helps = PRIMARY_URL + "/Helps";
    /**
     * Only this root ends with a slash, so a path segment is appended directly.
     */
    public static String Ad = PRIMARY_URL + "/Ad/";


    //作品分组
    public static final int Req_WorkGroup = 0;
    //视频列表
    public static final int Req_Video = 1;
    //视频详情
    public static final int Req_VideoDetail = 2;
    //注册
    public static final int Req_UserRegister = 3;
    //视频评论
    public static final int Req_VideoComment = 4;
    //登录
    public static final int Req_UserLogin = 5;
    //点赞
    public static final int Req_Like = 6;
    //视频发布
    public static final int Req_Release = 7;
    //发布上传地址
    public static final int Req_ReleaseUpload = 8;
    //检测版本更新
    public static final int Req_Version = 9;

    //app 启动后，更新开机广告
    public static final int Req_WELCOMEAD = 10;

    //activity 获取活动列表
    public static final int Req_ActivityList = 11;

    //意见反馈
    public static final int Req_FeedBack = 12;

    //上传文件
    public static final int Req_UploadFile = 13;

    //更新头像
    public static final int Req_UserChangeFace = 14;

    //更新昵称
    public static final int Req_UserChangeNick = 15;

    //获取个人信息
    public static final int Req_UserInfo = 16;
    //修改用户密码
    public static final int Req_UserChangePwd = 17;
    //关于我们的Url
    public static final int Req_AbortUs = 18;

    //污渍列表
    public static final int Req_WzList = 19;

    //污渍详情
    public static final int Req_WzDetail = 20;


}
