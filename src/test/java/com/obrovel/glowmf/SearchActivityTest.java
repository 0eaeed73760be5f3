/*
 * Tests SearchActivity's category bar and switch dialog, paging, pull-to-refresh and error toasts
 * against the WallpaperApiStub, or against a MockWebServer from Host.server when slow or failing
 * answers are needed. open builds a fresh activity and caches its grid and label in the fields, so
 * each test calls it before touching them. The tests expect six items on page one, eight after
 * page two, and an empty page three.
 */
package com.obrovel.glowmf;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obrovel.glowmf.model.WallpaperBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;
    private RecyclerView grid;
    private TextView label;

    @Before
    public void setUp() {
        Host.start();
    }

    private void open() {
        // Setup starts the first load at once, so the API URL setting must already point where the
        // test wants before this is called.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        grid = activity.findViewById(R.id.rv_search_results);
        label = activity.findViewById(R.id.tv_current_category);
    }

    /** Opens the category dialog and picks an entry; returns the entries it listed. */
    private String pick(int which) {
        activity.findViewById(R.id.card_category_switch_bar).performClick();
        // The latest dialog must be an appcompat AlertDialog; its entries are read before the
        // click below.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StringBuilder listed = new StringBuilder();
        // Each entry is followed by '|', so four entries give "a|b|c|d|".
        for (int i = 0; i < items.getCount(); i++) listed.append(items.getItemAtPosition(i)).append('|');
        // performItemClick with a null view still delivers the position to the dialog's item
        // listener.
        items.performItemClick(null, which, which);
        return listed.toString();
    }

    /** J14: the current category bar, the dialog that switches it, and an item opening its detail. */
    @Test
    public void switchesCategoryAndOpensDetail() {
        open();
        assertEquals("当前分类：人物 (点击切换)", label.getText().toString());
        Host.await(() -> grid.getAdapter().getItemCount() == 6);
        assertEquals("街头肖像", HomeFragmentTest.title(grid, 0, R.id.tv_wallpaper_title));

        // The current category is marked in the listed entries; picking index 1 switches to the
        // next one and reloads the grid.
        assertEquals("人物 (当前)|动漫|风景|汽车|", pick(1));
        assertEquals("当前分类：动漫 (点击切换)", label.getText().toString());
        Host.await(() -> "星空少女".equals(HomeFragmentTest.title(grid, 0, R.id.tv_wallpaper_title)));
        // Picking the current category again only toasts; the grid is not reloaded.
        assertEquals("人物|动漫 (当前)|风景|汽车|", pick(1));
        assertEquals("您已在 动漫 分类中", ShadowToast.getTextOfLatestToast());

        Host.item(grid, 2).performClick();
        // Host.next fails unless DetailActivity was started last; its bean extra must be the item
        // clicked at position 2.
        WallpaperBean bean = (WallpaperBean) Host.next(activity, DetailActivity.class)
                .getIntent().getSerializableExtra("extra_wallpaper_bean");
        assertEquals("樱花小径", bean.getTitle());
    }

    /** Load more appends until an empty page; a refresh restarts at page 1. */
    @Test
    public void loadMoreAppendsUntilEmptyPageAndRefreshRestarts() {
        open();
        Host.await(() -> grid.getAdapter().getItemCount() == 6);
        Host.swipeUp(grid);
        Host.await(() -> grid.getAdapter().getItemCount() == 8);
        Host.swipeUp(grid);
        Host.await(() -> ShadowToast.showedToast("没有更多内容了"));
        // After the empty page, a pull restarts at page one, so the count drops back to six
        // instead of growing.
        Host.pull(activity.findViewById(R.id.swipe_refresh_search));
        Host.await(() -> grid.getAdapter().getItemCount() == 6);
    }

    /** A pull during a load-more replaces it; a failed next page is asked for again, not skipped. */
    @Test
    public void pullReplacesLoadMoreAndFailedPageIsAskedAgain() throws Exception {
        // Only paths holding page=2 take queued answers: first the real page two held back one
        // second, then a 500; every other request, and page two once the queue is empty, gets the
        // stub's own answer.
        try (MockWebServer server = Host.server("page=2",
                new MockResponse().setBody(Host.stub("/v1.0.0/collection/list_id?category_id=1&page=2"))
                        .setHeadersDelay(1, TimeUnit.SECONDS),
                new MockResponse().setResponseCode(500))) {
            // Called before open, so the first page already comes from the server.
            Host.use(server);
            open();
            Host.await(() -> grid.getAdapter().getItemCount() == 6);
            Host.swipeUp(grid);
            // The pull lands while the held page two is in flight; after 1.5 seconds that late
            // answer has arrived, yet the count stays six, so it was dropped.
            Host.pull(activity.findViewById(R.id.swipe_refresh_search));
            Host.runFor(1500);
            assertEquals(6, grid.getAdapter().getItemCount());

            // Scrolling back to the top lets the next swipeUp scroll down afresh and trigger
            // another load-more.
            grid.scrollBy(0, -10_000);
            Host.swipeUp(grid);
            Host.await(() -> ShadowToast.showedToast("服务器响应失败: 500"));
            grid.scrollBy(0, -10_000);
            Host.swipeUp(grid);
            // The 500 did not advance the page number: the retry asks for page two again and gets
            // the stub's answer.
            Host.await(() -> grid.getAdapter().getItemCount() == 8);
        }
    }

    /** A switch during a load is refused; failures, HTTP errors, bad JSON and an empty category toast. */
    @Test
    public void busyLoadFailuresAndEmptyCategory() throws Exception {
        // Requests containing category_id=3 take, in order, an empty data list held one second, a
        // 503, and a JSON array where an object is expected.
        try (MockWebServer server = Host.server("category_id=3",
                new MockResponse().setBody("{\"data\":[]}").setHeadersDelay(1, TimeUnit.SECONDS),
                new MockResponse().setResponseCode(503),
                new MockResponse().setBody("[1, 2]"))) {
            // The server is not yet in use, so the first load goes to the closed port set by
            // Host.server and fails.
            open();
            Host.await(() -> ShadowToast.showedToast("网络请求失败"));
            Host.use(server);
            pick(2);
            // Picked while the previous switch's held answer is still pending, so it is refused
            // and the label keeps the earlier pick.
            pick(3);
            assertEquals("正在加载中，请稍后", ShadowToast.getTextOfLatestToast());
            assertEquals("当前分类：风景 (点击切换)", label.getText().toString());
            Host.await(() -> ShadowToast.showedToast("当前分类没有数据"));
            Host.pull(activity.findViewById(R.id.swipe_refresh_search));
            Host.await(() -> ShadowToast.showedToast("服务器响应失败: 503"));
            Host.pull(activity.findViewById(R.id.swipe_refresh_search));
            Host.await(() -> ShadowToast.showedToast("数据解析失败"));
        }
    }
}
