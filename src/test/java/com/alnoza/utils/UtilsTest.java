/*
 * Checks DeviceUtils and FileUtils under Robolectric: device ids from the telephony service or
 * Settings.Secure.ANDROID_ID, date formatting, bitmap saving, the app's external folders, and the
 * phone text file in app storage.
 */
package com.alnoza.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode makes bitmap compression, decoding and pixel reads real, which the
 * saveBitmap test relies on when it decodes the file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdIsTheTelephonyIdElseThePackedAndroidId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        // "abc" read as hex is 10·256 + 11·16 + 12 = 2748.
        assertEquals("2748", DeviceUtils.getDeviceId(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffffffff00000001ffffffff00000002");
        // The expected value is the last 16 hex digits, ffffffff00000002, read as a signed 64-bit
        // number: 2 − 2^32 = −4294967294. The leading 16 digits do not show in the result.
        assertEquals("-4294967294", DeviceUtils.getDeviceId(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "not hex");
        // A non-hex id gives "0" instead of throwing.
        assertEquals("0", DeviceUtils.getDeviceId(app));
        // Once the telephony service reports a device id, that id is used in place of ANDROID_ID.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", DeviceUtils.getDeviceId(app));
    }

    @Test
    public void formatDateFollowsThePatternAndRefusesABadOne() {
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), DeviceUtils.formatDate("yyyy"));
        try {
            // The test expects a pattern with an unknown letter to throw IllegalArgumentException
            // out of formatDate.
            DeviceUtils.formatDate("qq");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void saveBitmapMakesMissingFoldersReplacesOldFilesAndReportsFailure() {
        String folder = new File(app.getFilesDir(), "a/b").getPath();
        Bitmap red = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Folder a/b does not exist yet, so a true return shows that saveBitmap created both
        // levels.
        assertTrue(DeviceUtils.saveBitmap(red, "x.png", folder));
        Bitmap blue = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        assertTrue(DeviceUtils.saveBitmap(blue, "x.png", folder));
        Bitmap saved = BitmapFactory.decodeFile(folder + "/x.png");
        // Width 2 and a blue pixel show that the 2×2 blue bitmap replaced the 4×3 red one under
        // the same name.
        assertEquals(2, saved.getWidth());
        assertEquals(Color.BLUE, saved.getPixel(1, 1));
        // The folder given is now the file x.png, so nothing can be written under it and
        // saveBitmap returns false.
        assertFalse(DeviceUtils.saveBitmap(blue, "y.png", folder + "/x.png"));
    }

    @Test
    public void ensureDirectoriesMakesTheSaveFoldersUnderExternalStorage() {
        assertTrue(new DeviceUtils().ensureDirectories());
        File root = Environment.getExternalStorageDirectory();
        // Save folders sit under external storage in PhoneCaseMaker.nomedia, with cases in its
        // CASES folder.
        assertEquals(new File(root, "PhoneCaseMaker.nomedia/CASES").getPath(), FileUtils.getCasesPath());
        assertTrue(new File(FileUtils.getCasesPath()).isDirectory());
        assertTrue(new File(FileUtils.getImagePath()).isDirectory());
        assertTrue(new File(FileUtils.getMaskPath()).isDirectory());
    }

    @Test
    public void phoneTextIsReplacedOnEachWriteAndReadBackWithoutLineBreaks() {
        // Before any write, reading gives "" rather than null.
        assertEquals("", FileUtils.readPhoneText(app));
        // Line breaks are stripped, so "a\nb" comes back as "ab".
        assertEquals("ab", FileUtils.writePhoneText(app, "a\nb"));
        FileUtils.appendToFile("c", app);
        // appendToFile adds to what was written, so the read gives "ab" + "c".
        assertEquals("abc", FileUtils.readPhoneText(app));
        // Each write replaces the earlier content, so "abc" is gone.
        assertEquals("new", FileUtils.writePhoneText(app, "new"));
        // A null text gives null back.
        assertNull(FileUtils.writePhoneText(app, null));
    }
}
