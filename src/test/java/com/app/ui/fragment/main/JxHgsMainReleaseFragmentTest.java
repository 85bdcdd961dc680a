/*
 * Drives the release page inside MainActivity under Robolectric. setUp waits for four group tabs,
 * switches the bottom bar to index 1 and keeps the JxHgsMainReleaseFragment it finds. The helpers
 * act on that fragment: they fill and send the form, answer the photo picker and the video camera
 * with prepared files, pick a type in the popup, and read results back from the server over HTTP
 * with the stored token. Several helpers consume the next started activity, so each must follow
 * the click that started it. The tests cover the login and field checks, type switching, the
 * picture grid, permission-gated recording, picture and video uploads, and a failing upload.
 */
package com.app.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.Backend;
import com.app.bean.select.BBsThemeAddPic;
import com.app.ui.adapter.selectimg.ReleaseSelectImgAdapter;
import com.app.ui.activity.main.MainActivity;
import com.app.ui.activity.user.UserLoginActivity;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jxnews.jxhgs.R;
import com.muzhi.camerasdk.PhotoPickActivity;
import com.muzhi.camerasdk.PreviewActivity;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JxHgsMainReleaseFragmentTest {
    static {
        Backend.server();
    }

    /**
     * The four permissions the camera button requests, in the order the recording test expects
     * them in the request; record grants all of them up front.
     */
    private static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity main;
    private Fragment release;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SlidingTabLayout groups = main.findViewById(R.id.main_tabtool_id);
        Backend.waitUntil(() -> groups.getTabCount() == 4);
        ((CommonTabLayout) main.findViewById(R.id.jxhgs_main_buttom_id)).setCurrentTab(1);
        // Index 1 of the bottom bar brings up the release page. If no JxHgsMainReleaseFragment is
        // among the manager's fragments, release stays null and every helper below fails on
        // getView.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof JxHgsMainReleaseFragment) release = f;
        }
    }

    @After
    public void tearDown() throws Exception {
        Backend.waitForAnswers();
    }

    /**
     * Searches only inside the fragment's own view, so a lookup finds views of the release page
     * rather than any other view in the activity.
     */
    private View v(int id) {
        return release.getView().findViewById(id);
    }

    private GridView grid() {
        return (GridView) v(R.id.theme_add_noScrollgridview);
    }

    private void post(String title, String content) {
        ((EditText) v(R.id.release_title_id)).setText(title);
        ((EditText) v(R.id.release_edittext_id)).setText(content);
        // Tapping the right root of the title bar is the send action; both fields are overwritten
        // before every send.
        v(R.id.release_title_right_root).performClick();
    }

    /**
     * Writes an 8x8 PNG filled with one colour into the app's files directory. Different colours
     * give different files, which the upload test compares byte for byte with the server's copies.
     */
    private File png(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(main.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Sends the stored token as "Token <token>" in the Authorization header and returns the raw
     * body. An HTTP error status makes getInputStream throw an IOException.
     */
    private static byte[] get(String path) throws Exception {
        URLConnection c = new URL(Backend.server().url() + path).openConnection();
        c.setRequestProperty("Authorization", "Token " + SharedPreferencesUtil.getInstance().getToken());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Reads the first page of up to twenty works, with an optional extra query such as
     * "&groupID=1", and returns element 0, which the tests treat as the newest work. An empty
     * array makes get(0) throw.
     */
    private static JsonObject newest(String query) throws Exception {
        JsonArray works = JsonParser.parseString(new String(get("/Works?pageSize=20&pageIndex=1" + query),
                StandardCharsets.UTF_8)).getAsJsonArray();
        return works.get(0).getAsJsonObject();
    }

    /** Picks the files in the picker as its 完成 would hand them back; returns those it came with. */
    private List<String> pick(File... files) {
        // Must follow a click that opened the picker, because it consumes the next started
        // activity and asserts that it is PhotoPickActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoPickActivity.class.getName(), intent.getComponent().getClassName());
        CameraSdkParameterInfo info = (CameraSdkParameterInfo) intent.getSerializableExtra("extra_camerasdk_parameter");
        // The list the picker was opened with is the return value; it shows which paths the
        // fragment passed in as already selected.
        List<String> selected = info.getImage_list();
        ArrayList<String> list = new ArrayList<>();
        for (File f : files) list.add(f.getPath());
        info.setImage_list(list);
        // The same parameter object goes back as an OK result under the key it arrived with, now
        // carrying the new paths in their given order.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("extra_camerasdk_parameter", info));
        return selected;
    }

    /** Opens the type popup, taps the row and returns the rows' texts. */
    private List<String> choose(int row) {
        v(R.id.release_select_click_id).performClick();
        // The popup is read from the application shadow's latest popup, so the click above must be
        // what opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = (RecyclerView) popup.getContentView();
        // Laid out at the popup's height, a third of the screen's width: every row fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(popup.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, popup.getHeight());
        List<String> rows = new ArrayList<>();
        // Position 0 is not one of the returned rows, so row n in the tests is adapter position n
        // + 1, both here and in the tap below.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            // Every row must end within the popup's height, so no row is cut off or needs
            // scrolling to be reached.
            assertTrue(item.getBottom() <= popup.getHeight());
            rows.add(((TextView) item).getText().toString());
        }
        list.findViewHolderForAdapterPosition(row + 1).itemView.performClick();
        // Tapping a row must close the popup as well as set the type.
        assertFalse(popup.isShowing());
        return rows;
    }

    /** The type label, the type and the visibility of the picture and the camera button. */
    private String type() {
        // Example: the default state reads "短文章 1 picture", made of the label text, the label's
        // tag and the one visible button. A video type would end in "3 video" instead.
        View label = v(R.id.release_type_txt_id);
        return ((TextView) label).getText() + " " + label.getTag() + " "
                + (v(R.id.select_img_id).getVisibility() == View.VISIBLE ? "picture" : "")
                + (v(R.id.select_camera_id).getVisibility() == View.VISIBLE ? "video" : "");
    }

    private File record() throws Exception {
        // The permissions are granted first, so the camera tap goes straight to the capture intent
        // rather than to the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        File video = new File(main.getFilesDir(), "v.mp4");
        Files.write(video.toPath(), "video bytes".getBytes(StandardCharsets.UTF_8));
        // The file holds plain bytes rather than real video. The thumbnail comes from the frame
        // registered for its path with the media-metadata shadow at time 1.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        v(R.id.select_camera_id).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // The request must be a video-capture intent under request code 1002. The result then
        // comes back through receiveResult with the file's URI as its data.
        assertEquals(1002, camera.requestCode);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        return video;
    }

    private void posted() {
        // A post counts as finished only once this exact text is the latest toast.
        Backend.waitUntil(() -> "作品发布成功，等待审核!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void releaseNeedsLoginThenTitleThenContent() throws Exception {
        // When not logged in, sending opens the login screen before any field is checked.
        v(R.id.release_title_right_root).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Backend.login();
        // An empty title is reported even though content is present. The next call shows that the
        // content check is reached only once a title is given.
        post("", "内容");
        assertEquals("请输入发布标题！", ShadowToast.getTextOfLatestToast());
        post("标题", "");
        assertEquals("请输入发布内容！", ShadowToast.getTextOfLatestToast());
        // Neither rejected send may open the progress dialog that a real send shows.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void typeRowsAreTheGroupsAfterTheFirstAndEachSetsItsGroup() {
        // The page starts on the type tagged 1, with the picture button. Choosing row 2 switches
        // to the type tagged 3 and shows the camera button instead.
        assertEquals("短文章 1 picture", type());
        assertEquals(Arrays.asList("短文章", "小故事", "微视频"), choose(2));
        assertEquals("微视频 3 video", type());
        // The popup lists the same three rows after a choice, so its rows do not depend on the
        // current type.
        assertEquals(Arrays.asList("短文章", "小故事", "微视频"), choose(0));
        assertEquals("短文章 1 picture", type());
        choose(1);
        assertEquals("小故事 2 picture", type());
    }

    @Test
    public void picturesFillTheGridAndBothDeletesRemoveThem() throws Exception {
        File a = png("a.png", 0xffff0000), b = png("b.png", 0xff00ff00), c = png("c.png", 0xff0000ff);
        v(R.id.select_img_id).performClick();
        pick(a, b, c);
        GridView grid = grid();
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Three pictures give four cells. The fourth is the add cell, which has no delete icon.
        assertEquals(4, grid.getAdapter().getCount());
        View add = grid.getAdapter().getView(3, null, grid);
        assertEquals(View.GONE, add.findViewById(R.id.delete_grid_img).getVisibility());
        ImageView image = add.findViewById(R.id.theme_grid_img);
        // The add cell's image is recognised by width: the drawable decoded from release_add_pic
        // gives the width, which is found in the bitmap shadow's description once a BitmapDrawable
        // is set.
        int width = BitmapFactory.decodeResource(main.getResources(), R.drawable.release_add_pic).getWidth();
        Backend.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable && shadowOf(
                ((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription().contains("width " + width));

        // The delete icon on cell 0 removes a, leaving b, c and the add cell. Tapping cell 0 then
        // opens the preview positioned on b.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_grid_img).performClick();
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        CameraSdkParameterInfo info = (CameraSdkParameterInfo) preview.getSerializableExtra("extra_camerasdk_parameter");
        assertEquals(b.getPath(), info.getImage_list().get(info.getPosition()));
        // The preview answers OK with position 0, which removes that picture and leaves two cells,
        // c and the add cell.
        shadowOf(main).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        assertEquals(2, grid.getAdapter().getCount());
        // Deleting the last picture leaves only the add cell. Tapping it, now at position 0, opens
        // the picker again.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_grid_img).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // The picker arrives with an empty selection list because no picture remains, and picking
        // a gives two cells again.
        assertEquals(Arrays.asList(), pick(a));
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void recordingAsksForPermissionsThenShowsTheThumbnail() throws Exception {
        // Choosing row 2 shows the camera button. With no permissions granted, the tap starts a
        // permission request for PERMS in that order.
        choose(2);
        v(R.id.select_camera_id).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMS), Arrays.asList(ask.requestedPermissions));
        // All four answers are -1, PackageManager's denied value. This must lead to the settings
        // hint toast and to no capture intent.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1, -1, -1, -1});
        assertEquals("没有录制权限，去设置页面打开权限吧！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // After a recording the grid holds exactly one cell, the video, whose source image is a
        // non-empty thumbnail file.
        File video = record();
        GridView grid = grid();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        BBsThemeAddPic cell = (BBsThemeAddPic) grid.getAdapter().getItem(0);
        assertEquals(video.getPath(), cell.getVideoSource());
        assertTrue(new File(cell.getSource_image()).length() > 0);
        // The one video's delete icon brings no add cell.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_grid_img).performClick();
        // Zero cells after the delete: no add cell is left behind in the video type.
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void postUploadsThePicturesThenPostsTheWorkAndClears() throws Exception {
        Backend.login();
        File a = png("a.png", 0xffff0000), b = png("b.png", 0xff00ff00);
        v(R.id.select_img_id).performClick();
        pick(a, b);
        // The progress dialog is showing during the uploads and the post, and must be closed once
        // the success toast appears.
        post("标题", "内容");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        posted();
        assertFalse(dialog.isShowing());
        // A successful post empties the grid and clears both text fields.
        assertEquals(0, grid().getAdapter().getCount());
        assertEquals("", ((EditText) v(R.id.release_title_id)).getText().toString());
        assertEquals("", ((EditText) v(R.id.release_edittext_id)).getText().toString());

        // The newest work in group 1 carries the title and content. Each picture URL serves
        // exactly the bytes of its local file, in picking order.
        JsonObject work = newest("&groupID=1");
        assertEquals("标题", work.get("Title").getAsString());
        assertEquals("内容", work.get("Content").getAsString());
        JsonArray pictures = work.getAsJsonArray("Pictures");
        assertArrayEquals(Files.readAllBytes(a.toPath()), get(pictures.get(0).getAsString()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), get(pictures.get(1).getAsString()));
        // The stored picture names carry -file0 and -file1, matching the order in which they were
        // picked.
        assertTrue(pictures.get(0).getAsString().contains("-file0") && pictures.get(1).getAsString().contains("-file1"));
        // The same work is also the newest without the group filter, so this send created only one
        // work.
        assertEquals(work.get("ID"), newest("").get("ID"));
    }

    @Test
    public void aVideoPostSendsTheVideoThenItsCoverAndReadsThemInThatOrder() throws Exception {
        Backend.login();
        // Row 2 sets the type tagged 3, the one with the camera button.
        choose(2);
        File video = record();
        // The cover is the thumbnail file that the grid's single cell points to.
        String cover = ((BBsThemeAddPic) grid().getAdapter().getItem(0)).getSource_image();
        post("视频", "内容");
        // Closed with back during the upload, the dialog stays closed when the post returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.cancel();
        posted();
        assertFalse(dialog.isShowing());
        // The work lands in group 3, and its Video object holds the URL of the video and the URL
        // of its cover.
        JsonObject work = newest("&groupID=3");
        assertEquals("视频", work.get("Title").getAsString());
        JsonObject urls = work.getAsJsonObject("Video");
        assertArrayEquals(Files.readAllBytes(video.toPath()), get(urls.get("Url").getAsString()));
        assertArrayEquals(Files.readAllBytes(new File(cover).toPath()), get(urls.get("Face").getAsString()));
        // The video's name carries -file1 and the cover's carries -file2, placing the video before
        // the cover.
        assertTrue(urls.get("Url").getAsString().contains("-file1") && urls.get("Face").getAsString().contains("-file2"));
    }

    @Test
    public void anUploadFailureHidesTheDialogAndPostsNothing() throws Exception {
        Backend.login();
        File a = png("a.png", 0xffff0000);
        v(R.id.select_img_id).performClick();
        pick(a);
        // Deleting the file after picking leaves the grid pointing at a path that no longer
        // exists, so its upload cannot succeed.
        assertTrue(a.delete());
        post("标题", "内容");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog closes without the success toast. The title stays filled, and the newest work
        // on the server is not this one.
        Backend.waitUntil(() -> !dialog.isShowing());
        assertEquals("标题", ((EditText) v(R.id.release_title_id)).getText().toString());
        assertFalse("标题".equals(newest("").get("Title").getAsString()));
    }

    @Test
    public void aPreviewDeleteAndTheDeleteIconBringTheAddCellBackOnce() {
        // Three cells are added to an adapter built with 3. Deleting one through its icon leaves
        // two pictures plus an add cell at position 2, so the count stays 3.
        ReleaseSelectImgAdapter adapter = new ReleaseSelectImgAdapter(main, 3);
        ArrayList<BBsThemeAddPic> cells = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            BBsThemeAddPic cell = new BBsThemeAddPic();
            cell.setSource_image(name);
            cells.add(cell);
        }
        adapter.addData(cells);
        adapter.getView(0, null, grid()).findViewById(R.id.delete_grid_img).performClick();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(2).isAddButton());
        // Two more deletes through deleteItem leave exactly one add cell; no second one appears.
        adapter.deleteItem(0);
        adapter.deleteItem(0);
        assertEquals(1, adapter.getCount());
        assertTrue(adapter.getItem(0).isAddButton());
    }
}
