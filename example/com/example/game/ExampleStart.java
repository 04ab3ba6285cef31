/*
 * Runs the whole login path once inside a Robolectric test and records what it produced. The host
 * listener is registered first, the activity is built, and the main looper is pumped until the
 * SDK's init flag turns 1. Login is then called and the looper is pumped again, so queued work
 * runs before the log lines and windows are read back. The front window is rendered to a PNG. The
 * account server is stopped in the finally block, so it ends even when a step throws.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.abc.def.LDSDK;
import com.u8.sdk.U8SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.AccountServer;

/**
 * The example's start: runs the account server stand-in, launches the game under Robolectric,
 * waits for init, calls the user plug-in's login(), prints what the host and the SDK's listener
 * received, and writes the screen shown to target/example-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleStart {
    @Test
    public void run() throws Exception {
        AccountServer server = AccountServer.start();
        try {
            // Set before the activity is built, so any host callback raised while the activity
            // starts is printed too.
            U8SDK.getInstance().setSDKListener(new U8SDK.Listener() {
                public void onLoginResult(String data) { System.out.println("host: onLoginResult " + data); }
                public void onLogout() { System.out.println("host: onLogout"); }
                public void onResult(int code, String msg) { System.out.println("host: onResult " + code + " " + msg); }
            });
            GameActivity game = Robolectric.setupActivity(GameActivity.class);
            // Polls for up to 10000 ms. Each idle() runs the tasks queued on the main thread so
            // far, and the 10 ms sleep gives other threads time to post more. If time runs out,
            // the loop simply ends and login still runs, because nothing checks INIT_FLAG
            // afterwards.
            long end = System.currentTimeMillis() + 10000;
            while (LDSDK.INIT_FLAG != 1 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            game.user.login();
            // Runs what login queued on the main thread before the logs and windows are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("----Test----")) {
                System.out.println("SDK listener: " + item.msg);
            }
            // The shadow records every view added through the window manager. The last in the list
            // is taken as the front screen; with none, the activity's own decor view is drawn.
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
            View screen = windows.isEmpty() ? game.getWindow().getDecorView() : windows.get(windows.size() - 1);
            int width = game.getResources().getDisplayMetrics().widthPixels;
            // The width is at most the display width and the height is unbounded, so the view
            // takes the height its content needs. Bitmap.createBitmap throws if either measured
            // size is 0.
            screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            screen.layout(0, 0, screen.getMeasuredWidth(), screen.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(screen.getMeasuredWidth(), screen.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Fills the background first, so transparent parts of the view come out dark grey in
            // the PNG.
            canvas.drawColor(Color.DKGRAY);
            screen.draw(canvas);
            // The path is relative to the working directory; if the target folder does not exist,
            // FileOutputStream throws.
            File png = new File("target/example-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
