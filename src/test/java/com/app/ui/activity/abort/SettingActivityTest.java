/*
 * Drives the settings screen through Robolectric against the test backend. The screen's version
 * label, its cache-size label and the clear-cache dialog are checked in turn, along with the size
 * strings that FileUtils.getCacheSize builds, the share dialog and the agreement and about pages.
 * Each test first clears the image cache folder, then writes files of known lengths, so the
 * expected sizes can be summed by hand. Backend.reset runs before each test and
 * Backend.waitForAnswers after it.
 */
package com.app.ui.activity.abort;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.app.Backend;
import com.app.ThisAppApplication;
import com.app.utils.common.FileUtils;
import com.jxnews.jxhgs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    static {
        // Runs once when the class loads, before any test or activity here touches the backend.
        Backend.server();
    }

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @After
    public void tearDown() throws Exception {
        Backend.waitForAnswers();
    }

    /**
     * The parent folders are made first because FileOutputStream cannot create missing
     * directories. The file holds only zero bytes, since the size check reads lengths and never
     * content.
     */
    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    private static String text(SettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVersionAndClearsTheCacheOfBothFolders() throws Exception {
        ThisAppApplication app = ThisAppApplication.getInstance();
        // The image loader, and so its cache folder, lives on from earlier tests.
        FileUtils.clearFileWithPath(ThisAppApplication.getImageDisCacheFile().getPath());
        // Two files in two folders: 1000 + 1048 = 2048 bytes, which the label below shows as
        // 2.0KB. A size shown only from one folder would read 1000B or 1.0KB instead.
        write(new File(app.getExternalFilesDir(null), "sub/a.bin"), 1000);
        write(new File(ThisAppApplication.getImageDisCacheFile(), "b.bin"), 1048);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("当前版本V1.0", text(a, R.id.verion_id));
        assertEquals("2.0KB", text(a, R.id.user_setting_size_id));

        a.findViewById(R.id.setting_dele_id).performClick();
        // The dialog opened by the delete row is the newest one shown, so getLatestDialog finds
        // it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button carries the confirm label here, so this click is the one that
        // clears.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The label is refreshed without blocking this click, so the test waits for the text
        // instead of asserting at once.
        Backend.waitUntil(() -> text(a, R.id.user_setting_size_id).equals("0B"));
    }

    @Test
    public void cacheSizeCountsBothFoldersInBKbAndMb() throws Exception {
        ThisAppApplication app = ThisAppApplication.getInstance();
        // The image loader, and so its cache folder, lives on from earlier tests.
        FileUtils.clearFileWithPath(ThisAppApplication.getImageDisCacheFile().getPath());
        // 1023 bytes sits one short of a kilobyte and is still shown in bytes.
        write(new File(app.getExternalFilesDir(null), "a.bin"), 1023);
        assertEquals("1023B", FileUtils.getCacheSize(app));
        write(new File(ThisAppApplication.getImageDisCacheFile(), "d/b.bin"), 1);
        // Adding 1 byte in the image folder makes 1024 bytes, the first value shown as 1.0KB.
        assertEquals("1.0KB", FileUtils.getCacheSize(app));
        // 1536*1024 - 1024 bytes added to the 1024 already there gives 1536*1024 bytes, exactly
        // 1.5MB.
        write(new File(app.getExternalFilesDir(null), "c.bin"), 1536 * 1024 - 1024);
        assertEquals("1.5MB", FileUtils.getCacheSize(app));
    }

    @Test
    public void sharesTheAppAndOpensAgreementAndAbout() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.setting_tj_id).performClick();
        // Running the main looper lets the dialog fragment's commit complete, so the tag lookup
        // below finds it.
        ShadowLooper.idleMainLooper();
        DialogFragment share = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SHARED");
        ViewGroup root = (ViewGroup) share.getView();
        assertEquals(a.getString(R.string.shared_app_title), ((TextView) root.getChildAt(0)).getText().toString());
        root.getChildAt(1).performClick();
        // The started intent wraps the real send intent in EXTRA_INTENT, as a chooser intent does,
        // so the shared text is read from the inner one.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String sent = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.contains(a.getString(R.string.shared_app_content)));
        assertTrue(sent, sent.contains("pkgname=com.jxnews.jxhgs"));

        // Each row holds the view id as a string, so one String array can carry the id, the page
        // title and a fragment of the expected HTML. The id is parsed back before the click.
        String[][] pages = {{"" + R.id.setting_xy_id, "用户协议", "请勿发布违法或侵权内容"},
                {"" + R.id.setting_abort_id, "关于我们", "src=\"" + Backend.server().url() + "/Upload/about.png\""}};
        for (String[] page : pages) {
            a.findViewById(Integer.parseInt(page[0])).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            AbortUsActivity about = Robolectric.buildActivity(AbortUsActivity.class, next).setup().get();
            // Advancing the main clock 350 ms runs main-thread work the page posts with a delay
            // within that span, before the title is read.
            ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
            assertEquals(page[1], ((TextView) about.findViewById(R.id.app_title_txt_id)).getText().toString());
            WebView web = about.findViewById(R.id.app_include_webview_id);
            // The page's HTML reaches the WebView without blocking, so the test waits until
            // loadDataWithBaseURL has been called.
            Backend.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains(page[2]));
        }
    }
}
