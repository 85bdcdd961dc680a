/*
 * Robolectric tests of AppConfig helpers: turning server-relative paths into full URLs, both on
 * their own and in img tags inside HTML, reading server times as seconds, splitting lists, scaling
 * images to the screen and refusing bad birthdays. The Backend server supplies the host that the
 * resolved URLs must carry.
 */
package com.app.utils;

import com.app.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TimeZone;

import static org.junit.Assert.*;


@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    static {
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

    @Test
    public void relativeAddressesGetTheServerHostOthersStay() {
        String host = Backend.server().url();
        // Only a path starting with a slash gets the host; absolute http, https and file URLs and
        // the empty string come back unchanged, and null comes back as null.
        assertEquals(host + "/Upload/v5.mp4", AppConfig.getHostUrl("/Upload/v5.mp4"));
        for (String s : new String[]{"http://a.example/v.mp4", "https://a.example/v.mp4", "file:///sdcard/v.mp4", ""}) {
            assertEquals(s, AppConfig.getHostUrl(s));
        }
        assertNull(AppConfig.getHostUrl(null));

        String click = "\" onClick=\"javascript:imgclick.onImageClick('";
        // Each img src is resolved the same way and followed by an onClick that calls
        // imgclick.onImageClick with that URL; attributes such as alt stay after it.
        assertEquals("<p><img src=\"" + host + "/Upload/a.png" + click + host + "/Upload/a.png')\" alt=\"a\"> <img src=\"https://b.example/b.png"
                        + click + "https://b.example/b.png')\"></p>",
                AppConfig.getStringToImg("<p><img src=\"/Upload/a.png\" alt=\"a\"> <img src=\"https://b.example/b.png\"></p>"));
        assertEquals("", AppConfig.getStringToImg(null));
    }

    @Test
    public void serverTimesAreSeconds() {
        TimeZone zone = TimeZone.getDefault();
        // Fixing the zone makes the check exact: 1478052000 s is 02:00 UTC, which is 10:00 at
        // GMT+8, while read as milliseconds it would fall about 17 days after the epoch. The
        // default zone is JVM-wide, hence the restore in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            assertEquals("2016-11-02 10:00", AppConfig.getLongTime(1478052000, "yyyy-MM-dd HH:mm"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void listsSplitIntoEveryChunkImagesScaleByTheExactRatioAndFutureBirthdaysAreRefused() {
        assertEquals(Arrays.asList(Arrays.asList(1), Arrays.asList(2), Arrays.asList(3)), AppConfig.splitList(Arrays.asList(1, 2, 3), 1));
        // A chunk size of 2 over three items keeps the short last chunk.
        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3)), AppConfig.splitList(Arrays.asList(1, 2, 3), 2));
        int h = AppConfig.getScreenHeight();
        // With arguments 1, 1, 2h and 2h, the first result must equal the screen height h exactly.
        assertEquals(h, AppConfig.imgScreenHeightScale(1, 1, 2 * h, 2 * h)[0]);
        // A future date and an unparsable string both throw IllegalArgumentException instead of
        // giving an age.
        assertThrows(IllegalArgumentException.class, () -> AppConfig.getAgeByBirthday("2999-01-01"));
        assertThrows(IllegalArgumentException.class, () -> AppConfig.getAgeByBirthday("someday"));
    }
}
