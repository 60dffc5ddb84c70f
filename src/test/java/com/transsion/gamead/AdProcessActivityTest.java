/*
 * Robolectric tests of AdProcessActivity's keyed lifetime. A screen started with startProcess for
 * a key ignores back presses until finishProcess for that key, then finishes with the fade_out
 * exit animation. A screen opened without a key, or with a key never started, finishes at once.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.core.CoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdProcessActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void initCore() {
        // Runs before each test so CoreUtil holds the test Application.
        CoreUtil.init(app);
    }

    private static Activity open(Intent intent) {
        // setup() drives create, start and resume, so the activity has run its startup logic
        // before the assertions.
        return Robolectric.buildActivity(AdProcessActivity.class, intent).setup().get();
    }

    @Test
    public void screenStaysWhileItsKeyIsActiveAndFadesOutOnItsBroadcast() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdProcessActivity.startProcess(game, 42);
        // The intent that startProcess fired from the game activity is taken from the shadow and
        // used to build the screen, so the screen carries key 42.
        Activity screen = open(shadowOf(game).getNextStartedActivity());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        AdProcessActivity.finishProcess(42);
        // The finish arrives through a broadcast handled on the main looper; idling the looper
        // delivers it before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.fade_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void screenWithoutKeyOrWithAnInactiveKeyClosesAtOnce() {
        assertTrue(open(new Intent(app, AdProcessActivity.class)).isFinishing());
        // A long key, 7, that no startProcess call made active.
        assertTrue(open(new Intent(app, AdProcessActivity.class).putExtra("KEY.DATA", 7L)).isFinishing());
    }
}
