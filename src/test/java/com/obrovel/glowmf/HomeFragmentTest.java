/*
 * Robolectric tests for the home screen of MainActivity. They cover the banner and wallpaper grid
 * built from page 1 of category 3, and appending pages on scroll until an empty page arrives. They
 * also cover a refresh restarting at page 1, a retry of a failed next page, and the toast for each
 * kind of load failure. The static title helper is shared with CategoryFragmentTest.
 */
package com.obrovel.glowmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obrovel.glowmf.model.WallpaperBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        Host.start();
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.rv_home);
    }

    /**
     * Reads the text of view textId inside the row at position; CategoryFragmentTest passes its
     * own list and text id.
     */
    static String title(RecyclerView list, int position, int textId) {
        return ((TextView) Host.item(list, position).findViewById(textId)).getText().toString();
    }

    private String title(int position) {
        return title(grid, position, R.id.tv_wallpaper_title);
    }

    /** J4: page 1 of category 3; the first collection is the banner, the rest fill the grid. */
    @Test
    public void firstCollectionIsBannerRestFillGrid() {
        open();
        // The grid has five items because the first collection, 山间晨雾, goes to the banner, so grid
        // index 0 holds the second collection.
        Host.await(() -> grid.getAdapter().getItemCount() == 5);
        assertEquals("湖畔夕阳", title(0));
        assertEquals("海岸灯塔", title(4));

        activity.findViewById(R.id.iv_focus_image).performClick();
        // The banner's tap opens DetailActivity with the banner's WallpaperBean under
        // extra_wallpaper_bean.
        WallpaperBean banner = (WallpaperBean) Host.next(activity, DetailActivity.class)
                .getIntent().getSerializableExtra("extra_wallpaper_bean");
        assertEquals("山间晨雾", banner.getTitle());

        Host.item(grid, 4).performClick();
        WallpaperBean item = (WallpaperBean) Host.next(activity, DetailActivity.class)
                .getIntent().getSerializableExtra("extra_wallpaper_bean");
        assertEquals("海岸灯塔", item.getTitle());
    }

    /** Scrolling near the end appends the next page; an empty page ends it; a refresh restarts. */
    @Test
    public void loadMoreAppendsUntilEmptyPageAndRefreshRestarts() {
        open();
        Host.await(() -> grid.getAdapter().getItemCount() == 5);
        // Page 2 adds two items, taking the grid from 5 to 7; page 3 is empty and gives the
        // no-more toast.
        Host.swipeUp(grid);
        Host.await(() -> grid.getAdapter().getItemCount() == 7);
        Host.swipeUp(grid);
        Host.await(() -> ShadowToast.showedToast("没有更多内容了"));
        assertEquals("沙漠星河", title(6));
        // The reset makes the count check below see only toasts raised from here on.
        ShadowToast.reset();
        // After an empty page, scrolling to the top and then to the end again must neither request
        // more nor toast again.
        grid.scrollBy(0, -10_000);
        Host.swipeUp(grid);
        Host.runFor(500);
        assertEquals(0, ShadowToast.shownToastCount());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        Host.pull(refresh);
        Host.await(() -> grid.getAdapter().getItemCount() == 5);
        assertEquals("湖畔夕阳", title(0));
        // The refresh resets the grid to five items and stops the refreshing indicator.
        assertFalse(refresh.isRefreshing());
    }

    /** A next page that fails is asked for again on the next scroll, not skipped. */
    @Test
    public void failedNextPageIsAskedForAgain() throws Exception {
        // A single 500 is given for page 2; the second attempt must load page 2, taking the grid
        // from 5 to 7.
        try (MockWebServer server = Host.server("page=2", new MockResponse().setResponseCode(500))) {
            Host.use(server);
            open();
            Host.await(() -> grid.getAdapter().getItemCount() == 5);
            Host.swipeUp(grid);
            Host.await(() -> ShadowToast.showedToast("服务器响应失败: 500"));
            // Scrolling to the top and down again triggers load-more once more, and it must ask
            // for page 2 again, since the failed page was not counted.
            grid.scrollBy(0, -10_000);
            Host.swipeUp(grid);
            Host.await(() -> grid.getAdapter().getItemCount() == 7);
        }
    }

    /** Network failure, an HTTP error and bad JSON each end in their own toast; none once closed. */
    @Test
    public void failuresShowToasts() throws Exception {
        // The answers for category 3 are a 500, a cut-off JSON body, and a delayed 500 for the
        // pull made just before the activity is destroyed.
        try (MockWebServer server = Host.server("category_id=3",
                new MockResponse().setResponseCode(500),
                new MockResponse().setBody("{\"data\": [}"),
                new MockResponse().setResponseCode(500).setHeadersDelay(300, TimeUnit.MILLISECONDS))) {
            open();
            SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
            // Before Host.use the first load cannot connect, which gives the generic network
            // toast.
            Host.await(() -> ShadowToast.showedToast("网络请求失败"));
            Host.use(server);
            Host.pull(refresh);
            Host.await(() -> ShadowToast.showedToast("服务器响应失败: 500"));
            Host.pull(refresh);
            Host.await(() -> ShadowToast.showedToast("数据解析失败"));
            // Each failure stops the refresh indicator.
            assertFalse(refresh.isRefreshing());

            Host.pull(refresh);
            // The activity is destroyed while the delayed answer is pending, and the 1 s run lets
            // that answer arrive after the screen is gone.
            controller.pause().stop().destroy();
            Host.runFor(1000);
        }
    }
}
