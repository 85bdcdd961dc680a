/*
 * Covers the account flows against the test backend: login, registration with or without photos,
 * password reset by SMS code, profile changes and logout. Camera, gallery and crop screens are
 * answered by hand. The test writes a PNG of a chosen width where the intent asks, or returns its
 * Uri, and receiveResult delivers it. Widths tell the pictures apart when shown, and byte
 * comparison with the server proves each upload. The request the register screen sent is read from
 * its private field as JSON, and authenticated GETs check the server side.
 */
package com.app.ui.activity.user;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.Backend;
import com.app.ThisAppApplication;
import com.app.ui.activity.main.MainActivity;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.jxnews.jxhgs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    static {
        Backend.server();
    }

    /**
     * The media provider's file scan, which the platform runs when an app targeting an SDK under
     * 30 starts a camera with a file output: here the file Uri stays as it is.
     */
    public static class Media extends ContentProvider {
        /**
         * Answers the scan call by giving back a file Uri for the path passed in as arg.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        // Registered before each test under the media store authority, so camera starts on this
        // platform reach this provider.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        Backend.waitForAnswers();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks the view, then asserts the newest toast, which is how the validation messages are
     * checked.
     */
    static void tap(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** A real PNG of this width (widths tell the pictures apart). */
    static File png(File f, int w) throws Exception {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, w, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The width of the picture an ImageView shows, before its scaling. */
    static int shown(ImageView v) {
        // Returns 0 when nothing or a non-bitmap drawable is shown.
        if (!(v.getDrawable() instanceof BitmapDrawable)) return 0;
        android.graphics.Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // A scaled bitmap remembers its source, so the source's width is read to undo the scaling.
        android.graphics.Bitmap from = shadowOf(b).getCreatedFromBitmap();
        return (from == null ? b : from).getWidth();
    }

    /** Taps the view, picks 拍照 (0) or 相册 (1) in the photo dialog, returns the intent started. */
    static IntentForResult photo(Activity a, int id, int which) {
        a.findViewById(id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Answers a camera or crop intent with a picture of this width written where it was told. */
    static File shoot(Activity a, IntentForResult in, int w) throws Exception {
        // The picture is written at the EXTRA_OUTPUT path, and the result then carries no data, so
        // the screen must read the file it asked for.
        File f = png(new File(((Uri) in.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w);
        shadowOf(a).receiveResult(in.intent, Activity.RESULT_OK, null);
        return f;
    }

    /** Answers a gallery pick with a picture of this width. */
    static File pick(Activity a, IntentForResult in, int w) throws Exception {
        File f = png(new File(a.getCacheDir(), "pick" + w + ".png"), w);
        // A gallery answer carries the picked file's Uri as its data.
        shadowOf(a).receiveResult(in.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return f;
    }

    /** Avatar from the gallery through the 360x360 crop; returns the cropped file. */
    static File avatar(Activity a, int id) throws Exception {
        // A 400-pixel picture picked from the gallery must start a crop whose output is 360
        // pixels.
        pick(a, photo(a, id, 1), 400);
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(360, crop.intent.getIntExtra("outputX", 0));
        // The crop is answered with a 36-pixel picture, which sets it apart from the 400-pixel
        // pick.
        return shoot(a, crop, 36);
    }

    static byte[] get(String path) throws Exception {
        URLConnection c = new URL(Backend.server().url() + path).openConnection();
        // The stored login token goes in the Authorization header. HttpURLConnection throws on an
        // error status, so a call whose result is unused still fails the test when the server
        // rejects it.
        c.setRequestProperty("Authorization", "Token " + SharedPreferencesUtil.getInstance().getToken());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    static JsonObject sent(UserRegisterActivity a) throws Exception {
        // The register screen keeps its request in a private field, so reflection reads it. The
        // app's Gson turns it into JSON with the field names the server sees.
        Field f = UserRegisterActivity.class.getDeclaredField("mRegisrter");
        f.setAccessible(true);
        return ThisAppApplication.getGson().toJsonTree(f.get(a)).getAsJsonObject();
    }

    /** The uploaded file behind this URL field holds the file's bytes. */
    static void uploaded(File file, JsonObject o, String field) throws Exception {
        // The field holds a server path. Its bytes must equal the local file's, which proves the
        // exact file was uploaded.
        assertArrayEquals(Files.readAllBytes(file.toPath()), get(o.get(field).getAsString()));
    }

    static MainActivity myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CommonTabLayout) main.findViewById(R.id.jxhgs_main_buttom_id)).setCurrentTab(2);
        return main;
    }

    @Test
    public void loginStoresTheTokenAndMyTabShowsTheProfile() {
        MainActivity main = myTab();
        TextView name = main.findViewById(R.id.user_name_id);
        main.findViewById(R.id.user_center_click_id).performClick();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.app_title_right_root).performClick();
        assertEquals(UserRegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // An empty form is refused before any request is sent.
        tap(login, R.id.user_login_click_id, "登录内容必填");

        type(login, R.id.user_login_name_id, "13800000000");
        type(login, R.id.user_login_pwd_id, "123456#");
        login.findViewById(R.id.user_login_click_id).performClick();
        // A wrong password ends in a toast, a hidden progress dialog, an open login screen and no
        // stored login.
        Backend.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertFalse(SharedPreferencesUtil.getInstance().getIsLogin());

        type(login, R.id.user_login_pwd_id, "123456");
        login.findViewById(R.id.user_login_click_id).performClick();
        Backend.waitUntil(login::isFinishing);
        assertTrue(SharedPreferencesUtil.getInstance().getIsLogin());
        // The stored token is 32 characters long, and the phone number is kept as the user name.
        assertEquals(32, SharedPreferencesUtil.getInstance().getToken().length());
        assertEquals("13800000000", SharedPreferencesUtil.getInstance().getUserName());
        Backend.waitUntil(() -> "赣江小编".equals(name.getText().toString()));
        // The avatar the server gives this user is 64 pixels wide.
        Backend.waitUntil(() -> shown(main.findViewById(R.id.user_center_face_id)) == 64);
    }

    @Test
    public void registerUploadsThePhotosThenTheAccountLogsIn() throws Exception {
        UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        TextView code = reg.findViewById(R.id.register_code_id);
        tap(reg, R.id.register_code_id, "请输入手机号");
        type(reg, R.id.register_tel_id, "13900000001");
        code.performClick();
        Backend.waitUntil(() -> !code.isEnabled());
        ShadowLooper.idleMainLooper();
        // The countdown text may already have ticked once by the time it is read, so 60s and 59s
        // are both accepted.
        assertTrue(code.getText().toString().matches("(60|59)s重发"));
        // After 60 seconds of main-thread time the button resets and is enabled again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());

        type(reg, R.id.register_tel_id, "");
        tap(reg, R.id.register_click_id, "手机号必填");
        type(reg, R.id.register_tel_id, "13900000001");
        tap(reg, R.id.register_click_id, "验证码必填");
        // The code is the one the backend last issued for this number, so validation goes on to
        // the password.
        type(reg, R.id.register_code1_id, Backend.server().lastCode("13900000001"));
        tap(reg, R.id.register_click_id, "密码必填");
        type(reg, R.id.register_pwd_id, "pw1");
        tap(reg, R.id.register_click_id, "昵称必填");
        type(reg, R.id.register_nick_id, "新人");

        // The avatar shown is the 36-pixel crop, not the 400-pixel pick.
        File face = avatar(reg, R.id.register_change_face_id);
        assertEquals(36, shown(reg.findViewById(R.id.user_center_face_id)));
        // The ID photo is a 30-pixel gallery pick that is not cropped.
        File id = pick(reg, photo(reg, R.id.register_sfyz_select_click_id, 1), 30);
        reg.findViewById(R.id.register_click_id).performClick();
        Backend.waitUntil(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        JsonObject o = sent(reg);
        assertEquals(1, o.get("Type").getAsInt());
        uploaded(face, o, "Face");
        // Type 1 is the personal branch. The final GET logs in with the new account and throws if
        // it was not created.
        uploaded(id, o, "AuthImg");
        get("/User/13900000001/pw1");
    }

    /** Personal: an ID photo alone, or none; organisation: its fields, photo, avatar and type 2. */
    @Test
    public void registerBranchesUploadWhatWasChosen() throws Exception {
        String[] tels = {"13900000002", "13900000003", "13900000004"};
        UserRegisterActivity[] regs = new UserRegisterActivity[3];
        // A code is requested for each number first, so lastCode has one to return for every form.
        for (int i = 0; i < 3; i++) {
            get("/User/Register/" + tels[i]);
            regs[i] = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
            type(regs[i], R.id.register_tel_id, tels[i]);
            type(regs[i], R.id.register_code1_id, Backend.server().lastCode(tels[i]));
            type(regs[i], R.id.register_pwd_id, "pw");
            type(regs[i], R.id.register_nick_id, "人" + i);
        }
        // Form 0 gets only an ID photo from the camera, and form 1 gets no photo.
        File id = shoot(regs[0], photo(regs[0], R.id.register_sfyz_select_click_id, 0), 30);

        UserRegisterActivity org = regs[2];
        // The tab's title view may not be clickable itself, so its parents are searched for the
        // view that holds the listener.
        View tab = ((CommonTabLayout) org.findViewById(R.id.user_register_tab_id)).getTitleView(1);
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        assertEquals(View.GONE, org.findViewById(R.id.user_regitser_nc_id).getVisibility());
        tap(org, R.id.register_click_id, "单位全称必填");
        type(org, R.id.register_dwqc_id, "江西日报社");
        tap(org, R.id.register_click_id, "单位简称必填");
        type(org, R.id.register_dwjc_id, "江报");
        tap(org, R.id.register_click_id, "联系人必填");
        type(org, R.id.register_dwlx_id, "王五");
        // The organisation branch requires the authorisation photo before it will submit.
        tap(org, R.id.register_click_id, "请上传您的授权照片");
        File auth = shoot(org, photo(org, R.id.register_qy_select_click_id, 0), 50);
        File face = avatar(org, R.id.register_change_face_id);

        // The three forms are submitted one after another, each waited on until it finishes.
        for (UserRegisterActivity r : regs) {
            r.findViewById(R.id.register_click_id).performClick();
            Backend.waitUntil(r::isFinishing);
        }
        JsonObject o = sent(regs[0]);
        uploaded(id, o, "AuthImg");
        // A form with no avatar chosen sends no Face field, and one with no photo at all sends no
        // AuthImg either.
        assertNull(o.get("Face"));
        o = sent(regs[1]);
        assertNull(o.get("Face"));
        assertNull(o.get("AuthImg"));
        o = sent(org);
        assertEquals(2, o.get("Type").getAsInt());
        // For organisations the short name goes in Nick and the full name in Name.
        assertEquals("江报", o.get("Nick").getAsString());
        assertEquals("江西日报社", o.get("Name").getAsString());
        assertEquals("王五", o.get("Contact").getAsString());
        uploaded(face, o, "Face");
        uploaded(auth, o, "AuthImg");
        get("/User/13900000004/pw");
    }

    @Test
    public void resetWithTheSmsCodeChangesThePassword() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.user_forget_click_id).performClick();
        UserForgetActivity f = Robolectric.buildActivity(UserForgetActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        tap(f, R.id.register_code_id, "请输入手机号");
        type(f, R.id.user_login_name_id, "13800000000");
        f.findViewById(R.id.register_code_id).performClick();
        Backend.waitUntil(() -> !f.findViewById(R.id.register_code_id).isEnabled());
        // Whichever of 000000 or 111111 differs from the real code is typed, so the code is wrong
        // in every case.
        type(f, R.id.register_code1_id, "000000".equals(Backend.server().lastCode("13800000000")) ? "111111" : "000000");
        type(f, R.id.user_login_pwd_id, "654321");
        f.findViewById(R.id.user_login_click_id).performClick();
        Backend.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(f.isFinishing());

        // With the code the backend actually sent, the reset succeeds. The final GET then logs in
        // with the new password.
        type(f, R.id.register_code1_id, Backend.server().lastCode("13800000000"));
        f.findViewById(R.id.user_login_click_id).performClick();
        Backend.waitUntil(f::isFinishing);
        assertEquals("密码重置成功！", ShadowToast.getTextOfLatestToast());
        get("/User/13800000000/654321");
    }

    @Test
    public void profileChangesNickFaceAndPasswordThenLogsOut() throws Exception {
        Backend.login();
        MainActivity main = myTab();
        TextView name = main.findViewById(R.id.user_name_id);
        main.findViewById(R.id.user_center_click_id).performClick();
        UserSettingActivity set = Robolectric.buildActivity(UserSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tap(set, R.id.app_title_right_root, "请输入昵称！");
        type(set, R.id.user_nick_id, "新昵称");
        set.findViewById(R.id.app_title_right_root).performClick();
        // The main screen's name label follows the change, since it is polled for the new
        // nickname.
        Backend.waitUntil(() -> "新昵称".equals(name.getText().toString()));
        assertEquals("昵称更改成功！", ShadowToast.getTextOfLatestToast());

        // A 400-pixel camera shot must lead to a crop. That crop is answered with 36 pixels, the
        // file expected on the server.
        shoot(set, photo(set, R.id.click_change_img_id, 0), 400);
        File face = shoot(set, shadowOf(set).getNextStartedActivityForResult(), 36);
        Backend.waitUntil(() -> "头像更改成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The server's profile is read back and its Face path must serve the cropped file's bytes.
        JsonObject me = ThisAppApplication.getGson().fromJson(new String(get("/User"), "UTF-8"), JsonObject.class);
        uploaded(face, me, "Face");

        set.findViewById(R.id.change_pwd_click_id).performClick();
        UserChangePwdActivity pwd = Robolectric.buildActivity(UserChangePwdActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        tap(pwd, R.id.user_login_click_id, "请输入旧密码");
        type(pwd, R.id.user_change_old_id, "123456");
        tap(pwd, R.id.user_login_click_id, "请输入新密码");
        type(pwd, R.id.user_change_new_id, "123456");
        // The new password is compared with the old one before any request is sent.
        tap(pwd, R.id.user_login_click_id, "新旧密码相同，请重新输入新密码");
        type(pwd, R.id.user_change_new_id, "abcdef");
        pwd.findViewById(R.id.user_login_click_id).performClick();
        Backend.waitUntil(pwd::isFinishing);
        assertEquals("密码重置成功！", ShadowToast.getTextOfLatestToast());
        get("/User/13800000000/abcdef");

        // The negative button of the logout dialog confirms it, after which the screen finishes
        // and the user centre shows 未登录.
        set.findViewById(R.id.user_logout_click_id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(set.isFinishing());
        assertEquals("未登录", name.getText().toString());
    }

    /** Logout forgets the token, the login and the profile, and keeps the phone for the next login. */
    @Test
    public void loginOutKeepsOnlyTheUserName() throws Exception {
        Backend.login();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        sp.setUserNick("赣江小编");
        sp.setUserFace("/Upload/face1.png");
        sp.loginOut();
        assertFalse(sp.getIsLogin());
        // Concatenation checks all three fields at once: the sum is empty only if every one is an
        // empty string.
        assertEquals("", sp.getToken() + sp.getUserNick() + sp.getUserFace());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The kept user name is filled into the login form.
        assertEquals("13800000000", ((EditText) login.findViewById(R.id.user_login_name_id)).getText().toString());
    }
}
