/*
 * Robolectric tests for CollectionDetailActivity, opened directly with a COLLECTION_ID extra built
 * by collection(). They check the pager pages and their indicator, the favourite colour filter and
 * its JSON entry in WallpaperPrefs, saving into Pictures/GlowMF_Wallpapers, setting the system
 * wallpaper, and hiding and showing the bars on a tap. One test shares a favourite with
 * MyFavoritesActivity. The last test requires that a missing id or any load failure shows a toast
 * and finishes the activity.
 */
package com.obrovel.glowmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CollectionDetailActivityTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /**
     * setup() drives the activity through create, start and resume, so a finish() during creation
     * is already visible through isFinishing.
     */
    private static CollectionDetailActivity open(Intent intent) {
        return Robolectric.buildActivity(CollectionDetailActivity.class, intent).setup().get();
    }

    private static Intent collection(int id) {
        return new Intent(RuntimeEnvironment.getApplication(), CollectionDetailActivity.class)
                .putExtra("COLLECTION_ID", id);
    }

    /** J6: the collection's images page by page; favourite, download and wallpaper; a tap toggles the bars. */
    @Test
    public void pagesFavouriteDownloadWallpaperAndBars() {
        CollectionDetailActivity activity = open(collection(17));
        ViewPager2 pager = activity.findViewById(R.id.view_pager_images);
        TextView indicator = activity.findViewById(R.id.tv_page_indicator);
        // The adapter appears only once the collection has loaded, so its presence marks the end
        // of loading; collection 17 has three images.
        Host.await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getItemCount());
        // The indicator is one-based: index 0 shows 1 / 3 and index 1 shows 2 / 3.
        assertEquals("1 / 3", indicator.getText().toString());
        pager.setCurrentItem(1, false);
        Host.await(() -> "2 / 3".equals(indicator.getText().toString()));

        ImageButton favourite = activity.findViewById(R.id.btn_collect);
        // The favourited state is drawn as this pink SRC_ATOP colour filter, and the test compares
        // filters with equals.
        PorterDuffColorFilter pink = new PorterDuffColorFilter(Color.parseColor("#FF4081"), PorterDuff.Mode.SRC_ATOP);
        favourite.performClick();
        assertEquals(pink, favourite.getColorFilter());
        // The stored entry for page 2 carries image_id 1702, so favourites are kept per image, not
        // per collection.
        assertTrue(Host.prefs("WallpaperPrefs").getString("FavoriteImages", "").contains("\"image_id\":1702"));
        // Paging away and back checks that the button is repainted for each page: the first image
        // is not favourited, the second is.
        pager.setCurrentItem(0, false);
        Host.await(() -> !pink.equals(favourite.getColorFilter()));
        pager.setCurrentItem(1, false);
        Host.await(() -> pink.equals(favourite.getColorFilter()));

        activity.findViewById(R.id.btn_download).performClick();
        Host.await(() -> ShadowToast.showedToast("图片已保存到相册"));
        // Exactly one file must appear, named GlowMF_ followed by digits and .jpg, and it must not
        // be empty.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "GlowMF_Wallpapers").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("GlowMF_\\d+\\.jpg") && saved[0].length() > 0);

        activity.findViewById(R.id.btn_set_wallpaper).performClick();
        Host.await(() -> ShadowToast.showedToast("壁纸设置成功！"));
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Setting the wallpaper must not also produce the save-failure toast.
        assertFalse(ShadowToast.showedToast("保存失败"));

        View appBar = activity.findViewById(R.id.app_bar_layout);
        // The tap goes to the pager's parent: one tap hides both the app bar and the bottom
        // controls, and the next tap shows the app bar again.
        ViewGroup parent = (ViewGroup) pager.getParent();
        parent.performClick();
        Host.await(() -> appBar.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_controls).getVisibility());
        parent.performClick();
        assertEquals(View.VISIBLE, appBar.getVisibility());

        favourite.performClick();
        assertFalse(pink.equals(favourite.getColorFilter()));
        // Unfavouriting the only entry leaves an empty JSON array under the key rather than
        // removing it.
        assertEquals("[]", Host.prefs("WallpaperPrefs").getString("FavoriteImages", null));
    }

    /** A favourite made here is listed by MyFavoritesActivity under the same key. */
    @Test
    public void favouriteIsSharedWithMyFavourites() {
        CollectionDetailActivity activity = open(collection(5));
        Host.await(() -> ((ViewPager2) activity.findViewById(R.id.view_pager_images)).getAdapter() != null);
        activity.findViewById(R.id.btn_collect).performClick();

        // This is opened after the favourite is stored, so it reads the same WallpaperPrefs data
        // and lists exactly one item.
        MyFavoritesActivity favourites = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        RecyclerView list = favourites.findViewById(R.id.rv_favorites);
        assertEquals(1, list.getAdapter().getItemCount());
        Host.item(list, 0).findViewById(R.id.btn_remove_favorite).performClick();

        CollectionDetailActivity again = open(collection(5));
        ImageButton favourite = again.findViewById(R.id.btn_collect);
        Host.await(() -> ((ViewPager2) again.findViewById(R.id.view_pager_images)).getAdapter() != null);
        // The 收藏成功 toast appears only if the removal in MyFavoritesActivity left this image
        // unfavourited, so the tap adds it again.
        favourite.performClick();
        assertTrue(ShadowToast.showedToast("收藏成功"));
    }

    /** No id, failure, HTTP error, bad JSON and an empty collection: a toast and the screen closes. */
    @Test
    public void closesOnMissingIdFailureOrEmptyCollection() throws Exception {
        // With no extra at all, the activity finishes during setup, so no waiting is needed.
        CollectionDetailActivity noId = open(new Intent(RuntimeEnvironment.getApplication(), CollectionDetailActivity.class));
        assertTrue(noId.isFinishing());
        assertTrue(ShadowToast.showedToast("无效的图集 ID"));

        // Collection 999 loads with no usable images, which also closes the screen.
        CollectionDetailActivity empty = open(collection(999));
        Host.await(empty::isFinishing);
        assertTrue(ShadowToast.showedToast("该图集无有效图片"));

        // The answers for collection 3 are first a 500, then a body whose data is a number instead
        // of the expected shape.
        try (MockWebServer server = Host.server("collection_id=3",
                new MockResponse().setResponseCode(500), new MockResponse().setBody("{\"data\": 7}"))) {
            // This is opened before Host.use, so the load cannot reach the stub server and ends
            // with the generic failure message.
            CollectionDetailActivity failed = open(collection(3));
            Host.await(failed::isFinishing);
            assertTrue(ShadowToast.showedToast("加载图集详情失败"));
            Host.use(server);
            CollectionDetailActivity error = open(collection(3));
            Host.await(error::isFinishing);
            assertTrue(ShadowToast.showedToast("服务器响应失败: 500"));
            CollectionDetailActivity badJson = open(collection(3));
            Host.await(badJson::isFinishing);
            assertTrue(ShadowToast.showedToast("数据解析失败"));
        }
    }
}
