/*
 * Checks the bridge from AvatarSDK to LebianSdk's hot-update state and several helpers: photo
 * saving, the crash handler, notch detection and the stored device id. hostGame starts the example
 * game and registers a U8SDK listener that turns each onResult into a code:message string in
 * events, which is how the hot-update tests see what reached the host. The other tests call the
 * helpers directly on the Robolectric application, after changing the shadowed storage, package
 * manager or default exception handler.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.abc.def.utils.AESUtils;
import com.abc.def.utils.AppConfig;
import com.abc.def.utils.CreateKeyUtils;
import com.cy.xngame.CrashHandler;
import com.cy.xngame.NotchUtils;
import com.example.game.GameActivity;
import com.galtenor.lebian.LebianSdk;
import com.u8.sdk.AvatarSDK;
import com.u8.sdk.ImageUtils;
import com.u8.sdk.U8SDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The hot-update bridge and the utilities. */
public class UtilitiesTest extends SdkTestBase {

    private GameActivity hostGame() {
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        // Only onResult is recorded, as code:message, since that is the one channel these tests
        // check.
        U8SDK.getInstance().setSDKListener(new U8SDK.Listener() {
            public void onLoginResult(String data) { }
            public void onLogout() { }
            public void onResult(int code, String msg) { events.add(code + ":" + msg); }
        });
        return game;
    }

    @Test
    public void hotUpdateProgressSmallPackageAndSizeReachTheHost() {
        GameActivity game = hostGame();
        // 30 of 120 is reported as progress 25, per cent.
        LebianSdk.setDownloadState(30, 120, false);
        AvatarSDK.getInstance().getDownloadProportionInfo(game);
        // With the done flag set, 40 of 120 is reported as 100, not 33.
        LebianSdk.setDownloadState(40, 120, true);
        AvatarSDK.getInstance().getDownloadProportionInfo(game);
        // A small package is reported with code 51 and the message true.
        LebianSdk.setSmallPkg(true);
        AvatarSDK.getInstance().isSmallPkg(game);
        assertEquals("[50:{\"code\":50,\"message\":\"25\"}, 50:{\"code\":50,\"message\":\"100\"}, "
                + "51:{\"code\":51,\"message\":true}]", events.toString());
        // 52428800 bytes is 50 × 1024 × 1024, so the total size comes back as 50.
        LebianSdk.setDownloadState(0, 52428800L, false);
        assertEquals(50, AvatarSDK.getInstance().getTotalSize(game));
    }

    @Test
    public void hotUpdateDownloadIsOpenedClosedAndExtractingSet() {
        GameActivity game = hostGame();
        // The string "1" closes the download.
        AvatarSDK.getInstance().openOrCloseDownload("1");
        assertFalse(LebianSdk.isDownloadOpen());
        // Clicking the first dialog's positive button opens the download again.
        AvatarSDK.getInstance().showFirstDialog(game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(LebianSdk.isDownloadOpen());
        // null also closes the download, and "0" opens it.
        AvatarSDK.getInstance().openOrCloseDownload(null);
        assertFalse(LebianSdk.isDownloadOpen());
        AvatarSDK.getInstance().openOrCloseDownload("0");
        assertTrue(LebianSdk.isDownloadOpen());
        // Only the string "true" turns extraction on; "yes" turns it off.
        AvatarSDK.getInstance().extend(game, 0, "true");
        assertTrue(LebianSdk.isResExtracting());
        AvatarSDK.getInstance().extend(game, 0, "yes");
        assertFalse(LebianSdk.isResExtracting());
    }

    @Test
    public void savePhotoWritesJpegOrNothingWithoutBitmap() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "shots");
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        // The file is named from the given name with a .jpg suffix inside the given folder, here
        // shots/account.jpg.
        String path = ImageUtils.savePhoto(bmp, dir.getPath(), "account");
        assertEquals(new File(dir, "account.jpg").getPath(), path);
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        // A JPEG file starts with the bytes FF D8, so the bitmap was written as JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // A null bitmap gives a null path.
        assertNull(ImageUtils.savePhoto(null, dir.getPath(), "none"));
    }

    @Test
    public void crashIsWrittenThenHandedToThePreviousHandler() throws Exception {
        Throwable[] handed = new Throwable[1];
        // The handler set before the application starts is the previous one, to which the crash
        // handler must pass crashes on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
        RuntimeEnvironment.getApplication().onCreate(); // the example's start installs the crash handler
        assertSame(CrashHandler.getsInstance(), Thread.getDefaultUncaughtExceptionHandler());
        RuntimeException crash = new IllegalStateException("boom");
        // Calling the handler directly writes the crash log and passes the same exception on.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handed[0]);
        // PATH is private and static, so it is read by reflection to find the log folder; the last
        // file listed there is the one read.
        Field path = CrashHandler.class.getDeclaredField("PATH"); // set when the start loaded the class
        path.setAccessible(true);
        File[] logs = new File((String) path.get(null)).listFiles();
        String log = new String(Files.readAllBytes(logs[logs.length - 1].toPath()));
        // The log must hold the device lines and the exception's class and message.
        assertTrue(log.contains("OS version:") && log.contains("Model:") && log.contains("boom")
                && log.contains("IllegalStateException"));
    }

    @Test
    public void notchAnswersFromTheDeviceFeatures() {
        Application app = RuntimeEnvironment.getApplication();
        // With no notch feature the answer is false; setting this one system feature makes it
        // true.
        assertFalse(NotchUtils.hasNotchInScreen(app));
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(NotchUtils.hasNotchInScreen(app));
    }

    @Test
    public void deviceIdIsTheSameOnEveryCallAndStoredEncrypted() {
        Application app = RuntimeEnvironment.getApplication();
        String id = CreateKeyUtils.readDeviceID(app);
        assertFalse(id.isEmpty());
        // Two reads give the same non-empty id.
        assertEquals(id, CreateKeyUtils.readDeviceID(app));
        // The id is stored under uukey as a hex string of its AES encryption, so the stored text
        // differs from the id and decrypts back to it with that key.
        String stored = AppConfig.get(app, "uukey", "").toString();
        assertNotEquals(id, stored);
        assertEquals(id, new String(AESUtils.aesDecrypt(AESUtils.parseHexStr2Byte(stored), "AES_KEY_16_BYTES".getBytes())));
    }
}
