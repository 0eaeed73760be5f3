/*
 * Tests SplashActivity's delayed policy check: on a first launch the policy dialog appears after
 * the splash delay, Agree stores HasAgreedToPolicy in AppPrefs and opens MainActivity, Disagree
 * closes without storing, and a launch with the flag already set goes straight to MainActivity.
 * The delay is passed by advancing the main looper's clock rather than waiting, and a stopped
 * splash must hold the check until it is in front again. The policy text's links must each open
 * WebViewActivity with a title and URL.
 */
package com.obrovel.glowmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /**
     * Advances 1900 ms and asserts no dialog, then 200 ms more, pinning the delay between 1.9 and
     * 2.1 seconds after setup; a dialog earlier fails here and one later fails the callers.
     */
    private SplashActivity launchPastSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return splash;
    }

    /** J1: first launch shows the policy; Agree stores the flag and opens the main screen. */
    @Test
    public void agreeStoresFlagAndOpensMain() {
        SplashActivity splash = launchPastSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_agree).performClick();
        // The flag is expected to be stored by the click itself, before MainActivity is checked.
        assertTrue(Host.prefs("AppPrefs").getBoolean("HasAgreedToPolicy", false));
        Host.next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeStoresNothingAndCloses() {
        SplashActivity splash = launchPastSplash();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        // contains is used so that a stored false would also fail; nothing may be written on
        // disagree.
        assertFalse(Host.prefs("AppPrefs").contains("HasAgreedToPolicy"));
        assertTrue(splash.isFinishing());
        // Null means the splash started no activity at all.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreedLaunchGoesStraightToMain() {
        // commit writes synchronously, so the flag is in place before the splash reads it.
        Host.prefs("AppPrefs").edit().putBoolean("HasAgreedToPolicy", true).commit();
        SplashActivity splash = launchPastSplash();
        assertNull(ShadowDialog.getLatestDialog());
        Host.next(splash, MainActivity.class);
    }

    /** Leaving within the delay holds the policy check until the splash is in front again. */
    @Test
    public void leavingDuringDelayHoldsCheckUntilReturn() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Moved to the background before the delay runs out; 2100 ms later still no dialog shows,
        // so the check waits while stopped.
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(ShadowDialog.getLatestDialog());

        // Back in front, the dialog must show within another 2100 ms.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J2: each name in the policy text is a link to its page in WebViewActivity. */
    @Test
    public void policyLinksOpenWebView() {
        SplashActivity splash = launchPastSplash();
        TextView links = ShadowDialog.getLatestDialog().findViewById(R.id.tv_policy_links);
        // expected below lists the links in the order getSpans returns the two spans.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        String[][] expected = {
                {"《隐私政策》", "https://docs.example/apps/privacy-policy.html"},
                {"《用户协议》", "https://docs.example/apps/user-agreement.html"}};
        for (int i = 0; i < 2; i++) {
            // onClick is called directly with the TextView as its widget, without a touch on the
            // text.
            spans[i].onClick(links);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[i][0], intent.getStringExtra("extra_web_title"));
            assertEquals(expected[i][1], intent.getStringExtra("extra_web_url"));
        }
    }
}
