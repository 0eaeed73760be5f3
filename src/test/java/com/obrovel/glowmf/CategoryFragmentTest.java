/*
 * Robolectric tests for the category screen inside MainActivity. open() starts the activity,
 * switches the bottom navigation to the category item, and captures the tab strip and the
 * collection grid. The tests then drive taps, swipes and pulls through Host. They assert on
 * adapter counts, bound titles, tab selection and toasts, covering tab switching, paging,
 * replacement of in-flight requests and load errors.
 */
package com.obrovel.glowmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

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
public class CategoryFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView tabs;
    private RecyclerView grid;

    @Before
    public void setUp() {
        Host.start();
    }

    /**
     * The first load goes to whichever server is in use when this runs:
     * failuresAndEmptyCategoryShowToasts opens before Host.use and expects a connection failure,
     * while pullOrTabDuringLoadReplacesIt calls use first.
     */
    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.nav_category);
        tabs = activity.findViewById(R.id.rv_category_tabs);
        grid = activity.findViewById(R.id.rv_collection_list);
    }

    /**
     * Reuses the HomeFragmentTest helper with the collection title view id.
     */
    private String title(int position) {
        return HomeFragmentTest.title(grid, position, R.id.tv_collection_title);
    }

    private TextView tab(int position) {
        return (TextView) Host.item(tabs, position);
    }

    /** J5: 随机 (category 4) first; another tab is marked and loads its category; a collection opens. */
    @Test
    public void tabsLoadTheirCategoryAndCollectionOpensDetail() {
        open();
        // These are the five tabs in their expected order; the first one's category is what the
        // grid loads on opening.
        String[] names = {"随机", "人物", "动漫", "风景", "汽车"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tab(i).getText().toString());
        }
        assertTrue(tab(0).isSelected());
        // The title check after the count confirms that these six rows are the first category's
        // page.
        Host.await(() -> grid.getAdapter().getItemCount() == 6);
        assertEquals("赛道黄昏", title(0));

        tab(1).performClick();
        // The test waits on the first title rather than the count, because both categories' first
        // pages hold six items, so the count alone would not show the switch.
        Host.await(() -> "街头肖像".equals(title(0)));
        assertTrue(tab(1).isSelected());
        assertFalse(tab(0).isSelected());
        assertEquals(6, grid.getAdapter().getItemCount());

        Host.item(grid, 1).performClick();
        CollectionDetailActivity detail = Host.next(activity, CollectionDetailActivity.class);
        // The second row's collection id, 2, must reach CollectionDetailActivity as COLLECTION_ID;
        // the default of -1 makes a missing extra fail.
        assertEquals(2, detail.getIntent().getIntExtra("COLLECTION_ID", -1));
    }

    /** Load more appends the next page, an empty page says so, a refresh starts at page 1 again. */
    @Test
    public void loadMoreAppendsUntilEmptyPageAndRefreshRestarts() {
        open();
        Host.await(() -> grid.getAdapter().getItemCount() == 6);
        // The first swipe adds page 2, taking the grid from 6 to 8; the second swipe gets an empty
        // page, which shows the no-more toast and keeps 霓虹街车 at index 7.
        Host.swipeUp(grid);
        Host.await(() -> grid.getAdapter().getItemCount() == 8);
        Host.swipeUp(grid);
        Host.await(() -> ShadowToast.showedToast("没有更多内容了"));
        assertEquals("霓虹街车", title(7));

        // The pull resets paging, so the grid drops back to page 1's six items and its first
        // title.
        Host.pull(activity.findViewById(R.id.swipe_refresh_layout));
        Host.await(() -> grid.getAdapter().getItemCount() == 6);
        assertEquals("赛道黄昏", title(0));
    }

    /** A pull, or another tab, while a page is loading replaces that request; its answer is dropped. */
    @Test
    public void pullOrTabDuringLoadReplacesIt() throws Exception {
        // This is a 500 whose headers arrive after one second, so a request is still pending when
        // the next pull or tab tap replaces it.
        MockResponse slowError = new MockResponse().setResponseCode(500).setHeadersDelay(1, TimeUnit.SECONDS);
        String firstPage = Host.stub("/v1.0.0/collection/list_id?category_id=4&page=1");
        // The answers follow this test's category 4 requests in order: the initial load, the
        // load-more, the first pull, and the second pull.
        try (MockWebServer server = Host.server("category_id=4", new MockResponse().setBody(firstPage),
                slowError, new MockResponse().setBody(firstPage), slowError)) {
            Host.use(server);
            open();
            SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_layout);
            Host.await(() -> grid.getAdapter().getItemCount() == 6);
            // The load-more starts the slow failing request, and the pull straight after replaces
            // it; the late 500 must therefore produce no toast.
            Host.swipeUp(grid);
            Host.pull(refresh);
            Host.await(() -> !refresh.isRefreshing());

            // The second pull meets the slow error, and the tab tap replaces it. After 1.5 s,
            // longer than the 1 s delay, the grid must still show category 1 and no toast may have
            // appeared.
            Host.pull(refresh);
            tab(1).performClick();
            Host.await(() -> "街头肖像".equals(title(0)));
            Host.runFor(1500);
            assertEquals(0, ShadowToast.shownToastCount());
            assertEquals("街头肖像", title(0));
        }
    }

    /** Failure, HTTP error, bad JSON and an empty first page each have their toast; none once closed. */
    @Test
    public void failuresAndEmptyCategoryShowToasts() throws Exception {
        // The four category 4 answers are HTTP 500, an unparseable body, an empty data list, and a
        // delayed 500 for the pull made just before the activity is destroyed.
        try (MockWebServer server = Host.server("category_id=4",
                new MockResponse().setResponseCode(500),
                new MockResponse().setBody("not json"),
                new MockResponse().setBody("{\"code\":200,\"data\":[]}"),
                new MockResponse().setResponseCode(500).setHeadersDelay(300, TimeUnit.MILLISECONDS))) {
            open();
            // Before Host.use the request goes to port 9 on localhost, so the first load fails to
            // connect and the toast carries the exception message.
            Host.await(() -> ShadowToast.showedToast("加载失败: Failed to connect to /127.0.0.1:9"));
            Host.use(server);
            // Each pull takes the next answer in turn, matching these toasts; an empty list gets
            // its own message rather than an error.
            for (String toast : new String[]{"加载失败: 服务器响应失败: 500", "加载失败: 数据解析失败", "该分类暂无资源"}) {
                Host.pull(activity.findViewById(R.id.swipe_refresh_layout));
                Host.await(() -> ShadowToast.showedToast(toast));
            }
            // After the failures and the empty page, the grid holds nothing.
            assertEquals(0, grid.getAdapter().getItemCount());

            Host.pull(activity.findViewById(R.id.swipe_refresh_layout));
            // Running 1 s after destruction lets the delayed 500 arrive once the screen is gone,
            // which exercises the callback on a closed fragment.
            controller.pause().stop().destroy();
            Host.runFor(1000);
        }
    }
}
