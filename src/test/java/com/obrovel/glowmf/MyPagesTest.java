/*
 * Covers the screens reached from the my tab: the version label and the target of each button,
 * favourites kept as a JSON array string in the WallpaperPrefs preferences, the feedback length
 * rule, the contact page, and the web page screen with and without extras. Each test runs
 * Host.start and builds its own activities; toasts are read through ShadowToast, and asynchronous
 * results are polled with Host.await while the main looper runs.
 */
package com.obrovel.glowmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /** J8: the version label, each page the my tab opens, and clearing Glide's caches. */
    @Test
    public void myTabShowsVersionOpensPagesClearsCache() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.nav_my);
        assertEquals("版本号：1.0", ((TextView) main.findViewById(R.id.tv_app_version)).getText().toString());

        // Each row is a button id, the activity class its click must start, and the expected
        // extra_web_url; null rows assert the extra is absent, since getStringExtra returns null
        // for a missing key.
        Object[][] pages = {
                {R.id.btn_my_favorites, MyFavoritesActivity.class, null},
                {R.id.btn_my_downloads, MyDownloadsActivity.class, null},
                {R.id.btn_feedback, FeedbackActivity.class, null},
                {R.id.btn_contact_us, ContactUsActivity.class, null},
                {R.id.btn_privacy_policy, WebViewActivity.class, "https://pages.example/apps/com.obrovel.glowmf/privacy-policy.html"},
                {R.id.btn_user_agreement, WebViewActivity.class, "https://pages.example/apps/com.obrovel.glowmf/user-agreement.html"}};
        for (Object[] page : pages) {
            main.findViewById((Integer) page[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against only the start it caused.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) page[1]).getName(), intent.getComponent().getClassName());
            assertEquals(page[2], intent.getStringExtra("extra_web_url"));
        }

        // The first toast is shown during the click itself; the second comes once clearing
        // finishes, so it is awaited.
        main.findViewById(R.id.btn_clear_cache).performClick();
        assertTrue(ShadowToast.showedToast("正在清理..."));
        Host.await(() -> ShadowToast.showedToast("缓存已清理"));
    }

    /** J9: stored favourites listed; remove drops the first match and saves; reload on resume; empty view. */
    @Test
    public void favouritesRemoveSaveReloadAndEmpty() {
        String a = "{\"image_url\":\"a\",\"collection_id\":1,\"image_id\":101}";
        String b = "{\"image_url\":\"b\",\"collection_id\":2,\"image_id\":201}";
        // The list holds a twice: a, b, a. commit writes synchronously, so the activity reads this
        // value when it is set up.
        Host.prefs("WallpaperPrefs").edit().putString("FavoriteImages", "[" + a + "," + b + "," + a + "]").commit();
        ActivityController<MyFavoritesActivity> controller = Robolectric.buildActivity(MyFavoritesActivity.class).setup();
        MyFavoritesActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_favorites);
        assertEquals(3, list.getAdapter().getItemCount());

        // Position 2 is the second copy of a, yet the saved list below is b then a: removal drops
        // the first equal entry, not the clicked position.
        Host.item(list, 2).findViewById(R.id.btn_remove_favorite).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        // The saved JSON carries extra is_ad and id fields with value 0; they are stripped so the
        // comparison covers only the fields written above.
        assertEquals("[" + b + "," + a + "]", Host.prefs("WallpaperPrefs").getString("FavoriteImages", "")
                .replace(",\"is_ad\":0", "").replace(",\"id\":0", ""));

        // Storage is changed behind the activity's back; pause then resume must reload the list
        // from it, giving one item instead of two.
        Host.prefs("WallpaperPrefs").edit().putString("FavoriteImages", "[" + b + "]").commit();
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getItemCount());
        Host.item(list, 0).findViewById(R.id.btn_remove_favorite).performClick();
        // Removing the last entry swaps the list for the empty view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    /** J11: under ten characters after trimming is refused; otherwise thanks and close. */
    @Test
    public void feedbackNeedsTenCharacters() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = activity.findViewById(R.id.et_feedback_content);
        // Untrimmed this is 15 characters, trimmed it is 9, so the refusal shows trimming happens
        // before counting.
        content.setText("   123456789   ");
        activity.findViewById(R.id.btn_submit_feedback).performClick();
        assertEquals("反馈内容不能少于10个字", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Eleven characters, punctuation included, so it passes the ten-character rule.
        content.setText("壁纸很好看，希望多更新");
        activity.findViewById(R.id.btn_submit_feedback).performClick();
        assertEquals("感谢您的反馈，我们已收到！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** J12: the static contact page. */
    @Test
    public void contactUsShowsItsPage() {
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertTrue(Host.texts(activity.getWindow().getDecorView()).contains("联系我们"));
    }

    /** J13: title and URL from the extras, else "详情" and the inline error page; back closes. */
    @Test
    public void webViewLoadsUrlOrErrorPageAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("extra_web_title", "用户协议").putExtra("extra_web_url", "https://pages.example/a.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("用户协议", ((MaterialToolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("https://pages.example/a.html", shadowOf((WebView) page.findViewById(R.id.web_view_content)).getLastLoadedUrl());

        // Built without extras, so the default title and the inline error page loaded with
        // loadDataWithBaseURL are expected.
        WebViewActivity bare = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        MaterialToolbar toolbar = bare.findViewById(R.id.toolbar);
        assertEquals("详情", toolbar.getTitle().toString());
        assertTrue(shadowOf((WebView) bare.findViewById(R.id.web_view_content)).getLastLoadDataWithBaseURL().data.contains("加载错误"));
        // The navigation button has no id to find it by, so every ImageButton child of the toolbar
        // is clicked; one of them must finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(bare.isFinishing());
    }
}
