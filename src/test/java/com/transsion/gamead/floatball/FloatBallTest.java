/*
 * Walks the float ball through one session on the game's launcher activity. The SDK's WebView
 * loads float_ball.html from the test server, and the test plays the page's bridge calls.
 * Synthetic touches then tap the ball open into a panel, the panel is closed with its drawer bar,
 * and the ball is dragged onto the trash bin. The activity's window manager shadow shows what is
 * up: index 0 is the activity's own window, and index 1 is the ball or the panel. After the drop,
 * a pause and resume must not bring any window back.
 */
package com.transsion.gamead.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.gamead.R;
import com.transsion.gamead.SdkRun;
import com.transsion.gamead.view.webview.CommonBridge;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    @Test
    public void theBallOverTheLauncherActivityOpensThePanelAndADropOnTheTrashBinRemovesIt() throws Exception {
        SdkServer server = SdkServer.start();
        Application app = ApplicationProvider.getApplicationContext();
        SdkRun.storeConfigOfEarlierLaunch(app, server, 3);
        SdkRun.initSdk(app, (state, message) -> { });
        FloatBallInitializer sdk = FloatBallInitializer.getInstance();
        assertTrue(SdkRun.until(() -> sdk.getWebView() != null, 10000));
        // The page URL is the server's base URL with files/float_ball.html appended, so the base
        // URL must end with a slash.
        assertEquals(server.url() + "files/float_ball.html", shadowOf(sdk.getWebView()).getLastLoadedUrl());
        // the game's launcher activity, started as the launcher starts it (MAIN/LAUNCHER in its manifest)
        ActivityController<Activity> launch = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Activity game = launch.get();

        // what the page's script does once loaded: Robolectric's WebView runs no JavaScript
        CommonBridge page = (CommonBridge) shadowOf(sdk.getWebView()).getJavascriptInterface("commonBridge");
        page.receiverPageLoadFinish();
        // A count of 2 must make the red point on the ball visible.
        page.receiverRedDotsNumber(2);
        // The ball is the second window, added after the activity's own.
        FloatBall ball = (FloatBall) windows(game).get(1);
        assertEquals(View.VISIBLE, ball.findViewById(R.id.red_point).getVisibility());

        // a tap opens the panel holding the page; its drawer bar closes it and the ball comes back
        int[] at = new int[2];
        ball.getLocationOnScreen(at);
        // Down and up land at the same point, 25 pixels right of and below the ball's top-left
        // corner, with no move between them, so the pair acts as a tap.
        touch(ball, MotionEvent.ACTION_DOWN, at[0] + 25, at[1] + 25);
        touch(ball, MotionEvent.ACTION_UP, at[0] + 25, at[1] + 25);
        // After the tap the panel takes the ball's place as the second window, and the SDK's
        // WebView is moved into its fl_web_view container.
        View panel = windows(game).get(1);
        assertSame(panel.findViewById(R.id.fl_web_view), sdk.getWebView().getParent());
        panel.findViewById(R.id.fl_drawer_bar).performClick();
        // One second of main-looper time lets the closing finish before the ball is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(ball, windows(game).get(1));

        // a drag onto the trash bin at the bottom centre removes the ball, also for later resumes
        ball.getLocationOnScreen(at);
        touch(ball, MotionEvent.ACTION_DOWN, at[0] + 25, at[1] + 25);
        // These are the screen width and height in pixels. The drop point is half the width across
        // and 100 pixels above the bottom edge.
        int[] size = {game.getResources().getDisplayMetrics().widthPixels, game.getResources().getDisplayMetrics().heightPixels};
        touch(ball, MotionEvent.ACTION_MOVE, size[0] / 2f, size[1] - 100);
        touch(ball, MotionEvent.ACTION_UP, size[0] / 2f, size[1] - 100);
        // The resume checks that the removal lasts: only the activity's own window may remain.
        launch.pause().resume();
        assertEquals(1, windows(game).size());
        server.stop();
    }

    /** The windows added to the activity's window manager: its own first. */
    static List<View> windows(Activity activity) {
        // The shadow lists views in the order they were added, so a view's index tells whether it
        // was added before or after the others.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** A touch at these screen coordinates, then the frames that follow it. */
    private static void touch(View view, int action, float rawX, float rawY) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Every event uses 0 as its down time, and the coordinates passed in are screen
        // coordinates.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        // Shifting by the view's screen position makes the coordinates local to the view, as
        // dispatchTouchEvent expects; for example, a view at (100, 200) touched at (125, 225)
        // receives (25, 25).
        event.offsetLocation(-at[0], -at[1]);
        view.dispatchTouchEvent(event);
        // 50 ms of main-looper time lets anything the touch posted run before the next event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
