/*
 * Static helpers shared across the app: screen metrics and unit conversion, parsing and formatting
 * of date strings, rewriting of HTML for a WebView, styled text, file cleanup, and Intents that
 * open the messaging app, the dialer, the package installer or an in-app screen. The date parsers
 * pick an ISO pattern with a 'T' separator by string length: at most 19 characters means no
 * milliseconds, and longer means a ".SSS" part. The screen, cache, version and install helpers
 * reach the app through ThisAppApplication.getInstance() rather than taking a Context. The only
 * shared state is two static fields: a cached NotificationManager and a cache-file path built when
 * the class loads.
 */
package com.app.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.ad.AppAdvertEnum;
import com.app.http.HttpUrls;
import com.app.ui.activity.abort.AbortUsActivity;
import com.app.ui.activity.main.MainActivity;
import com.app.ui.activity.main.work.WorkDetailActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * app配置
 * 
 */
public class AppConfig {

	/**
	 * Built once during class initialisation. getCache() ends in a separator, so this resolves to
	 * a file directly inside the app's cache directory.
	 */
	public static String mMainAd = AppConfig.getCache() + "mad.dat"; // 缓存文件的地址
	/**
	 * Filled lazily by initNotificationManager(), and the same instance is returned afterwards.
	 */
	public static NotificationManager mNotificationManager;

	/**
	 * 获得屏幕的宽
	 * 
	 * @return
	 */
	public static int getScreenWidth() {
		return ThisAppApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获得屏幕的高
	 * 
	 * @return
	 */
	public static int getScreenHeight() {
		return ThisAppApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
	}

	public static float getScreenDensityDpi() {
		// Returns the density scale factor from DisplayMetrics, for example 1.5 or 3.0, not a
		// dots-per-inch count. textFontSize() multiplies by it.
		return ThisAppApplication.getInstance().getResources().getDisplayMetrics().density;
	}

	/***
	 * 格式化系统当前时间 格式 ： yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String getNowTime() {

		Date date = new Date(System.currentTimeMillis());

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return format.format(date);

	}
	
	/**
	 * Same result as getNowTime(String): the current time in the given SimpleDateFormat pattern.
	 */
	public static String getNowTimeFormat(String timetype) {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat(timetype);
		String time = format.format(date);
		return time;
	}

	/***
	 * 格式化系统当前时间
	 * 
	 * @return
	 */
	public static String getNowTime(String timeType) {

		Date date = new Date(System.currentTimeMillis());

		SimpleDateFormat format = new SimpleDateFormat(timeType);

		String time = format.format(date);

		return time;
	}

	// dp转换为像素
	public static float dp2px(Resources resources, float dp) {
		final float scale = resources.getDisplayMetrics().density;
		// Adding 0.5 makes a later int cast round to the nearest pixel instead of truncating: 3dp
		// at density 1.5 gives 4.5 + 0.5 = 5.0, which casts to 5.
		return dp * scale + 0.5f;
	}

	// sp转换为像素
	public static float sp2px(Resources resources, float sp) {
		final float scale = resources.getDisplayMetrics().scaledDensity;
		// Uses scaledDensity, so the user's font-size setting is included, and no rounding offset
		// is added.
		return sp * scale;
	}

	/**
	 * 把时间短显示到刚刚几分钟前或几个小时前或几天前，如果超过30天，则显示时间
	 * 
	 * @param addTime
	 *            时间字符串是标准字符串去除空格yyyy-MM-dd HH:mm:ss
	 * @param timeFest
	 *            显示时间格式
	 * @return
	 */
	public static String timeAgo(String addTime, String timeFest) {
		long timeStamp = 0;
		String sdate = "";
		if (StringUtil.isEmptyString(addTime)) {
			sdate = "";
		} else {
			SimpleDateFormat sdf;
			// A timestamp without milliseconds has exactly 19 characters in this pattern, so
			// longer input is parsed with the ".SSS" pattern.
			if (addTime.length() <= 19)
				sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			else
				sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

			try {
				Date da = sdf.parse(addTime);
				timeStamp = da.getTime();
				Date currentTime = new Date();
                long currentTimeStamp = currentTime.getTime();
                // A timestamp in the future gives a negative difference, and that falls into the
                // first branch below.
                long seconds = (currentTimeStamp - timeStamp) / 1000L;
                long minutes = Math.abs(seconds / 60L);
                long hours = Math.abs(minutes / 60L);
                long days = Math.abs(hours / 24L);

                // The branches are checked from the smallest unit upward. For example, 90 seconds
                // gives "1分钟前", 150 minutes gives hours = 2 and "2小时前", and 30 or more days falls
                // through to an absolute date.
                if (seconds <= 15L) {
                    sdate = "刚刚";
                } else if (seconds < 60L) {
                    sdate = seconds + "秒前";
                } else if (seconds < 120L) {
                    sdate = "1分钟前";
                } else if (minutes < 60L) {
                    sdate = minutes + "分钟前";
                } else if (minutes < 120L) {
                    sdate = "1小时前";
                } else if (hours < 24L) {
                    sdate = hours + "小时前";
                } else if (hours < 48L) {
                    sdate = "1天前";
                } else if (days < 30L){
                    sdate = days + "天前";
                }else{
                	SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                	sdate = formatter.format(da);
                }
			} catch (ParseException e) {
				// On a parse failure the result stays the empty string.
				e.printStackTrace();
			}

		}
		return sdate;
	}

	/**
	 * 格式化显示时间
	 * 
	 * @param time
	 *            时间字符串是标准字符串去除空格yyyy-MM-dd HH:mm:ss
	 * @param timeFest
	 *            显示时间格式
	 * @return
	 */
	public static String getFormatTime(String time, String timeFest) {
		// An empty output pattern falls back to "yyyy-MM-dd HH:mm:ss". The input must still be in
		// the ISO 'T' form.
		if (StringUtil.isEmptyString(timeFest)) {
			timeFest = "yyyy-MM-dd HH:mm:ss";
		}
		String sdate = "";
		if (StringUtil.isEmptyString(time)) {
			sdate = "";
		} else {
			try {
				SimpleDateFormat sdf;
				if (time.length() <= 19)
					sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				else
					sdf = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss.SSS");
				SimpleDateFormat sdfT = new SimpleDateFormat(timeFest);
				// Parses with the ISO pattern and re-formats with timeFest. An empty or
				// unparseable input returns "".
				Date da = sdf.parse(time);
				sdate = sdfT.format(da);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return sdate;
	}

	/**
	 * 格式化显示时间
	 * 
	 * @param time
	 *            时间字符串是标准字符串去除空格yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static Date getFormatDate(String time) {
		// Stays null for empty input or a parse failure, and callers such as getAgeByBirthday()
		// rely on that.
		Date da = null;
		if (!StringUtil.isEmptyString(time)) {
			try {
				SimpleDateFormat sdf;
				if (time.length() <= 19)
					sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				else
					sdf = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss.SSS");
				da = sdf.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return da;
	}
	
	
	
	/**
	 * 格式化显示时间
	 * 
	 * @param time
	 *            时间字符串是标准字符串去除空格yyyy-MM-dd HH:mm:ss
	 * @param timeFest
	 *            显示时间格式
	 * @return
	 */
	public static String getFormatTime1(String time, String timeFest) {
		String sdate = "";
		if (StringUtil.isEmptyString(time)) {
			sdate = "";
		} else {
			SimpleDateFormat sdfT;
			try {
				// Parses and formats with the same pattern, so the result is the input normalised
				// to that pattern, for example with zero-padded fields. Input that does not match
				// gives "".
				sdfT = new SimpleDateFormat(timeFest);
				Date da = sdfT.parse(time);
				sdate = sdfT.format(da);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return sdate;
	}

	/**
	 * 格式化显示时间
	 * 
	 * @param time
	 *            时间字符串是标准字符串去除空格yyyy-MM-dd HH:mm:ss
	 * @param timeFest
	 *            显示时间格式
	 * @return
	 */
	public static long getFormatTimeMillis(String time, String timeFest) {
		if (StringUtil.isEmptyString(timeFest))
			timeFest = "yyyy-MM-dd HH:mm:ss";

		long das = 0;
		if (!StringUtil.isEmptyString(time)) {
			try {
				SimpleDateFormat sdf;
				// The ISO patterns are used only when the string contains a 'T'. Otherwise
				// timeFest, or its default, must match the input.
				if (time.contains("T")) {
					if (time.length() <= 19)
						sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					else
						sdf = new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ss.SSS");
				} else {
					sdf = new SimpleDateFormat(timeFest);
				}
				Date da = sdf.parse(time);
				das = da.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// 0 is returned for empty input and for a parse failure, so callers cannot tell those
		// apart from the epoch.
		return das;
	}

	/***
	 * java java string 时间戳转换成日期 毫秒
	 * 
	 * @param lt
	 * @return
	 */
	public static String getLongTime(long lt) {
		// Takes milliseconds since the epoch.
		Date d = new Date(lt);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(d);
	}

	/***
	 * java java string 时间戳转换成日期
	 * 
	 * @param lt
	 * @return
	 */
	public static String getLongTime(long lt, String format) {
		// Unlike the one-argument overload, lt is in seconds and is multiplied by 1000, so 60
		// becomes 60000 ms.
		Date dat = new Date(lt * 1000);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(gc.getTime());
	}

	
	/**
	 * 获取当前时间的毫秒
	 * @return
	 */
	public static long getNowTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 获取消息通知
	 * @param context
	 * @return
	 */
	public static NotificationManager initNotificationManager(Context context) {
		// The first Context passed decides where the service is fetched from, and later calls
		// ignore their argument.
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getVersionName() {
		PackageManager manager = ThisAppApplication.getInstance().getPackageManager();
		String version = "";
		PackageInfo info;
		try {
			info = manager.getPackageInfo(ThisAppApplication.getInstance().getPackageName(), 0);
			if (info != null) {
				// Stays "" if the package lookup throws.
				version = info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	
	public static void setJpushAliasAndTags(){
	}

	/**
	 * 获取手机的IMEI
	 * 
	 * @return
	 */
	public static String getImei() {
		String imei = ((TelephonyManager) ThisAppApplication.getInstance().getSystemService(
				Context.TELEPHONY_SERVICE)).getDeviceId();
		return imei;
	}

	/**
	 * 获取应用程序缓存文件夹路径
	 * 
	 * @return
	 */
	public static String getCache() {

		// Returns the internal cache directory with a trailing separator, so callers can append a
		// file name directly.
		String cache_root = ThisAppApplication.getInstance().getCacheDir().getAbsolutePath();
		cache_root += File.separator;

		return cache_root;

	}

	/**
	 * 获取缓存目录，不存在则创建
	 * 
	 * @return 缓存目录路径
	 */
	public static String getDiskCacheDir() {
		String path = getCache();
		File saveDir = new File(path);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		// File normalises the path, so the trailing separator from getCache() is not in the
		// returned string.
		return saveDir.toString();

	}

	/**
	 * 给内容中的图片补全地址并添加点击事件
	 * 
	 * @param content
	 *            图片内容
	 * @return
	 */

	public static String getStringToImg(String content) {
		if (StringUtil.isEmptyString(content)) {
			return "";
		} else {

			// Group 1 captures everything up to and including the opening quote of src. Group 2
			// captures the URL, which cannot span whitespace.
			String regEx = "(<img[^>]+src=\")(\\S+)\"";
			Pattern pat = Pattern.compile(regEx);
			Matcher matcher = pat.matcher(content);

			StringBuffer result = new StringBuffer();
			while (matcher.find()) {
				String imgurl = matcher.group(2);
				// A URL without an http or https scheme is treated as relative and prefixed with
				// HttpUrls.PRIMARY_URL.
				if (StringUtil.isEmptyString(imgurl)
						|| !(imgurl.contains("http://") || imgurl
								.contains("https://"))) {
					imgurl = HttpUrls.PRIMARY_URL + imgurl;
				}

				String withParent = imgurl;
				// Quoted, so a '$' or '\' in the tag or URL is kept as it is.
				matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group(1) + withParent
						+ "\" onClick=\"javascript:imgclick.onImageClick('" + withParent
						+ "')\""));
			}
			// Copies the text after the last match, such as the rest of each tag and any trailing
			// content, so nothing outside the rewritten src part is lost.
			matcher.appendTail(result);
			content = result.toString();

			return content;
		}
	}

	/***
	 * 图片在xwebview解析的属性
	 * 
	 * @param html
	 * @return
	 */

	public static String webViewImgAuto(String html) {
		// The inline style forces every image to the full page width with proportional height, and
		// shrinks body text slightly.
		String headData = "<html><head><style type='text/css'>img{width:100% !important;height:auto !important}\nbody,div,td,th{font-size:0.95em;line-height:1.3em;}</style></head><body>";
		headData += html;
		headData += "</body></html>";
		return headData;
	}

	/***
	 * 头部添加附加信息
	 * 
	 * @return
	 */
	public static String webViewAddJavaScript() {
		// Only defines the JavaScript functions load_night(), load_day() and textsize(size). The
		// page has to include this string and call them itself, for example from the WebView after
		// loading.
		String htmlAddJS = "<script type=\"text/javascript\"> "
				+ "function load_night()"
				+ "{document.body.style.backgroundColor='#222222';"
				+ "document.body.style.opacity ='0.5';"
				+ "var spans=document.getElementsByTagName('span');"
				+ "for(var i=0;i<spans.length;i++)"
				+ "{spans[i].style.color='#7F7E7E';}"
				+ "var strongs=document.getElementsByTagName('strong');"
				+ "for(var i=0;i<strongs.length;i++)"
				+ "{strongs[i].firstChild.style.color='#7F7E7E';}}"

				+ "function load_day()"
				+ "{document.body.style.backgroundColor='#ffffff';"
				+ "document.body.style.opacity ='1';"
				+ "var spans=document.getElementsByTagName('span');"
				+ "for(var i=0;i<spans.length;i++)"
				+ "{spans[i].style.color='#3D3D3D';}"
				+ "var strongs=document.getElementsByTagName('strong');"
				+ "for(var i=0;i<strongs.length;i++)"
				+ "{strongs[i].firstChild.style.color='#3D3D3D';}}"

				+ " function textsize(size){var ps=document.getElementsByTagName('span');"
				+ "for(var i=0;i<ps.length;i++){ps[i].style.fontSize=size+'px';ps[i].style.lineHeight=size+'px'}}</script>";

		return htmlAddJS;
	}
	
	/**
	 * 根据屏幕分辨率设置图片的字体大小
	 * @param fontSize
	 * @return
	 */
	public static int getFontSize(int fontSize){
		// Scales against a 940-pixel reference height: size 20 on a screen 1880 pixels high gives
		// 40.
		int size = (int) ((float) fontSize * getScreenHeight() / 940f);
		return size;
	}
	
	/**
	 * 根据显示分辨率获取字体
	 */
	public static int textFontSize(int size){
		// The product is truncated: 14 at density 1.5 gives 21, and at density 1.33 gives 18.
		int size1 = (int) (size * getScreenDensityDpi());
		return size1;
	}
	
	
	/**
	 * 发送短信
	 * @param who  手机号
	 * @param msg 短信内容
	 * @param c 当前Context
	 */
	public static void sendMessageInfo(String who,String msg,Context c){
		Uri uri = Uri.parse("smsto:"+who);    
		// ACTION_SENDTO with an smsto: Uri opens a messaging app with the number and body filled
		// in. It does not send the message.
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);    
		it.putExtra("sms_body", msg);    
		c.startActivity(it);   
	}
	
	/**
	 * 替换字符串的手机号
	 * @param phone
	 * @return
	 */
	public static String replacePhone(String phone){
		// The match needs at least eight consecutive digits: three kept, one or more masked, and
		// four kept. A string with seven digits has no match and comes back unchanged.
		Pattern p = Pattern.compile("(\\d{3})\\d+(\\d{4})");  
		Matcher m = p.matcher(phone);
		if(m.find()){
			// The mask is placed on the match: "13812345678" gives "138****5678", and text around
			// the digits is kept.
			return m.replaceFirst("$1****$2");
		}
        return phone;
	}
	
	public static boolean isActivityRunning(Context mContext,String activityClassName) {  
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
        // Only the top task is requested, and its base (root) activity is compared, so the name
        // must be the fully qualified class name.
        List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);  
        if (info != null && info.size() > 0) {  
            for (int i = 0; i < info.size(); i++) {
                ComponentName component = info.get(i).baseActivity;  
                if (activityClassName.equals(component.getClassName())) {  
                    return true;  
                }          
            }  
        }  
        return false;  
    } 
	/**
	 * 拨打电话
	 * @param c
	 * @param tel
	 */
	public static void callPhone(Context c,String tel){
		// ACTION_DIAL opens the dialer with the number filled in, and the user still has to place
		// the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		c.startActivity(intent);
	}
	
	/**
	 * 设置xml中TextView的颜色
	 * @param c
	 * @param str
	 * @param colorFont
	 * @param start
	 * @param end
	 * @return
	 */
	public static SpannableStringBuilder textViewColor(Context c,String str,int colorFont,int start,int end){
		SpannableStringBuilder style=new SpannableStringBuilder(str);
		// colorFont is a color resource id. start and end must lie within str. EXCLUSIVE_INCLUSIVE
		// means text typed at the end of the range takes the color too.
		style.setSpan(new ForegroundColorSpan(c.getResources().getColor(colorFont)),start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}
	
	public static Spannable textViewColorAndBold(Context c,String str,int colorFont,int start,int end,int size){
		Spannable WordtoSpan = new SpannableString(str);
		// size is a dimension resource id. Its pixel offset is applied to the same range as the
		// color.
		WordtoSpan.setSpan(new AbsoluteSizeSpan(c.getResources().getDimensionPixelOffset(size), true), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		WordtoSpan.setSpan(new ForegroundColorSpan(c.getResources().getColor(colorFont)),start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return WordtoSpan;
	}
	
	
	/**
	 * 设置xml中TextView的颜色和粗来用
	 * @param c
	 * @param str
	 * @param colorFont
	 * @param start
	 * @param end
	 * @return
	 */
	public static SpannableStringBuilder textViewBold(Context c,String str,int colorFont,int start,int end){
		SpannableStringBuilder style=new SpannableStringBuilder(str);
		StyleSpan boldSpan=new StyleSpan(Typeface.BOLD);
		style.setSpan(new ForegroundColorSpan(c.getResources().getColor(colorFont)),start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// The color and bold spans share the same range, so that part of the text is both colored
		// and bold.
		style.setSpan(boldSpan,start,end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//粗体
		return style;
	}
	
	/**
	 * 是否包含Host
	 * @param string
	 * @return
	 */
	public static boolean getHost(String string){
		// True if either scheme appears anywhere in the string, not only at its start.
		if(string.contains("http://")|| string.contains("https://")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取Host
	 * @param string
	 * @return
	 */
	public static String getHostUrl(String string){
		if(StringUtil.isEmptyString(string)){
			return string;
		}else if(!string.contains("http://")&&!string.contains("https://")&&!string.contains("file://")){//图片不包含host
			string =  HttpUrls.PRIMARY_URL + string;
		}
		return string;
	}
	
	/**
	 * 图片适应屏幕大小
	 * @param h
	 * @param w
	 * @return
	 */
	public static int imgScreenScale(int h,int w){
		float imageSW = w;
		float imageSH = h;
		float sh = getScreenWidth();
		// Keeps the aspect ratio at full screen width: a 500×300 image on a screen 1080 pixels
		// wide gives 1080/500 = 2.16, and 2.16 × 300 = 648.
		float sh1 = sh/imageSW;
		float sh2 = sh1*imageSH;
		int result_height = (int) sh2;
		return result_height;
	}
	
	/***
	 * 通过html字符串获取本html页面包含多少img
	 * @param htmlStr
	 * @return
	 */
	public static List<String> getWebViewImgUrl(String htmlStr){
	    List<String> pic = new ArrayList<String>();  
		String regEx = "<img.+?src=['\"](.+?)['\"].+?\\/?>";
	    Pattern pat = Pattern.compile(regEx);
	    Matcher matcher = pat.matcher(htmlStr);
	    // Collects each captured src value in document order. The list is empty when nothing
	    // matches.
	    while (matcher.find()) {
		    String temp = matcher.group(1);
		    pic.add(temp);
	    }
	    return pic;
	}
	
	/**
	 * 格式化字符串把小数点后面零去掉
	 * @param str
	 * @return
	 */
	public static String formatStringZero(String str){
		if(StringUtil.isEmptyString(str)){
			return "";
		}else{
			// Only strings with a dot after the first character are trimmed, so "100" keeps its
			// zeros. "1.500" becomes "1.5", and "2.000" becomes "2." and then "2".
			if(str.indexOf(".") > 0){
                str = str.replaceAll("0+?$", "");//去掉多余的0    
                str = str.replaceAll("[.]$", "");//如最后一位是.则去掉                
            }  
			return str;
		}
	}
	
	/**
	 * 替换掉所有的HTML标签，回车键
	 * @param html
	 * @return
	 */
	public static String replaceStringHtml(String html){
		if(StringUtil.isEmptyString(html)){
			return html;
		}else{
			// "&nbsp" is removed without its ';', so a literal "&nbsp;" leaves a stray ';' behind.
			return html.replaceAll("<.+?>", "").replaceAll("\n|\r|\t", "").replaceAll("&nbsp", "");
		}
		
	}
	
	/**
	 * 根据应用类型进行跳转界面
	 * @param type
	 * @param param
	 * @param c
	 */
	@SuppressWarnings("unused")
	public static void startTypeActivity(int type,String param,Context c,boolean ispush){
		// The "start" extra is set on every Intent this method launches.
		Intent in = new Intent();
		in.putExtra("start", true);
		// An index outside the enum's range gives null, and the next line falls back to the first.
		AppAdvertEnum ad = type >= 0 && type < AppAdvertEnum.values().length ? AppAdvertEnum.values()[type] : null;
		// The enum's position decides the screen: type 0 maps to values()[0], and so on.
		ad = (ad == null ? AppAdvertEnum.values()[0] :ad);
		DebugUntil.logDebug("param-->>"+param);
		switch (ad) {
			case None:
				in.setClass(c, MainActivity.class);
				break;
			case Works:
				if(StringUtil.isEmptyString(param)){
					in.setClass(c, MainActivity.class);
				}else{
					try{
						// "groupid=5" opens MainActivity with main_child 5. A plain number such as
						// "12" opens WorkDetailActivity with id 12. A value that is not a number
						// is swallowed, so no target is set.
						String s = param.toLowerCase();
						if(s.contains("group")){
							in.putExtra("main_child", Integer.valueOf(s.replace("groupid=", "")));
							in.setClass(c, MainActivity.class);
						}else{
							in.putExtra("id", Integer.valueOf(s));
							in.setClass(c, WorkDetailActivity.class);
						}
						
					}catch (Exception e){
						
					}
				}
				break;
			case Web:
				// For web links the raw param is passed as a String id, with type 2, to
				// AbortUsActivity.
				in.putExtra("type", 2);
				in.putExtra("id", param);
				in.setClass(c, AbortUsActivity.class);
				break;
			default:
				in.setClass(c, MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				break;
		}
		// No target is set only when a Works param fails to parse. Outside a push, nothing is
		// started, and for a push the main screen opens instead.
		if(in.getComponent() == null){
			if(!ispush) return;
			in.setClass(c, MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		in.putExtra("push", ispush);
		// Added to any REORDER_TO_FRONT set above. NEW_TASK is required when c is not an Activity.
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(in);
			
	}
	
	public static  int getCurrentMoth()
	{
		Calendar   cale   =   Calendar.getInstance();    
		// Calendar.MONTH is zero-based, so January returns 0.
		int   month   =   cale.get(Calendar.MONTH);    
		return month;
		
	}
	
	public static  int getCurrentYear()
	{
		Calendar   cale   =   Calendar.getInstance();    
		int   year   =   cale.get(Calendar.YEAR);    
		return year;
		
	}
	/**
	 * 隐藏键盘
	 * @param v
	 */
	public static void HideKeyboard(View v)
	{
	    InputMethodManager  imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Hides the soft keyboard attached to the window that holds v. If the input method is not
	    // active, nothing happens.
	    if ( imm.isActive( ) ) {
	        imm.hideSoftInputFromWindow( v.getApplicationWindowToken(),   InputMethodManager.RESULT_UNCHANGED_SHOWN );
	    } 
	}
	/**
	 * 从文件路径获取文件名
	 * @param fName
	 * @return
	 */
	 public static String getFileName(String fName)
	  {
	  
	    // Leading and trailing spaces are trimmed first. " /a/b.apk " gives "b.apk", and a path
	    // ending in a separator gives its last directory name.
	    File   tempFile   =   new   File(fName.trim());   
	    String   fileName   =   tempFile.getName();
	    
	    return fileName;
	  }
	 
	 public static void Instanll(File apkfile) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			// 为这个新apk开启一个新的activity栈
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 给这个应用一个隐含的启动行为，调用系统的程序安装器
			intent.setAction(android.content.Intent.ACTION_VIEW);
			// 打开本地应用程序安装包，内容由intent的"data"和"type"属性一起指定
			intent.setDataAndType(Uri.fromFile(apkfile),"application/vnd.android.package-archive");
			
			// Launched from the application context, which is why the NEW_TASK flag set above is
			// needed.
			ThisAppApplication.getInstance().getApplicationContext().startActivity(intent);
	}
	 
	
	/**
	 * 按屏幕高度的比例计算图片显示的高和宽
	 * 
	 * @param imgh
	 *            图片原高
	 * @param imgw
	 *            图片原宽
	 * @return [0]--显示的高 [1]--显示的宽
	 */
	public static int[] imgScreenHeightScale(int imgh, int imgw,
			int imgHeight, int imgWidht) {
		// The ratio is taken in float, so 1920/1000 gives 1.92, not 1.
		float h = (float) getScreenHeight() / imgHeight * imgWidht;
		// Ratio of the computed display height to the original height, used to scale the width the
		// same way. With a 1920-pixel screen, imgHeight 1000 and imgWidht 500, h is 960. With imgh
		// 480 and imgw 300, the ratio is 2 and the result is {960, 600}.
		float imgh1 = h / imgh;
		float imgw1 = imgw * imgh1;
		return new int[] { (int) h, (int) imgw1 };
		
	}
	
	/***
	 * 比较两个时间的大小，第一个大返回true，第二个大false
	 * @param nowtime
	 * @param overtime
	 * @return
	 */
	public static  boolean  expiredTime(String nowtime,String overtime,String format) { 
		boolean before = false;
		 SimpleDateFormat  sdf  =new SimpleDateFormat(format); 
		 try {
			Date overtimeD = sdf.parse(overtime);
			Date nowtimeD = sdf.parse(nowtime);
			// True only when overtime is strictly earlier than nowtime. Equal times and a parse
			// failure of either string both give false.
			before = overtimeD.before(nowtimeD);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	     	
		 return before;
	 } 
	
	public static <T> List<List<T>> splitList(List<T> resList, int counts) {
		int size = resList.size();
		// Number of chunks, rounded up: 7 items with counts 3 give (6 + 3) / 3 = 3. An empty list
		// gives 0 chunks, and counts 0 throws ArithmeticException.
		int num = (size - 1 + counts) / counts;
		List<List<T>> listArray = new ArrayList<List<T>>();
		for (int i = 0; i < num; i++) {
			List<T> rows = new ArrayList<T>();
			for (int j = 0; j < size; j++) {
				// Item j belongs to chunk ceil((j + 1) / counts), so 7 items in chunks of 3 give
				// indexes 0–2, 3–5 and 6. Each pass scans again from index 0.
				if ((j + 1 + (counts - 1)) / counts == (i + 1)) {
					rows.add(resList.get(j));
				}

				// Stops after the last item of chunk i.
				if (j + 1 == (i + 1) * counts)
					break;
			}
			listArray.add(rows);
		}
		return listArray;
	}
	
	/**
	 * 删除文件夹
	 * @param filePath 文件夹路径
	 * @return
	 */
	public static  boolean deleteDirectory(String filePath) {
		boolean flag = false;
		// 如果filePath不以文件分隔符结尾，自动添加文件分隔符
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		// A missing path or a plain file returns false without deleting anything.
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = files[i].delete();
				if (!flag)
					break;
			}
			// 删除子目录
			else {
				// Recurses depth-first. The first failure stops the loop, so files already deleted
				// stay deleted.
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}

		if (!flag)
			return false;
		// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static int getAgeByBirthday(String dateString) {
		// Tries the ISO 'T' forms first, then plain yyyy-MM-dd.
		Date birthDay = getFormatDate(dateString);
		if (birthDay == null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// This fallback runs only when the ISO parse fails. If both fail, birthDay stays
				// null and the check below throws.
				birthDay = sdf.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Calendar cal = Calendar.getInstance();

		// An unparseable or future birthday is refused.
		if (birthDay == null || cal.getTime().before(birthDay)) {
			throw new IllegalArgumentException(
					"The birthDay is before Now.It's unbelievable!");
		}

		// Months are made 1-based here, but they are only compared with each other.
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthNow = cal.get(Calendar.DATE);

		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DATE);

		int age = yearNow - yearBirth;

		// Subtracts one if this year's birthday has not come yet. Now in month 3 and born in month
		// 7 decrements; the same month with today's day earlier than the birth day also
		// decrements.
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;
				}
			} else {
				age--;
			}
		}

		return age;
	}
	
	/**
	 * 设置中划线
	 * @param txt
	 */
	public static void setTextViewCenterLine(TextView txt){
		txt.getPaint().setAntiAlias(true);
		// setFlags replaces all paint flags, so flags set earlier, such as underline, are cleared
		// and only strike-through and anti-aliasing remain.
		txt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
}
