/*
 * Robolectric tests for DetailActivity as reached from the home grid. setUp starts MainActivity
 * and waits for five grid items, and open() taps a row and takes the DetailActivity it starts. The
 * tests check that the favourite icon is kept per wallpaper and stored in WallpaperPrefs, and that
 * download writes one non-empty JPEG while setting the wallpaper succeeds. They also check that
 * starting without a wallpaper extra closes the screen with a toast.
 */
package com.obrovel.glowmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private MainActivity main;
    private RecyclerView grid;

    @Before
    public void setUp() {
        Host.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.rv_home);
        Host.await(() -> grid.getAdapter().getItemCount() == 5);
    }

    /** Opens a home grid item as the app does. */
    private DetailActivity open(int position) {
        Host.item(grid, position).performClick();
        return Host.next(main, DetailActivity.class);
    }

    /**
     * Reads, through the Robolectric shadow, which drawable resource the favourite button was
     * given, so that the filled icon can be told apart from the border icon.
     */
    private static int icon(DetailActivity detail) {
        return shadowOf(((ImageButton) detail.findViewById(R.id.btn_collect)).getDrawable()).getCreatedFromResId();
    }

    /** J7 and issue 4: favouriting wallpaper A leaves B unfavourited; My favourites lists A only. */
    @Test
    public void favouriteMarksOnlyThatWallpaper() {
        DetailActivity a = open(0);
        assertEquals(R.drawable.ic_favorite_border, icon(a));
        a.findViewById(R.id.btn_collect).performClick();
        assertEquals(R.drawable.ic_favorite_filled, icon(a));

        // Item 1 shows the border icon, and a new activity for item 0 shows the filled one, so the
        // state is read per wallpaper and outlives the activity.
        assertEquals(R.drawable.ic_favorite_border, icon(open(1)));
        assertEquals(R.drawable.ic_favorite_filled, icon(open(0)));

        MyFavoritesActivity favourites = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) favourites.findViewById(R.id.rv_favorites)).getAdapter().getItemCount());
        // The stored entry for item 0 has collection_id 18 and image_id 18.
        assertTrue(Host.prefs("WallpaperPrefs").getString("FavoriteImages", "").contains("\"collection_id\":18,\"image_id\":18"));

        a.findViewById(R.id.btn_collect).performClick();
        assertEquals(R.drawable.ic_favorite_border, icon(a));
        // Unfavouriting writes back an empty array.
        assertEquals("[]", Host.prefs("WallpaperPrefs").getString("FavoriteImages", null));
    }

    /** Download copies the image into Pictures/GlowMF_Wallpapers; set wallpaper sets it. */
    @Test
    public void downloadAndSetWallpaper() {
        DetailActivity detail = open(0);
        detail.findViewById(R.id.btn_download).performClick();
        Host.await(() -> ShadowToast.showedToast("下载成功，请在图库查看!"));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "GlowMF_Wallpapers").listFiles();
        assertEquals(1, saved.length);
        // The name is digits, then five underscores, then .jpg, and the file must not be empty.
        assertTrue(saved[0].getName().matches("\\d+_____\\.jpg") && saved[0].length() > 0);

        detail.findViewById(R.id.btn_set_wallpaper).performClick();
        Host.await(() -> ShadowToast.showedToast("壁纸设置成功!"));
        assertNotNull(shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void closesWithoutWallpaper() {
        // The intent has no wallpaper bean extra, so the activity must finish during setup with
        // the not-found toast.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)).setup().get();
        assertTrue(detail.isFinishing());
        assertTrue(ShadowToast.showedToast("未找到图片信息"));
    }
}
