/*
 * Shows one wallpaper passed in through the launching Intent and lets the user add it to or remove
 * it from favourites, save a copy to a subfolder of the public Pictures directory, or set it as
 * the device wallpaper. onCreate reads the bean, loads the picture, loads the favourites list,
 * then paints the favourite button; the buttons are wired only when the extra is present.
 * Favourites live in memory in favoriteList and the whole list is written back as JSON after each
 * toggle, with membership decided by the id and collection id rather than the URL. Download and
 * set-wallpaper each fetch the URL again through Glide and act in the target callbacks.
 */
package com.obrovel.glowmf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrovel.glowmf.model.ImageDetail;
import com.obrovel.glowmf.model.WallpaperBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends AppCompatActivity {

    // 用于接收的 Intent 常量
    public static final String EXTRA_WALLPAPER_BEAN = "extra_wallpaper_bean";

    // 用于 SharedPreferences 的常量
    private static final String PREF_NAME = "WallpaperPrefs";
    /**
     * The whole favourites list is stored under this one key as a single JSON array string;
     * loadFavorites reads it and saveFavorites overwrites it.
     */
    private static final String KEY_FAVORITES = "FavoriteImages";

    // UI 控件
    private ImageView wallpaperImageView;
    private ImageButton collectButton;

    // 数据和工具
    private WallpaperBean currentWallpaper;
    /**
     * In-memory copy of the stored favourites; loadFavorites leaves it non-null, and handleCollect
     * changes it before saveFavorites writes it back.
     */
    private List<ImageDetail> favoriteList;
    private Gson gson = new Gson();

    /**
     * Turns the bean's string ids into the ints ImageDetail needs, with a null or empty id
     * becoming 0. Parsing stops at the first NumberFormatException, so id "12" with collection id
     * "x" keeps imageId 12 and collectionId 0, giving key "12_0". A null bean yields an
     * ImageDetail from the no-argument constructor.
     */
    private ImageDetail getImageDetailFromBean(WallpaperBean bean) {
        if (bean == null) return new ImageDetail();
        String idStr = bean.getId();
        String collectionIdStr = bean.getCollectionId();
        int imageId = 0, collectionId = 0;
        try {
            if (idStr != null && !idStr.isEmpty()) {
                imageId = Integer.parseInt(idStr);
            }
            if (collectionIdStr != null && !collectionIdStr.isEmpty()) {
                collectionId = Integer.parseInt(collectionIdStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return new ImageDetail(bean.getImageUrl(), imageId, collectionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        wallpaperImageView = findViewById(R.id.iv_wallpaper_detail);
        collectButton = findViewById(R.id.btn_collect);
        ImageButton downloadButton = findViewById(R.id.btn_download);
        Button setWallpaperButton = findViewById(R.id.btn_set_wallpaper);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_WALLPAPER_BEAN)) {
            currentWallpaper = (WallpaperBean) intent.getSerializableExtra(EXTRA_WALLPAPER_BEAN);
            String imageUrl = currentWallpaper.getImageUrl();
            loadWallpaperImage(imageUrl);
            // Favourites must be loaded before updateCollectButtonState, because isFavorite
            // returns false while favoriteList is still null.
            loadFavorites();
            updateCollectButtonState();

            collectButton.setOnClickListener(v -> handleCollect());
            downloadButton.setOnClickListener(v -> handleDownload());
            setWallpaperButton.setOnClickListener(v -> handleSetWallpaper());
        } else {
            Toast.makeText(this, "未找到图片信息", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void loadFavorites() {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String json = prefs.getString(KEY_FAVORITES, null);
        if (json != null) {
            // The TypeToken keeps the ArrayList<ImageDetail> element type, so Gson builds
            // ImageDetail objects instead of generic maps.
            Type type = new TypeToken<ArrayList<ImageDetail>>() {}.getType();
            favoriteList = gson.fromJson(json, type);
        }
        // Covers both a missing key and JSON that Gson parses to null, so later code can add to
        // the list without a null check.
        if (favoriteList == null) {
            favoriteList = new ArrayList<>();
        }
    }

    private void updateCollectButtonState() {
        if (isFavorite()) {
            collectButton.setImageResource(R.drawable.ic_favorite_filled);
        } else {
            collectButton.setImageResource(R.drawable.ic_favorite_border);
        }
    }

    /**
     * Linear scan comparing keys; any saved entry with the same id and collection id counts as a
     * match whatever URL it carries.
     */
    private boolean isFavorite() {
        if (currentWallpaper == null || favoriteList == null) return false;
        ImageDetail currentImage = getImageDetailFromBean(currentWallpaper);
        String currentUniqueKey = generateUniqueKey(currentImage);
        for (ImageDetail savedImage : favoriteList) {
            if (generateUniqueKey(savedImage).equals(currentUniqueKey)) {
                return true;
            }
        }
        return false;
    }

    private void saveFavorites() {
        // Serialises the entire list each time, replacing the previous value; apply updates the
        // in-memory preferences at once and writes to disk in the background.
        String json = gson.toJson(favoriteList);
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        prefs.edit().putString(KEY_FAVORITES, json).apply();
    }

    /**
     * Favourites are matched by this key, not by URL. Image 12 in collection 3 gives "12_3".
     */
    private String generateUniqueKey(ImageDetail image) {
        return image.getImageId() + "_" + image.getCollectionId();
    }

    /**
     * Toggles membership: removes the first entry whose key matches or appends a new one, then
     * saves and recomputes the icon from the list. If the list held two entries with the same key,
     * one tap removes only the first and isFavorite still reports true.
     */
    private void handleCollect() {
        if (currentWallpaper == null) return;
        ImageDetail imageDetail = getImageDetailFromBean(currentWallpaper);
        String currentUniqueKey = generateUniqueKey(imageDetail);
        if (isFavorite()) {
            int indexToRemove = -1;
            for (int i = 0; i < favoriteList.size(); i++) {
                if (generateUniqueKey(favoriteList.get(i)).equals(currentUniqueKey)) {
                    indexToRemove = i;
                    break;
                }
            }
            if (indexToRemove != -1) {
                favoriteList.remove(indexToRemove);
            }
            Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
        } else {
            // The stored entry is the ImageDetail derived from the bean, so it carries the URL
            // along with the parsed ids.
            favoriteList.add(imageDetail);
            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
        }
        saveFavorites();
        updateCollectButtonState();
    }

    // =======================================================
    // PRIVATE HELPER METHODS
    // =======================================================

    /**
     * 将图片下载并保存到系统公共图库中
     */
    private void handleDownload() {
        if (currentWallpaper == null) return;

        Toast.makeText(this, "开始下载...", Toast.LENGTH_SHORT).show();

        // asFile asks Glide for the file it holds in its disk cache for this URL, which is then
        // copied without being decoded into a bitmap.
        Glide.with(this)
                .asFile()
                .load(currentWallpaper.getImageUrl())
                .into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        // The title becomes part of the saved file name; the copy runs inside this
                        // callback before the result toast is posted.
                        boolean success = saveFileToPublicDirectory(resource, currentWallpaper.getTitle());
                        runOnUiThread(() -> {
                            if (success) {
                                Toast.makeText(DetailActivity.this, "下载成功，请在图库查看!", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(DetailActivity.this, "下载失败，请检查存储权限", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        runOnUiThread(() -> Toast.makeText(DetailActivity.this, "下载失败：图片加载错误", Toast.LENGTH_SHORT).show());
                    }

                    // Nothing to release here because the File is only read inside
                    // onResourceReady.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) { /* No-op */ }
                });
    }

    /**
     * 核心辅助方法：将一个文件保存到公共图片目录
     */
    private boolean saveFileToPublicDirectory(File sourceFile, String title) {
        // Copies land in Pictures/GlowMF_Wallpapers on shared storage, the folder
        // MyDownloadsActivity later queries.
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File wallpaperDir = new File(downloadsDir, "GlowMF_Wallpapers"); // 创建一个子目录

        if (!wallpaperDir.exists()) {
            // If the folder cannot be made, opening the output stream below throws IOException and
            // the method returns false.
            wallpaperDir.mkdirs();
        }

        // Every character other than ASCII letters, digits, dot and hyphen becomes an underscore,
        // so "Blue Sky!" turns into "Blue_Sky_" and non-Latin titles become all underscores.
        String safeTitle = title.replaceAll("[^a-zA-Z0-9.-]", "_");
        // The millisecond prefix keeps repeated downloads of the same title from overwriting each
        // other; the name always ends in .jpg whatever the source format.
        String fileName = System.currentTimeMillis() + "_" + safeTitle + ".jpg";
        File destinationFile = new File(wallpaperDir, fileName);

        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destinationFile)) {
            // Copies in 4096-byte chunks; read returns -1 at end of file, and only the count
            // actually read is written, so the last short chunk is not padded.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            // 通知系统媒体库扫描新文件（对于 Android 10 之前的版本）
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(destinationFile));
                sendBroadcast(mediaScanIntent);
            }
            // Success means the bytes were copied; the scan broadcast is not waited on.
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 使用 Glide 加载壁纸图片。
     */
    private void loadWallpaperImage(String imageUrl) {
        // Shows the placeholder while loading and the error drawable if the request fails;
        // Glide.with(this) ties the request to this activity's lifecycle.
        Glide.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_error)
                .into(wallpaperImageView);
    }

    /**
     * Decodes the URL to a Bitmap through Glide and passes it to WallpaperManager; an IOException
     * from setBitmap is shown with its message.
     */
    private void handleSetWallpaper() {
        Toast.makeText(this, "正在尝试设置壁纸...", Toast.LENGTH_SHORT).show();

        Glide.with(this)
                .asBitmap()
                .load(currentWallpaper.getImageUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                            wallpaperManager.setBitmap(resource);
                            Toast.makeText(DetailActivity.this, "壁纸设置成功!", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Toast.makeText(DetailActivity.this, "设置壁纸失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Toast.makeText(DetailActivity.this, "图片加载失败，无法设置壁纸", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) { }
                });
    }
}
