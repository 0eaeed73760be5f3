/*
 * Shows wallpaper collections of one category in a two-column staggered grid, loaded from the
 * server page by page. onCreate builds the views and asks for page 1. Pull-to-refresh, the
 * category dialog and scrolling near the bottom all go through fetchData, which sends one OkHttp
 * request and posts its outcome to the main thread. Those posted tasks drop any answer whose call
 * is no longer currentCall, so a refresh makes a pending request obsolete. Pages that load are
 * passed to updateUI, which turns each ImageCollection into a WallpaperBean in wallpaperList and
 * notifies the adapter.
 */
package com.obrovel.glowmf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.obrovel.glowmf.adapter.WallpaperAdapter;
import com.obrovel.glowmf.model.ImageCollection;
import com.obrovel.glowmf.model.ImageCollectionResponse;
import com.obrovel.glowmf.model.WallpaperBean;
import com.obrovel.glowmf.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 按分类浏览壁纸合集的页面。
 * 支持下拉刷新、滚动加载更多以及切换分类，并处理返回按钮点击事件。
 */
public class SearchActivity extends AppCompatActivity {

    private static final String TAG = "SearchActivity";

    // 定义分类名称
    private static final String[] CATEGORY_NAMES = {"人物", "动漫", "风景", "汽车"};
    // 定义分类id
    private static final int[] CATEGORY_IDS = {1, 2, 3, 4}; // 确保与上面数组顺序对应

    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Data behind the grid: updateUI clears it on a refresh and appends to it on load-more.
     */
    private final List<WallpaperBean> wallpaperList = new ArrayList<>();

    /**
     * Last page that loaded successfully; load-more asks for currentPage + 1, and this only
     * advances when that answer arrives.
     */
    private int currentPage = 1;
    /**
     * True from the moment fetchData sends a request until a posted handler of that same call
     * runs; it blocks load-more and category switches.
     */
    private boolean isLoading = false;
    private int currentCategoryId = 1; // 默认初始分类
    /**
     * Cleared when a page comes back empty, which stops the scroll listener from asking for more
     * until a refresh or category switch sets it again.
     */
    private boolean hasMoreData = true;
    private Call currentCall; // The request last sent; only its answer is shown.

    private TextView tvCurrentCategory; // 显示当前分类的TextView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initView();
        // The first load treats page 1 of the default category as a refresh, so the list is
        // replaced and the spinner shows.
        fetchData(currentCategoryId, currentPage, true);
    }

    // 处理返回按钮点击事件
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the action bar's up button; pressing it closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        recyclerView = findViewById(R.id.rv_search_results);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_search);
        // Index 0 of CATEGORY_NAMES pairs with id 1, the default currentCategoryId, so the label
        // set just below matches the first load.
        tvCurrentCategory = findViewById(R.id.tv_current_category); // 初始化TextView

        // 设置初始显示的分类文本

        tvCurrentCategory.setText("当前分类：" + CATEGORY_NAMES[0] + " (点击切换)"); // 添加点击提示

        // 为分类切换栏设置点击监听器
        View categorySwitchBar = findViewById(R.id.card_category_switch_bar);
        // The switch bar is looked up by id and may be absent; without it the dialog can't be
        // opened and the default category stays.
        if (categorySwitchBar != null) {
            categorySwitchBar.setOnClickListener(v -> {
                showCategorySelectionDialog();
            });
        }


        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps the layout manager from moving items between columns to fill
        // gaps after they are laid out.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        // updateUI edits wallpaperList and then notifies this adapter.
        adapter = new WallpaperAdapter(SearchActivity.this, wallpaperList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(bean -> {
            Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
            intent.putExtra("extra_wallpaper_bean", bean);
            startActivity(intent);
        });

        // A pull resets paging and asks for page 1 as a refresh, which fetchData lets through even
        // while another request is pending.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            currentPage = 1;
            hasMoreData = true;
            fetchData(currentCategoryId, currentPage, true);
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can bring the end of the list closer.
                if (dy > 0) {
                    StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (lm == null) return;
                    int[] lastVisibleItemPositions = lm.findLastVisibleItemPositions(null);
                    // findLastVisibleItemPositions gives one position per column, and the last
                    // entry is used. Example: with 20 items and position 15 visible, 15 >= 20 - 5
                    // holds, so the next page is fetched.
                    int lastVisiblePosition = lastVisibleItemPositions[lastVisibleItemPositions.length - 1];
                    int totalItemCount = lm.getItemCount();
                    // 接近列表底部时加载下一页
                    if (totalItemCount > 0 && lastVisiblePosition >= totalItemCount - 5 && !isLoading && hasMoreData) {
                        // The request asks for the next page; currentPage moves on only when it has
                        // loaded, so a failed page is asked for again.
                        fetchData(currentCategoryId, currentPage + 1, false);
                    }
                }
            }
        });
    }

    private void showCategorySelectionDialog() {
        String[] displayNames = new String[CATEGORY_NAMES.length];
        // 在显示名称中标记当前选中的分类
        for (int i = 0; i < CATEGORY_NAMES.length; i++) {
            // CATEGORY_NAMES and CATEGORY_IDS are matched by index, and the dialog's which
            // argument is that same index.
            if (CATEGORY_IDS[i] == currentCategoryId) {
                displayNames[i] = CATEGORY_NAMES[i] + " (当前)";
            } else {
                displayNames[i] = CATEGORY_NAMES[i];
            }
        }

        new AlertDialog.Builder(this)
                .setTitle("选择分类")
                .setItems(displayNames, (dialog, which) -> {
                    // 点击列表项，切换到对应的分类
                    int selectedCategoryId = CATEGORY_IDS[which];
                    String selectedCategoryName = CATEGORY_NAMES[which];

                    if (selectedCategoryId != currentCategoryId) {
                        Log.d(TAG, "切换分类到: " + selectedCategoryName);
                        switchCategoryAndRefresh(selectedCategoryId, selectedCategoryName);
                    } else {
                        // 点击的是当前已选分类，给出提示
                        Toast.makeText(this, "您已在 " + selectedCategoryName + " 分类中", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void switchCategoryAndRefresh(int newCategoryId, String newCategoryName) {
        // A switch is refused while a request is running; the user can switch once it has ended.
        if (isLoading) {
            Toast.makeText(this, "正在加载中，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }

        // Paging state is reset before the fetch so the new category starts at page 1 with
        // load-more enabled.
        this.currentCategoryId = newCategoryId;
        this.currentPage = 1; // 重置页码
        this.hasMoreData = true; // 假设新分类有更多数据

        // 更新提示文本
        tvCurrentCategory.setText("当前分类：" + newCategoryName + " (点击切换)");

        fetchData(this.currentCategoryId, this.currentPage, true); // 加载新分类的第一页，并标记为刷新
        Toast.makeText(this, "切换至 " + newCategoryName + " 分类，正在加载...", Toast.LENGTH_SHORT).show();
    }

    private void fetchData(int categoryId, int page, boolean isInitialLoadOrRefresh) {
        // Only one request runs at a time. A later load-more is dropped rather than queued; a
        // refresh replaces the pending request, whose answer is then ignored.
        if (isLoading && !isInitialLoadOrRefresh) return;

        // Set before sending so that scroll events during the request see it; each posted handler
        // of the current call clears it.
        isLoading = true;
        // 仅当是刷新操作（包括切换分类）或明确的下拉刷新时显示SwipeRefreshLayout的动画
        // 对于加载更多（page > 1），通常不显示顶部的刷新动画
        swipeRefreshLayout.setRefreshing(isInitialLoadOrRefresh);

        // Storing the requested category here makes later refreshes and load-more requests use it.
        this.currentCategoryId = categoryId; // 更新当前正在请求的分类ID

        // Example: category 2 and page 3 give the base URL followed by
        // /collection/list_id?category_id=2&page=3.
        String url = String.format(
                Constants.apiBaseUrl() + "/collection/list_id?category_id=%d&page=%d",
                categoryId, page
        );
        Log.d(TAG, "Fetching data from: " + url);

        Request request = new Request.Builder().url(url).build();

        // Callbacks run on an OkHttp background thread, so every UI change, and isLoading, is
        // posted to mainHandler.
        currentCall = client.newCall(request);
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(TAG, "请求失败: " + e.getMessage());
                mainHandler.post(() -> {
                    // A call replaced by a later fetchData is ignored here, which leaves isLoading
                    // and the spinner to the newer call.
                    if (call != currentCall) return;
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(SearchActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // isSuccessful means an HTTP status from 200 to 299; a body is also needed for
                // parsing.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the whole body and closes it, so this path needs no
                        // separate close.
                        String json = response.body().string();
                        ImageCollectionResponse resultData = gson.fromJson(json, ImageCollectionResponse.class);
                        // An empty body makes Gson return null; getData() then throws here.
                        List<ImageCollection> data = resultData.getData();

                        mainHandler.post(() -> {
                            if (call != currentCall) return;
                            isLoading = false;
                            // currentPage moves only on success, so load-more after a failure asks
                            // for the same page again.
                            currentPage = page;
                            // updateUI runs first because on a refresh it sets hasMoreData back to
                            // true; the empty check below has to come after so it can clear the
                            // flag.
                            updateUI(data, isInitialLoadOrRefresh);
                            swipeRefreshLayout.setRefreshing(false); // 请求结束后隐藏刷新动画

                            // An empty page ends paging: with hasMoreData false, the scroll
                            // listener stops fetching until a refresh or switch.
                            if (data == null || data.isEmpty()) {
                                hasMoreData = false;
                                if (page > 1) { // 只有加载更多时没数据才提示“没有更多了”
                                    Toast.makeText(SearchActivity.this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SearchActivity.this, "当前分类没有数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any exception from reading or parsing lands here, including the one
                        // raised by the null result of an empty body, and the list is left
                        // unchanged.
                        Log.e(TAG, "JSON解析失败: " + e.getMessage());
                        mainHandler.post(() -> {
                            if (call != currentCall) return;
                            isLoading = false;
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(SearchActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                        });
                    }
                } else {
                    Log.w(TAG, "服务器响应失败: " + response.code());
                    // The body is not read on this path, so the response is closed here to release
                    // it.
                    response.close();
                    mainHandler.post(() -> {
                        if (call != currentCall) return;
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(SearchActivity.this, "服务器响应失败: " + response.code(), Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }

    /**
     * Refreshes replace the list and load-more appends to it. A null list counts as empty.
     */
    private void updateUI(List<ImageCollection> data, boolean isRefreshing) {
        // A null page is handled as an empty one so that the loop and the insert count still work.
        if (data == null) data = new ArrayList<>();

        if (isRefreshing) {
            wallpaperList.clear();
            hasMoreData = true; // 只有在清空列表（即刷新）后，才准备接收新的“是否有更多”判断
        }

        // The size before appending is where the new rows begin. Example: 20 rows plus 10 new ones
        // give an insert of 10 items at position 20.
        int startPosition = wallpaperList.size();
        for (ImageCollection item : data) {
            wallpaperList.add(new WallpaperBean(
                    String.valueOf(item.getId()),
                    item.getName(),
                    item.getCover_image_url(),
                    "Count: " + item.getImage_count()
            ));
        }

        if (isRefreshing) {
            adapter.notifyDataSetChanged(); // 全量刷新
        } else {
            // On load-more only the appended range is announced; an empty page inserts zero items.
            adapter.notifyItemRangeInserted(startPosition, data.size()); // 增量插入
        }
    }
}
