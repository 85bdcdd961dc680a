/*
 * Handles push broadcasts: when the user opens a notification, it reads Type and Param from the
 * JSON extra and passes them to AppConfig.startTypeActivity.
 */
package com.app.ui.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.app.utils.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		final String action = intent.getAction();

		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {// 用户打开通知
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);// 获取附加信息
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(extra);
				// A Type that is not a number throws NumberFormatException, caught below.
				int type = Integer.valueOf(jsonObject.getString("Type"));
				// optString gives an empty string when Param is absent, while a missing Type makes
				// getString throw JSONException.
				String param = jsonObject.optString("Param");
				AppConfig.startTypeActivity(type, param,context,true);
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
}
