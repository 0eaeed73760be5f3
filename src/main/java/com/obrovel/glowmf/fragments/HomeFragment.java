/*
 * Shows a two-column staggered grid of image collections loaded page by page from a JSON endpoint,
 * with the first item of each fresh load shown in a separate focus image above the grid.
 * Pull-to-refresh, the scroll listener and onCreateView all call fetchData, which enqueues an
 * OkHttp call. The callback thread posts its result to the main thread through mainHandler. There
 * updateUI turns each ImageCollection into a WallpaperBean and adds it to wallpaperList, the list
 * shared with the adapter. isLoading, currentPage, hasMoreData and currentCall are read and
 * written on the main thread only.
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
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.obrovel.glowmf.DetailActivity;
import com.obrovel.glowmf.R;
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

public class HomeFragment extends Fragment {

    /**
     * Tag for every Log call in this class, so the request URL and failure messages can be
     * filtered together.
     */
    private static final String TAG = "HomeFragment";

    // 网络请求与数据解析
    private final OkHttpClient client = new OkHttpClient();
    /**
     * One Gson instance is reused for every response; it is used only on OkHttp callback threads.
     */
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper, so the results posted from OkHttp's background callbacks reach the
     * views and paging fields on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // UI控件
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter holds a reference to wallpaperList itself, so each change to that list has to be
     * followed by a notify call on the adapter.
     */
    private WallpaperAdapter adapter;
    /**
     * Banner outside the grid; it shows the first item of each refresh, and that item is left out
     * of the grid.
     */
    private ImageView focusImageView;

    // 数据与分页
    private final List<WallpaperBean> wallpaperList = new ArrayList<>();
    /**
     * Last page whose result was applied; load-more asks for currentPage + 1.
     */
    private int currentPage = 1;
    private boolean isLoading = false; // 重要的请求中状态
    /**
     * onCreateView sets this to 3 before the first fetch, so the initial value 1 is never used for
     * a request.
     */
    private int currentCategoryId = 1;
    /**
     * Cleared when a page comes back null or empty, which stops further load-more; a refresh sets
     * it back to true.
     */
    private boolean hasMoreData = true;
    private Call currentCall; // 最近发出的请求；只有它的结果会被处理

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // initView must run before fetchData, because fetchData calls
        // swipeRefreshLayout.setRefreshing straight away.
        initView(view);
        // 设置默认分类ID和加载
        currentCategoryId = 3;
        // Fields outlive the view when the fragment's view is recreated, so paging is reset here;
        // the refresh path of updateUI clears the old items.
        currentPage = 1;
        hasMoreData = true;
        fetchData(currentCategoryId, currentPage, true);
        return view;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_home);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        focusImageView = view.findViewById(R.id.iv_focus_image);

        // 设置布局管理器和适配器
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no gap handling, items stay in their columns instead of being moved after scrolling
        // stops.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WallpaperAdapter(getContext(), wallpaperList);
        recyclerView.setAdapter(adapter);
        // The tapped bean goes to DetailActivity as an extra, so WallpaperBean has to be a type
        // putExtra accepts.
        adapter.setOnItemClickListener(bean -> {
            Intent intent = new Intent(getContext(), DetailActivity.class);
            intent.putExtra("extra_wallpaper_bean", bean);
            startActivity(intent);
        });

        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Passing true as the last argument lets this call replace a load-more that is still
            // running.
            currentPage = 1;
            hasMoreData = true;
            fetchData(currentCategoryId, currentPage, true);
        });

        // 滚动监听 (触发加载更多)
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward or sideways scrolls never start a load.
                if (dy > 0) { // 只有向下滚动才检查
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // Returns one position per span, here two; the value of the last span is
                        // the one used.
                        int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
                        int lastVisibleItem = lastPositions[lastPositions.length - 1];
                        // Example: with 20 items the threshold is 15, so a last visible position
                        // of 15 or more requests page currentPage + 1 if nothing is loading and
                        // more data is expected.
                        int totalItemCount = layoutManager.getItemCount();
                        // 当剩余5个项时开始加载
                        if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 5 && !isLoading && hasMoreData) {
                            // currentPage moves on only when the page has loaded, so a failed
                            // page is asked for again on the next scroll.
                            fetchData(currentCategoryId, currentPage + 1, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 核心数据获取方法
     * @param isInitialLoadOrRefresh true:表示是初次加载或下拉刷新，数据列表需要被清空。false:表示是加载更多，数据列表是需要追加的。
     */
    private void fetchData(int categoryId, int page, boolean isInitialLoadOrRefresh) {
        // 如果当前正在加载，则直接忽略新的加载更多请求，防止重复请求。
        // A refresh replaces the pending request, whose answer is then ignored.
        if (isLoading && !isInitialLoadOrRefresh) return;
        // Set before the call is enqueued, so scroll events that arrive before the callback do not
        // start a second load-more.
        isLoading = true;
        // 只有在初次加载或下拉刷新时，才使用顶部的 SwipeRefreshLayout 动画
        swipeRefreshLayout.setRefreshing(isInitialLoadOrRefresh);

        // 更新当前的分类ID，以便后续的加载更多操作可以使用正确的参数
        this.currentCategoryId = categoryId;

        // 拼接完整的URL
        String url = String.format(Constants.apiBaseUrl() + "/collection/list_id?category_id=%d&page=%d", categoryId, page);
        // Logs the full URL, including category and page.
        Log.d(TAG, "Fetching data from: " + url);

        // Only a GET request is built.
        Request request = new Request.Builder().url(url).build();
        // 异步发起网络请求
        currentCall = client.newCall(request);
        // The callbacks run on an OkHttp thread, so every touch of views or fields is posted to
        // mainHandler.
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // 请求失败时的回调
                Log.e(TAG, "请求失败: " + e.getMessage());
                // 切换到主线程更新UI
                mainHandler.post(() -> {
                    // A replaced request, or a fragment no longer attached, changes nothing.
                    if (call != currentCall || getContext() == null) return;
                    // currentPage is left as it was, so the failed page is requested again by the
                    // next load-more.
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // isLoading is cleared in the posted UI update, on the main thread.
                if (response.isSuccessful() && response.body() != null) {
                    // 请求成功
                    try {
                        // string() reads the whole body and closes it, so it can be called only
                        // once per response.
                        String jsonString = response.body().string();
                        // Parsing runs on the callback thread, off the UI thread.
                        ImageCollectionResponse res = gson.fromJson(jsonString, ImageCollectionResponse.class);
                        // An empty body makes Gson return null; getData() then throws here.
                        List<ImageCollection> data = res.getData();
                        // 切换到主线程更新UI
                        mainHandler.post(() -> {
                            // A call that a newer fetch has replaced, or a fragment that is no
                            // longer attached, drops this result.
                            if (call != currentCall || getContext() == null) return;
                            isLoading = false;
                            // The page advances only here. Example: page 1 is loaded and a scroll
                            // asks for page 2; if that request fails, currentPage stays 1 and the
                            // next scroll asks for page 2 again.
                            currentPage = page;
                            // Runs before the empty check below, because a refresh inside updateUI
                            // sets hasMoreData back to true and an empty result must be able to
                            // clear it afterwards.
                            updateUI(data, isInitialLoadOrRefresh);
                            swipeRefreshLayout.setRefreshing(false);

                            // 检查数据是否为空，判断是否已经到底
                            if (data == null || data.isEmpty()) {
                                hasMoreData = false;
                                // An empty first page or refresh shows no message; only load-more
                                // reports the end of the list.
                                if (page > 1) {
                                    Toast.makeText(getContext(), "没有更多内容了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Covers both a parse error and the exception thrown when the parsed
                        // result is null.
                        Log.e(TAG, "JSON解析失败: " + e.getMessage());
                        // Posted like the other outcomes, so isLoading is always cleared on the
                        // main thread.
                        mainHandler.post(() -> {
                            if (call != currentCall || getContext() == null) return;
                            isLoading = false;
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(getContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                        });
                    }
                } else {
                    // 服务器返回错误状态码
                    Log.w(TAG, "服务器响应失败: " + response.code());
                    // The body is not read on this path, so it is closed here to release the
                    // connection.
                    response.close();
                    mainHandler.post(() -> {
                        if (call != currentCall || getContext() == null) return;
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                        // The status code is still readable after the body is closed.
                        Toast.makeText(getContext(), "服务器响应失败: " + response.code(), Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }

    /**
     * UI更新方法
     * @param collectionList 从服务器获取的新数据列表。
     * @param isRefresh true,进行覆盖整个列表的刷新(refresh)，false进行追加的加载更多(load more)。
     */
    private void updateUI(List<ImageCollection> collectionList, boolean isRefresh) {
        // A null list changes nothing, neither the grid nor the banner, even on a refresh.
        if (collectionList == null || getContext() == null) return;

        // 将服务器返回的数据转换为壁纸Bean列表
        List<WallpaperBean> newWallpapers = new ArrayList<>();
        for (ImageCollection collection : collectionList) {
            // The numeric id is kept as a string, and the fourth field is display text such as
            // "Count: 12".
            newWallpapers.add(new WallpaperBean(String.valueOf(collection.getId()), collection.getName(), collection.getCover_image_url(), "Count: " + collection.getImage_count()));
        }

        // 刷新逻辑 (isRefresh 为 true)
        if (isRefresh) {
            wallpaperList.clear();
            // A refresh starts paging over, so the end-of-data flag is set back to true.
            hasMoreData = true;

            // 从服务器返回的`newWallpapers`列表中取出第一个作为Banner的焦点，如果使用 wallpaperList 操作，在clear()之后列表就空了
            if (!newWallpapers.isEmpty()) {
                // Captured by the click listener below, so a tap always opens the item that is
                // shown, even after later loads.
                final WallpaperBean focusBean = newWallpapers.get(0);
                Glide.with(getContext())
                        .load(focusBean.getCoverImageUrl())
                        .placeholder(R.drawable.ic_launcher_foreground)
                        .error(R.drawable.ic_launcher_foreground)
                        .transition(DrawableTransitionOptions.withCrossFade(300))
                        .into(focusImageView);
                focusImageView.setOnClickListener(view -> {
                    Intent intent = new Intent(getContext(), DetailActivity.class);
                    intent.putExtra("extra_wallpaper_bean", focusBean);
                    startActivity(intent);
                });

                // 将列表中从索引1开始的剩余元素，添加到主列表 wallpaperList 中。
                if (newWallpapers.size() > 1) {
                    // Example: a refresh with 10 items puts item 0 in the banner and items 1 to 9
                    // in the grid.
                    wallpaperList.addAll(newWallpapers.subList(1, newWallpapers.size()));
                }

            } else {
                // An empty refresh clears the banner's click listener and image, so no older item
                // stays tappable.
                focusImageView.setOnClickListener(null);
                focusImageView.setImageDrawable(null);
                focusImageView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }

            // The whole list was replaced, so a full rebind is used instead of range
            // notifications.
            adapter.notifyDataSetChanged();
        } else { // 加载更多逻辑 (isRefresh 为 false)
            // 记录插入前的列表大小。
            int startPosition = wallpaperList.size();
            // 将新获取的Bean列表 `newWallpapers` 的所有内容，都追加到主列表 `wallpaperList` 的末尾。
            // 此时，`newWallpapers` 不需要进行subList切割，因为它里面的数据都是需要被追加到瀑布流中的。
            wallpaperList.addAll(newWallpapers);
            // 通知适配器，从插入数据的起始位置开始，有新的项被插入。
            adapter.notifyItemRangeInserted(startPosition, newWallpapers.size());
        }
    }

}
