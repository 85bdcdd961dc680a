/*
 * NoHttp request that adds app headers at construction and converts bodies to and from JSON with
 * the shared Gson. A caller creates it with a URL, GET by default, may pass an object to
 * setRequestBody, and must call setTypeToke before the response arrives. parseResponse then
 * decodes the bytes into T, or yields null.
 */
package com.app.ui;

import android.os.Build;

import com.app.ThisAppApplication;
import com.app.utils.StringUtil;
import com.app.utils.TDevice;
import com.app.utils.common.LogUtils;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.RestRequest;
import com.yolanda.nohttp.tools.IOUtils;

public class AppRequest<T> extends RestRequest<T> {
    /**
     * Keeps the full generic type so Gson can rebuild types such as List<E> that erasure would
     * lose.
     */
    private TypeToken<T> mTypeToken;

    public AppRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);

        System.out.println("url-->>" + url);
        setAppHeader();
    }

    public AppRequest(String url) {
        this(url, RequestMethod.GET);
    }


    private void setAppHeader() {
        headers().add("Charset", "UTF-8");
        setUserAgent("JXHGS/" + TDevice.getVersionName() + " Android/" + Build.VERSION.RELEASE);
        // The token is read once, here, so a request built before login carries no Authorization
        // header.
        String toke = SharedPreferencesUtil.getInstance().getToken();
        if (!StringUtil.isEmptyString(toke)) {
            headers().add("Authorization", "Token " + toke);
        }

        headers().add("IMEI", ThisAppApplication.getJpushId());

        System.out.println("==");


    }


    public void setTypeToke(TypeToken<T> t) {
        mTypeToken = t;
    }

    public <E> void setRequestBody(E t) {
        // A null argument leaves the request body untouched.
        if (t != null) {
            String jsonObject = ThisAppApplication.getGson().toJson(t);
            setDefineRequestBodyForJson(jsonObject);
        }

    }

    /**
     * 响应数据的解析
     */
    @Override
    public T parseResponse(Headers responseHeaders, byte[] responseBody) throws Throwable {
        T temp = null;
        // Yields null when no type token was set or the body is absent; Gson parse errors
        // propagate to NoHttp.
        if (mTypeToken != null && responseBody != null) {
            String content = IOUtils.toString(responseBody);
            LogUtils.i(content);
            temp = ThisAppApplication.getGson().fromJson(content, mTypeToken.getType());
        }
        return temp;
    }


}
