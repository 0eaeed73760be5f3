/*
 * Shows image collections one category at a time: a horizontal strip of tabs above a two-column
 * staggered grid that pages in from a server. View creation, tab changes and pull-to-refresh call
 * fetchCollections with page 1 and isRefresh true, which replaces the list. Scrolling near the end
 * asks for the next page with isRefresh false, which appends. Replies arrive on OkHttp's thread
 * and are posted to the main thread, where currentCall decides whether they still count. Tapping a
 * grid item opens CollectionDetailActivity.
 */
package com.obrovel.glowmf.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.obrovel.glowmf.CollectionDetailActivity;
import com.obrovel.glowmf.R;
import com.obrovel.glowmf.adapter.CategoryTabAdapter;
import com.obrovel.glowmf.adapter.CollectionGridAdapter;
import com.obrovel.glowmf.model.Category;
import com.obrovel.glowmf.model.ImageCollection;
import com.obrovel.glowmf.model.ImageCollectionResponse;
import com.obrovel.glowmf.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CategoryFragment extends Fragment
        implements CategoryTabAdapter.OnCategorySelectedListener,
        CollectionGridAdapter.OnCollectionClickListener {

    private static final String TAG = "CategoryFragment";

    // 基础对象
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread, where views and the
     * state fields below may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // UI 组件
    private RecyclerView rvCategoryTabs;
    private RecyclerView rvCollectionList;
    private SwipeRefreshLayout swipeRefreshLayout;

    // 适配器
    private CategoryTabAdapter tabAdapter;
    private CollectionGridAdapter gridAdapter;

    // 数据源
    private final List<Category> categories = Arrays.asList(new Category(0, "随机"), // 默认第一个
            new Category(1, "人物"), new Category(2, "动漫"), new Category(3, "风景"), new Category(4, "汽车"));

    // 状态变量
    private int currentCategoryId = 0; // 默认选中随机
    /**
     * Last page that loaded successfully. A load-more asks for currentPage + 1, and the value only
     * changes in handleSuccessfulResponse, so a failed page is asked for again on the next scroll.
     */
    private int currentPage = 1;
    /**
     * True from a fetch's start until its answer is handled; it blocks load-more calls but not
     * refreshes.
     */
    private boolean isLoading = false;
    /** The request last sent; only its answer is shown. */
    private Call currentCall;
    /**
     * The same list object is given to gridAdapter; a refresh clears and refills it rather than
     * replacing it.
     */
    private List<ImageCollection> collectionList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        // 初始化 View
        rvCategoryTabs = view.findViewById(R.id.rv_category_tabs);
        rvCollectionList = view.findViewById(R.id.rv_collection_list);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        // 初始化各个模块
        setupTabs();
        // Both setups must run before the first fetch, because fetchCollections calls
        // swipeRefreshLayout at once and its handlers use gridAdapter.
        setupList();

        // 进入页面默认加载第一个分类 (随机) 的第一页
        fetchCollections(currentCategoryId, 1, true);

        return view;
    }

    /**
     * 1. 设置顶部分类导航 (Tabs)
     */
    private void setupTabs() {
        // Tabs scroll horizontally, and taps come back through onCategorySelected on this
        // fragment.
        rvCategoryTabs.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        tabAdapter = new CategoryTabAdapter(categories, this);
        rvCategoryTabs.setAdapter(tabAdapter);
    }

    /**
     * 2. 设置下方的分组瀑布流列表
     */
    private void setupList() {
        // 使用两列瀑布流
        rvCollectionList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        gridAdapter = new CollectionGridAdapter(getContext(), collectionList, this);
        rvCollectionList.setAdapter(gridAdapter);

        // 设置下拉刷新监听
        swipeRefreshLayout.setOnRefreshListener(() -> fetchCollections(currentCategoryId, 1, true));

        // 设置滚动加载监听 (Load More)
        rvCollectionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 说明向下滚动
                if (dy > 0 && !isLoading) {
                    // The cast holds because setupList installs a StaggeredGridLayoutManager
                    // above.
                    StaggeredGridLayoutManager layoutManager =
                            (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // Passing null lets the manager allocate the array, with one entry per
                        // span (two here).
                        int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
                        int totalItemCount = layoutManager.getItemCount();
                        int lastVisibleItem = getLastVisibleItem(lastPositions);

                        // 当滑动到距离末尾5个Item以内时，触发加载更多
                        if (totalItemCount > 0 && lastVisibleItem + 5 >= totalItemCount) {
                            fetchCollections(currentCategoryId, currentPage + 1, false);
                        }
                    }
                }
            }
        });
    }

    // 这里的 getLastVisibleItem 辅助方法 (StaggeredGrid 需要处理数组)
    private int getLastVisibleItem(int[] lastPositions) {
        // Takes the largest position across spans; for spans ending at 7 and 9 it returns 9. The
        // array needs at least one entry, which the two-span grid gives.
        int maxSize = lastPositions[0];
        for (int lastPosition : lastPositions) {
            if (lastPosition > maxSize) {
                maxSize = lastPosition;
            }
        }
        return maxSize;
    }

    // --- 回调实现：Tab 选中变化 ---
    @Override
    public void onCategorySelected(int categoryId, String name) {
        // Tapping the tab already shown does nothing; only a change resets the scroll and reloads
        // page 1.
        if (currentCategoryId != categoryId) {
            currentCategoryId = categoryId;
            // 切换分类后，回到顶部
            rvCollectionList.scrollToPosition(0);
            // 重新请求第一页
            fetchCollections(currentCategoryId, 1, true);
        }
    }

    // --- 回调实现：点击分组跳转 ---
    @Override
    public void onCollectionClick(int categoryId, String title) {
        // Without a context no Intent can be built, so the click is ignored.
        if (getContext() == null) return;

        // 跳转逻辑：根据 ID 启动详情页
        Intent intent = new Intent(getContext(), CollectionDetailActivity.class);
        intent.putExtra("COLLECTION_ID", categoryId); // 传 ID
        startActivity(intent);
    }

    // --- 网络请求逻辑 (核心) ---
    private void fetchCollections(int categoryId, int page, boolean isRefresh) {
        // A next page asked for while a request is pending returns at once. A refresh or a tab
        // switch replaces the pending request, whose answer is then dropped.
        if (isLoading && !isRefresh) return;
        isLoading = true;

        if (isRefresh) {
            // Only refreshes show the spinner; a load-more runs without it.
            swipeRefreshLayout.setRefreshing(true);
        }

        // ===1.确定随机分类id===
        if(categoryId==0){
            // Category 0 is never sent; it goes out as id 4, the same id as the last entry in
            // categories.
            categoryId=4;
        }
        // 2. 构造 URL
        String baseUrl = Constants.apiBaseUrl() + "/collection/list_id";
        // For example, category 2 and page 3 give a query of ?category_id=2&page=3.
        String fullUrl = String.format("%s?category_id=%d&page=%d", baseUrl, categoryId, page);

        Log.d(TAG, "Fetching list: " + fullUrl);

        Request request = new Request.Builder().url(fullUrl).build();

        // Callbacks run on OkHttp's background thread. Every path posts to mainHandler, so views
        // and isLoading change only on the main thread, and every path of the current request
        // clears isLoading. A replaced request, or a fragment no longer attached, changes nothing.
        currentCall = client.newCall(request);
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mainHandler.post(() -> {
                    // The getContext() check keeps a Toast from being built once the fragment has
                    // left its activity.
                    if (call != currentCall || getContext() == null) return;
                    handleNetworkFailure(e.getMessage(), isRefresh);
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the whole body and closes it, so this branch needs no
                        // close call; parsing stays off the main thread.
                        String jsonStr = response.body().string();
                        // 解析 JSON: ImageCollectionResponse.getData()
                        ImageCollectionResponse respObj = gson.fromJson(jsonStr, ImageCollectionResponse.class);
                        // For an empty body Gson returns null. getData() then throws, and the
                        // catch below reports it as a parse failure. A missing list counts as empty.
                        List<ImageCollection> newData = respObj.getData() != null ? respObj.getData() : new ArrayList<>();

                        mainHandler.post(() -> {
                            if (call != currentCall || getContext() == null) return;
                            handleSuccessfulResponse(newData, page, isRefresh);
                        });
                    } catch (Exception e) {
                        Log.e(TAG, "JSON解析失败: " + e.getMessage());
                        mainHandler.post(() -> {
                            if (call != currentCall || getContext() == null) return;
                            handleNetworkFailure("数据解析失败", isRefresh);
                        });
                    }
                } else {
                    // This path never reads the body, so the response is closed here; its status
                    // code is still read afterward in the posted runnable.
                    response.close();
                    mainHandler.post(() -> {
                        if (call != currentCall || getContext() == null) return;
                        handleNetworkFailure("服务器响应失败: " + response.code(), isRefresh);
                    });
                }
            }
        });
    }

    // --- 错误处理 ---
    private void handleNetworkFailure(String errorMsg, boolean isRefresh) {
        // Clearing isLoading lets the next scroll retry, and because currentPage is untouched, the
        // same page is asked for again.
        isLoading = false;
        if (isRefresh) swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(getContext(), "加载失败: " + errorMsg, Toast.LENGTH_SHORT).show();
    }

    // --- 成功处理 & 空列表判断 ---
    private void handleSuccessfulResponse(List<ImageCollection> newData, int page, boolean isRefresh) {
        isLoading = false;
        if (isRefresh) swipeRefreshLayout.setRefreshing(false);

        // 更新页码
        currentPage = page;

        // A refresh replaces the contents, so an empty page 1 leaves an empty grid plus a notice.
        // A load-more only appends, but currentPage has already moved to this page, so after an
        // empty page the next scroll asks for the one after it.
        if (isRefresh) {
            collectionList.clear();
            collectionList.addAll(newData);
            gridAdapter.setData(collectionList);

            if (newData.isEmpty()) {
                Toast.makeText(getContext(), "该分类暂无资源", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (newData.isEmpty()) {
                // 加载更多，但没有数据了
                Toast.makeText(getContext(), "没有更多内容了", Toast.LENGTH_SHORT).show();
            } else {
                gridAdapter.addData(newData);
            }
        }
    }
}
