/*
 * Shows the user's favorite images in a two-column staggered grid and lets them remove favorites;
 * the images are stored as a Gson-serialized JSON array under one SharedPreferences key. onCreate
 * sets up the toolbar and the grid, and hands the adapter the list it shares with this activity.
 * onResume rereads storage every time the screen becomes visible. The adapter's removal callback
 * deletes the matching entry, writes the whole list back to storage and updates the adapter.
 * Because the adapter holds the same list instance, every change mutates that list in place.
 */
package com.obrovel.glowmf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrovel.glowmf.adapter.FavoritesAdapter;
import com.obrovel.glowmf.model.ImageDetail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏页：展示所有收藏的图片，支持取消收藏（用壁纸ID+分类ID匹配）
 */
public class MyFavoritesActivity extends AppCompatActivity implements FavoritesAdapter.OnFavoriteRemovedListener {
    private static final String PREF_NAME = "WallpaperPrefs";
    private static final String KEY_FAVORITES = "FavoriteImages";

    private RecyclerView recyclerView;
    private TextView tvEmpty;
    private FavoritesAdapter adapter;
    /**
     * The adapter keeps this exact instance, so the list is only cleared and refilled, never
     * reassigned; a new list would leave the adapter showing stale data.
     */
    private List<ImageDetail> favoriteList = new ArrayList<>();
    private SharedPreferences sp;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites);

        // 初始化Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("我的收藏");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // 初始化组件
        recyclerView = findViewById(R.id.rv_favorites);
        tvEmpty = findViewById(R.id.tv_empty);
        sp = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // 瀑布流布局（2列）
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new FavoritesAdapter(this, favoriteList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate means favorites added or removed on other screens
        // show up when the user returns to this one.
        loadFavorites(); // 页面显示时刷新收藏数据
    }

    /**
     * 加载收藏数据
     */
    private void loadFavorites() {
        // A missing key gives null, so the list stays empty; a null result from Gson is caught the
        // same way below.
        String json = sp.getString(KEY_FAVORITES, null);
        List<ImageDetail> favorites = new ArrayList<>();
        if (json != null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ImageDetail objects instead of generic maps.
            Type type = new TypeToken<ArrayList<ImageDetail>>() {}.getType();
            List<ImageDetail> savedList = gson.fromJson(json, type);
            if (savedList != null) {
                favorites = savedList;
            }
        }

        // 更新列表
        favoriteList.clear();
        favoriteList.addAll(favorites);
        // A full refresh is used because the reloaded contents may differ anywhere in the list.
        adapter.notifyDataSetChanged();

        // 处理空数据提示
        if (favoriteList.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 取消收藏回调（用壁纸ID+分类ID匹配）
     */
    @Override
    public void onFavoriteRemoved(ImageDetail image, int position) {
        // 1. 生成壁纸唯一标识
        String targetUniqueKey = generateUniqueKey(image);

        // 2. 查找并移除第一个匹配项
        for (int i = 0; i < favoriteList.size(); i++) {
            ImageDetail existing = favoriteList.get(i);
            String existingUniqueKey = generateUniqueKey(existing);
            // Entries are compared by the derived key, not by object identity, because each load
            // creates fresh objects. Only the first match is removed, so a duplicated favorite
            // leaves one copy behind.
            if (existingUniqueKey.equals(targetUniqueKey)) {
                favoriteList.remove(i);
                break;
            }
        }

        // 3. 保存更新后的收藏列表
        saveFavorites();

        // 4. 更新UI
        adapter.notifyItemRemoved(position);
        // Items after the removed position shift up by one, so they are rebound to refresh any
        // position they captured.
        adapter.notifyItemRangeChanged(position, favoriteList.size());
        Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();

        // 5. 空数据提示
        if (favoriteList.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 保存收藏列表到SharedPreferences
     */
    private void saveFavorites() {
        String json = gson.toJson(favoriteList);
        sp.edit().putString(KEY_FAVORITES, json).apply();
    }

    /**
     * 生成壁纸唯一标识
     * 格式：壁纸ID_分类ID
     */
    private String generateUniqueKey(ImageDetail image) {
        if (image == null) return null;
        // For example, image ID 42 in collection 7 gives the key "42_7".
        return image.getImageId() + "_" + image.getCollectionId();
    }

    // 处理返回按钮
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
