/*
 * Shows every image of one collection, fetched over HTTP by its id, in a swipeable pager with
 * overlay controls to download the current image, set it as the wallpaper, or toggle it as a
 * favorite. onCreate reads the id and enqueues an OkHttp request. Its callback parses the JSON
 * with Gson off the main thread and posts all view work through mainHandler. updateUI then
 * installs the adapter and fills currentImages, which every button handler indexes by the pager's
 * current item. Favorites live in memory and are persisted as JSON in SharedPreferences. Bitmap
 * loads run on a cached thread pool, and tapping the pager's container toggles the overlay and
 * immersive mode.
 */
package com.obrovel.glowmf;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrovel.glowmf.adapter.ImagePagerAdapter;
import com.obrovel.glowmf.model.CollectionDetailResponse;
import com.obrovel.glowmf.model.ImageDetail;
import com.obrovel.glowmf.utils.Constants;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CollectionDetailActivity extends AppCompatActivity {
    /**
     * The intent carries the collection id as an int under this key; when it is absent, the -1
     * default makes onCreate close the screen.
     */
    public static final String EXTRA_COLLECTION_ID = "COLLECTION_ID";
    /**
     * The favorites list is stored under this key in the preference file named below, as a Gson
     * JSON array of ImageDetail.
     */
    private static final String KEY_FAVORITES = "FavoriteImages";
    private static final String PREF_NAME = "WallpaperPrefs";
    private static final String TAG = "CollectionDetailAct";
    private ImagePagerAdapter adapter;
    private AppBarLayout appBarLayout;
    private LinearLayout bottomControls;
    private ImageButton btnDownload;
    private ImageButton btnFavorite;
    private Button btnSetWallpaper;
    /**
     * Set only by updateUI after a successful fetch and null until then, so every handler checks
     * it before indexing with the pager position.
     */
    private List<ImageDetail> currentImages;
    /**
     * Filled by loadFavorites in onCreate and never null afterwards; it is changed in place and
     * written back whole by saveFavorites.
     */
    private List<ImageDetail> favoriteList;
    private TextView pageIndicator;
    private ProgressBar progressBar;
    private SharedPreferences sharedPreferences;
    private Toolbar toolbar;
    private ViewPager2 viewPager2;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Carries results from OkHttp and executor threads back to the main thread, since views and
     * Toasts are touched only there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs the blocking Glide loads; a cached pool starts another thread when all are busy, so
     * quick repeated taps can run several loads at once.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new PageSelectionCallback();

    private class PageSelectionCallback extends ViewPager2.OnPageChangeCallback {
        PageSelectionCallback() {
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (CollectionDetailActivity.this.adapter != null) {
                // For example, position 0 of 12 images shows "1 / 12".
                String indicatorText = (position + 1) + " / " + CollectionDetailActivity.this.adapter.getItemCount();
                CollectionDetailActivity.this.pageIndicator.setText(indicatorText);
                // Each page may differ in favorite state, so the heart tint is refreshed on every
                // page change.
                CollectionDetailActivity.this.updateFavoriteButtonState(position);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout stable + layout fullscreen
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The flags set above let content draw behind the status bar while keeping insets stable,
        // so later switching of the fullscreen flag does not reflow the layout.
        setContentView(R.layout.activity_collection_detail);
        this.viewPager2 = (ViewPager2) findViewById(R.id.view_pager_images);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar_detail);
        this.appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        this.bottomControls = (LinearLayout) findViewById(R.id.bottom_controls);
        this.pageIndicator = (TextView) findViewById(R.id.tv_page_indicator);
        this.btnFavorite = (ImageButton) findViewById(R.id.btn_collect);
        this.btnDownload = (ImageButton) findViewById(R.id.btn_download);
        this.btnSetWallpaper = (Button) findViewById(R.id.btn_set_wallpaper);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Placeholder title until updateUI sets the real one.
            getSupportActionBar().setTitle("加载中...");
        }
        // Mode 0 is MODE_PRIVATE. Favorites must be loaded before any page is shown, because
        // updateFavoriteButtonState reads favoriteList.
        this.sharedPreferences = getSharedPreferences(PREF_NAME, 0);
        loadFavorites();
        // The toggle listener goes on the pager's container; if the pager has no parent, no
        // tap-to-toggle is installed.
        ViewGroup parent = (ViewGroup) this.viewPager2.getParent();
        if (parent != null) {
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    CollectionDetailActivity.this.toggleSystemUI();
                }
            });
        }
        this.viewPager2.registerOnPageChangeCallback(this.pageChangeCallback);
        this.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CollectionDetailActivity.this.handleDownloadClick();
            }
        });
        this.btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CollectionDetailActivity.this.handleFavoriteClick();
            }
        });
        this.btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CollectionDetailActivity.this.handleSetWallpaperClick();
            }
        });
        int collectionId = getIntent().getIntExtra(EXTRA_COLLECTION_ID, -1);
        // -1 is the default used above, meaning no id was passed, so no request is made.
        if (collectionId != -1) {
            fetchCollectionDetails(collectionId);
        } else {
            Toast.makeText(this, "无效的图集 ID", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the page callback so no page events reach this activity after it is destroyed.
        this.viewPager2.unregisterOnPageChangeCallback(this.pageChangeCallback);
        // shutdown refuses new tasks but lets a load already running finish.
        this.executorService.shutdown();
    }

    private void handleDownloadClick() {
        int position = this.viewPager2.getCurrentItem();
        List<ImageDetail> list = this.currentImages;
        // Nothing is loaded yet, or the index is out of range, so the tap is ignored.
        if (list == null || position >= list.size()) {
            return;
        }
        // The URL is captured now, so swiping during the download does not change which image is
        // saved.
        final String imageUrl = this.currentImages.get(position).getImageUrl();
        Toast.makeText(this, "开始下载...", Toast.LENGTH_SHORT).show();
        this.executorService.execute(new Runnable() {
            @Override
            public final void run() {
                CollectionDetailActivity.this.downloadAndSave(imageUrl);
            }
        });
    }

    private void downloadAndSave(String imageUrl) {
        try {
            // Glide's future get blocks until the bitmap is decoded, which is why this runs on the
            // executor. Integer.MIN_VALUE for both sizes is Glide's original-size marker, so the
            // full-resolution image is loaded.
            final Bitmap bitmap = Glide.with(this).asBitmap().load(imageUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            // saveImageToGallery posts its own success and failure toasts; load errors are handled
            // by the catch below.
            saveImageToGallery(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            // Toasts must be shown on the main thread, so the error is handed over through the
            // handler.
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    CollectionDetailActivity.this.showDownloadError(e);
                }
            });
        }
    }

    private void showDownloadError(Exception e) {
        Toast.makeText(this, "下载失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Toggles the current image in favorites by removing the entry with the same key or appending
     * it, then persists the list and repaints the button.
     */
    private void handleFavoriteClick() {
        int position = this.viewPager2.getCurrentItem();
        List<ImageDetail> list = this.currentImages;
        if (list == null || position >= list.size()) {
            return;
        }
        ImageDetail currentImage = this.currentImages.get(position);
        String uniqueKey = generateUniqueKey(currentImage);
        if (isFavorite(currentImage)) {
            // The scan stops at the first entry with a matching key. Since an image is appended
            // only when no key matches, the list holds at most one entry per key.
            int i = 0;
            while (true) {
                if (i < this.favoriteList.size()) {
                    if (!generateUniqueKey(this.favoriteList.get(i)).equals(uniqueKey)) {
                        i++;
                    } else {
                        this.favoriteList.remove(i);
                        break;
                    }
                } else {
                    break;
                }
            }
            Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
        } else {
            this.favoriteList.add(currentImage);
            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
        }
        // Saving after every toggle keeps the stored list in step with the in-memory one.
        saveFavorites();
        updateFavoriteButtonState(position);
    }

    private void handleSetWallpaperClick() {
        int position = this.viewPager2.getCurrentItem();
        List<ImageDetail> list = this.currentImages;
        if (list == null || position >= list.size()) {
            return;
        }
        // Captured before the background task starts, for the same reason as in
        // handleDownloadClick.
        final String imageUrl = this.currentImages.get(position).getImageUrl();
        Toast.makeText(this, "正在设置壁纸...", Toast.LENGTH_SHORT).show();
        this.executorService.execute(new Runnable() {
            @Override
            public final void run() {
                CollectionDetailActivity.this.applyWallpaper(imageUrl);
            }
        });
    }

    private void applyWallpaper(String imageUrl) {
        try {
            // This is the same blocking full-size load as in downloadAndSave. setBitmap replaces
            // the system wallpaper, and any failure of the load or the set lands in the catch
            // below.
            final Bitmap bitmap = Glide.with(this).asBitmap().load(imageUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());
            manager.setBitmap(bitmap);
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    CollectionDetailActivity.this.showWallpaperSuccess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    CollectionDetailActivity.this.showWallpaperError(e);
                }
            });
        }
    }

    private void showWallpaperSuccess() {
        Toast.makeText(this, "壁纸设置成功！", Toast.LENGTH_SHORT).show();
    }

    private void showWallpaperError(Exception e) {
        Toast.makeText(this, "设置失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    private void loadFavorites() {
        // This is null when nothing was ever saved; Gson returns null for a null string, which is
        // handled below.
        String json = this.sharedPreferences.getString(KEY_FAVORITES, null);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ImageDetail objects rather than maps.
        Type type = new TypeToken<ArrayList<ImageDetail>>() {
        }.getType();
        this.favoriteList = this.gson.fromJson(json, type);
        if (this.favoriteList == null) {
            this.favoriteList = new ArrayList<>();
        }
    }

    private void saveFavorites() {
        String json = this.gson.toJson(this.favoriteList);
        // apply writes in the background, so the in-memory list stays the source of truth for this
        // screen.
        this.sharedPreferences.edit().putString(KEY_FAVORITES, json).apply();
    }

    private boolean isFavorite(ImageDetail image) {
        List<ImageDetail> list = this.favoriteList;
        if (list == null || image == null) {
            return false;
        }
        String targetKey = generateUniqueKey(image);
        // generateUniqueKey returns null only for a null image, which is already excluded above.
        if (targetKey == null) {
            return false;
        }
        for (ImageDetail favoriteItem : list) {
            String favoriteItemKey = generateUniqueKey(favoriteItem);
            if (favoriteItemKey.equals(targetKey)) {
                return true;
            }
        }
        return false;
    }

    private void updateFavoriteButtonState(int position) {
        List<ImageDetail> list = this.currentImages;
        // Guards the calls made before data arrives and any index past the list.
        if (list == null || position >= list.size()) {
            return;
        }
        ImageDetail currentImage = this.currentImages.get(position);
        if (isFavorite(currentImage)) {
            // Both states use the same drawable and differ only in tint: pink for a favorite,
            // white otherwise.
            this.btnFavorite.setImageResource(R.drawable.ic_favorite_border);
            this.btnFavorite.setColorFilter(Color.parseColor("#FF4081"));
            return;
        }
        this.btnFavorite.setImageResource(R.drawable.ic_favorite_border);
        this.btnFavorite.setColorFilter(Color.WHITE);
    }

    private void saveImageToGallery(final Bitmap bitmap) {
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        // The millisecond timestamp gives each save a distinct name.
        String fileName = "GlowMF_" + System.currentTimeMillis() + ".jpg";
        // These literal keys are the MediaStore column names for the display name, MIME type and
        // relative path.
        values.put("_display_name", fileName);
        values.put("mime_type", "image/jpeg");
        // The relative_path column exists only from API 29, so older releases insert the row
        // without a folder.
        if (Build.VERSION.SDK_INT >= 29) {
            values.put("relative_path", Environment.DIRECTORY_PICTURES + "/GlowMF_Wallpapers");
        }
        // insert returns null when no row could be created; in that case nothing is written and no
        // message is shown.
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (imageUri != null) {
            try {
                OutputStream outputStream = resolver.openOutputStream(imageUri);
                try {
                    if (outputStream != null) {
                        // Quality 100 is the highest JPEG setting. The success toast is posted
                        // once compress returns, whatever its result.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        this.mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                CollectionDetailActivity.this.showSaveSuccess();
                            }
                        });
                    }
                } catch (Throwable th) {
                    // On any failure, the stream is closed and any close error is attached as
                    // suppressed before rethrowing to the outer catch, the same as
                    // try-with-resources.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                // Failures from opening, writing or closing the stream all end here and show the
                // failure toast.
                e.printStackTrace();
                this.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        CollectionDetailActivity.this.showSaveFailure();
                    }
                });
            }
        }
    }

    private void showSaveSuccess() {
        Toast.makeText(this, "图片已保存到相册", Toast.LENGTH_SHORT).show();
    }

    private void showSaveFailure() {
        Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
    }

    private void fetchCollectionDetails(int collectionId) {
        this.progressBar.setVisibility(View.VISIBLE);
        // %d receives the id; for example, 42 yields a URL ending in
        // "/collection/detail?collection_id=42".
        final String url = String.format(Constants.apiBaseUrl() + "/collection/detail?collection_id=%d", collectionId);
        Request request = new Request.Builder().url(url).build();
        // enqueue runs the call on OkHttp's threads, so the callback methods run off the main
        // thread and post their UI work.
        this.client.newCall(request).enqueue(new CollectionDetailCallback(collectionId));
    }

    /**
     * Handles the collection fetch result. Every outcome except success shows a toast and closes
     * the screen. The id is kept only to build the title.
     */
    private class CollectionDetailCallback implements Callback {
        final int collectionId;

        CollectionDetailCallback(int collectionId) {
            this.collectionId = collectionId;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            // Network errors such as no connection or a timeout end the screen after a toast.
            CollectionDetailActivity.this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    CollectionDetailCallback.this.showLoadFailure();
                }
            });
        }

        private void showLoadFailure() {
            CollectionDetailActivity.this.progressBar.setVisibility(View.GONE);
            Toast.makeText(CollectionDetailActivity.this, "加载图集详情失败", Toast.LENGTH_SHORT).show();
            CollectionDetailActivity.this.finish();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful() && response.body() != null) {
                try {
                    // string() reads the whole body into memory and closes it.
                    String jsonString = response.body().string();
                    CollectionDetailResponse detailResponse = CollectionDetailActivity.this.gson.fromJson(jsonString, CollectionDetailResponse.class);
                    // A body that parses to null makes this call throw, and that case is reported
                    // as a parse error by the catch.
                    final List<ImageDetail> imageList = detailResponse.getData();
                    final String title = "图集ID: " + this.collectionId;
                    // Missing or empty data counts as an empty collection and closes the screen.
                    if (imageList != null && !imageList.isEmpty()) {
                        CollectionDetailActivity.this.mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                CollectionDetailCallback.this.showImages(imageList, title);
                            }
                        });
                        return;
                    }
                    CollectionDetailActivity.this.mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            CollectionDetailCallback.this.showEmptyCollection();
                        }
                    });
                    return;
                } catch (Exception e) {
                    Log.e(CollectionDetailActivity.TAG, "JSON解析失败: " + e.getMessage());
                    CollectionDetailActivity.this.mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            CollectionDetailCallback.this.showParseError();
                        }
                    });
                    return;
                }
            }
            // Reached for a non-2xx status or a missing body; only the status code is read after
            // closing.
            response.close();
            CollectionDetailActivity.this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    CollectionDetailCallback.this.showResponseError(response);
                }
            });
        }

        private void showResponseError(Response response) {
            CollectionDetailActivity.this.progressBar.setVisibility(View.GONE);
            Toast.makeText(CollectionDetailActivity.this, "服务器响应失败: " + response.code(), Toast.LENGTH_SHORT).show();
            CollectionDetailActivity.this.finish();
        }

        private void showImages(List<ImageDetail> imageList, String title) {
            // Runs on the main thread, since it is posted through mainHandler.
            CollectionDetailActivity.this.updateUI(imageList, title);
        }

        private void showEmptyCollection() {
            CollectionDetailActivity.this.progressBar.setVisibility(View.GONE);
            Toast.makeText(CollectionDetailActivity.this, "该图集无有效图片", Toast.LENGTH_LONG).show();
            CollectionDetailActivity.this.finish();
        }

        private void showParseError() {
            CollectionDetailActivity.this.progressBar.setVisibility(View.GONE);
            Toast.makeText(CollectionDetailActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
            CollectionDetailActivity.this.finish();
        }
    }

    private String generateUniqueKey(ImageDetail image) {
        if (image == null) {
            return null;
        }
        // For example, image 7 in collection 3 gives "7_3", so the same image id in two
        // collections counts as two favorites.
        return image.getImageId() + "_" + image.getCollectionId();
    }

    private void updateUI(List<ImageDetail> images, String collectionTitle) {
        this.progressBar.setVisibility(View.GONE);
        // From here on, the download, favorite and wallpaper handlers can act.
        this.currentImages = images;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(collectionTitle);
        }
        // A new adapter replaces any earlier one.
        this.adapter = new ImagePagerAdapter(this, images);
        this.viewPager2.setAdapter(this.adapter);
        String initialText = "1 / " + images.size();
        this.pageIndicator.setText(initialText);
        // The first page's heart state is set directly so it matches image 0 as soon as the pager
        // appears.
        updateFavoriteButtonState(0);
        // Makes sure the overlay is visible when the images first appear.
        showSystemUI();
    }

    private void toggleSystemUI() {
        // The app bar's visibility is the single flag for the overlay state.
        if (this.appBarLayout.getVisibility() == View.VISIBLE) {
            // The app bar turns GONE only when its 200 ms fade ends, so a second tap during the
            // fade still sees VISIBLE and hides again.
            hideSystemUI();
        } else {
            showSystemUI();
        }
    }

    private void hideSystemUI() {
        // Each view fades for 200 ms and is then set GONE in its end action, so hidden controls
        // stop taking touches and toggleSystemUI reads the new state.
        this.appBarLayout.animate().alpha(0.0f).setDuration(200L).withEndAction(new Runnable() {
            @Override
            public final void run() {
                CollectionDetailActivity.this.hideAppBar();
            }
        });
        this.bottomControls.animate().alpha(0.0f).setDuration(200L).withEndAction(new Runnable() {
            @Override
            public final void run() {
                CollectionDetailActivity.this.hideBottomControls();
            }
        });
        this.pageIndicator.animate().alpha(0.0f).setDuration(200L).withEndAction(new Runnable() {
            @Override
            public final void run() {
                CollectionDetailActivity.this.hidePageIndicator();
            }
        });
        // Immersive sticky fullscreen with stable layout
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void hideAppBar() {
        this.appBarLayout.setVisibility(View.GONE);
    }

    private void hideBottomControls() {
        this.bottomControls.setVisibility(View.GONE);
    }

    private void hidePageIndicator() {
        this.pageIndicator.setVisibility(View.GONE);
    }

    private void showSystemUI() {
        // Views are made visible before fading in; after a hide their alpha is 0, so they fade up
        // from transparent, and otherwise the animation has nothing to change.
        this.appBarLayout.setVisibility(View.VISIBLE);
        this.appBarLayout.animate().alpha(1.0f).setDuration(200L);
        this.bottomControls.setVisibility(View.VISIBLE);
        this.bottomControls.animate().alpha(1.0f).setDuration(200L);
        this.pageIndicator.setVisibility(View.VISIBLE);
        this.pageIndicator.animate().alpha(1.0f).setDuration(200L);
        // Clears FULLSCREEN and IMMERSIVE_STICKY so the status bar returns, keeping the same
        // layout flags set in onCreate.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
