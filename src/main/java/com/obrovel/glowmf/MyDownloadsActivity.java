/*
 * Lists images saved under Pictures/GlowMF_Wallpapers by querying MediaStore on a background
 * thread, shows them in a two-column staggered grid, and deletes one when the adapter reports a
 * delete tap. The downloadedFiles list is shared with DownloadsAdapter and is only cleared and
 * refilled on the UI thread before notifyDataSetChanged. Deletion takes two routes: from Android
 * 11 a system confirmation dialog built by createDeleteRequest, whose answer returns through
 * deleteLauncher; before that, direct file deletion plus removal of the MediaStore row. Each
 * successful route reloads the whole list from MediaStore.
 */
package com.obrovel.glowmf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obrovel.glowmf.adapter.DownloadsAdapter;
import com.obrovel.glowmf.model.DownloadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyDownloadsActivity extends AppCompatActivity implements DownloadsAdapter.OnDownloadFileActionListener {
    private RecyclerView recyclerView;
    private TextView tvEmpty;
    private DownloadsAdapter adapter;
    private ActivityResultLauncher<IntentSenderRequest> deleteLauncher;

    /**
     * Final so the same instance handed to DownloadsAdapter is the one that each reload clears and
     * refills.
     */
    private final List<DownloadFile> downloadedFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_downloads);

        // --- 初始化 Toolbar ---
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("下载管理"); // 设置标题
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // 初始化控件
        recyclerView = findViewById(R.id.rv_downloads);
        tvEmpty = findViewById(R.id.tv_empty);

        // 设置 RecyclerView
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The activity itself is passed as the listener, so the adapter's delete taps arrive in
        // onDeleteClicked.
        adapter = new DownloadsAdapter(this, downloadedFiles, this);
        recyclerView.setAdapter(adapter);

        // 【关键】初始化删除请求的启动器
        registerDeleteLauncher();

        // Loading after the adapter is attached lets the first result be posted straight to it.
        loadDownloadedFiles();
    }

    /**
     * 注册删除请求的回调。当用户从弹窗中确认删除或取消时，此方法会被调用。
     */
    private void registerDeleteLauncher() {
        // registerForActivityResult has to run before the activity is started, which is why this
        // happens in onCreate rather than inside deleteFile.
        deleteLauncher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                result -> {
                    // RESULT_OK means the user approved the system dialog and the system removed
                    // the file; any other code, including backing out, counts as cancelled.
                    if (result.getResultCode() == RESULT_OK) {
                        Toast.makeText(this, "文件已删除", Toast.LENGTH_SHORT).show();
                        loadDownloadedFiles(); // 删除成功，刷新列表
                    } else {
                        Toast.makeText(this, "删除操作已取消", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 加载已下载文件列表。
     */
    private void loadDownloadedFiles() {
        // The MediaStore query runs off the main thread and only the list swap and view changes
        // are posted back. Each call starts a new thread, so overlapping reloads can finish in any
        // order and the last one posted wins.
        new Thread(() -> {
            List<DownloadFile> files = fetchImagesFromStorage(this);
            runOnUiThread(() -> {
                downloadedFiles.clear();
                downloadedFiles.addAll(files);
                adapter.notifyDataSetChanged();
                updateUIState();
            });
        }).start();
    }

    /**
     * 更新空状态视图的显示/隐藏。
     */
    private void updateUIState() {
        if (downloadedFiles.isEmpty()) {
            tvEmpty.setText("暂无下载图片");
            tvEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 查询媒体库中的图片。
     */
    private List<DownloadFile> fetchImagesFromStorage(Context context) {
        List<DownloadFile> imageList = new ArrayList<>();
        // Matched against the DATA column, which holds the absolute path of each image.
        String folder = Environment.DIRECTORY_PICTURES + File.separator + "GlowMF_Wallpapers";
        String selection = MediaStore.Images.Media.DATA + " LIKE ?";
        // The surrounding % signs let LIKE match the folder anywhere in the path, such as
        // /storage/emulated/0/Pictures/GlowMF_Wallpapers/a.jpg, and also any longer folder name
        // that contains this one.
        String[] selectionArgs = new String[]{"%" + folder + "%"};
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA
        };
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // try-with-resources closes the cursor; query can return null, which is checked before
        // reading columns.
        try (Cursor cursor = context.getContentResolver().query(externalContentUri, projection, selection, selectionArgs, null)) {
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    String name = cursor.getString(nameColumn);
                    String path = cursor.getString(pathColumn);
                    // The content URI built from the row id is what both delete routes later act
                    // on.
                    Uri contentUri = Uri.withAppendedPath(externalContentUri, String.valueOf(id));
                    imageList.add(new DownloadFile(name, path, contentUri));
                }
            }
        } catch (Exception e) {
            // On any query failure the method returns whatever rows were collected so far,
            // possibly none, which shows the empty state.
            e.printStackTrace();
        }
        return imageList;
    }

    // --- 实现 Adapter 的删除监听 ---
    @Override
    public void onDeleteClicked(DownloadFile downloadFile, int position) {
        deleteFile(downloadFile, position);
    }

    /**
     * 【关键】删除文件。此方法支持 Android 11 (API 30) 及以上版本。
     */
    private void deleteFile(DownloadFile fileToDelete, int position) {
        // 对于 Android 11 (API 30) 及以上，所有删除操作都应使用 MediaStore.createDeleteRequest
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                List<Uri> urisToDelete = new ArrayList<>();
                urisToDelete.add(fileToDelete.getContentUri());

                // createDeleteRequest only builds a PendingIntent; nothing is removed until the
                // user confirms in the dialog that deleteLauncher starts.
                PendingIntent pendingIntent = MediaStore.createDeleteRequest(getContentResolver(), urisToDelete);
                IntentSender intentSender = pendingIntent.getIntentSender();
                IntentSenderRequest deleteRequest = new IntentSenderRequest.Builder(intentSender).build();

                deleteLauncher.launch(deleteRequest);

            } catch (Exception e) {
                Toast.makeText(this, "删除请求失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        // 对于 Android 10 (API 29) 及以下，可以直接删除
        else {
            try {
                File file = new File(fileToDelete.getFilePath());
                // The && short-circuits, so deletion is tried only when the file exists; a missing
                // file counts as a failure and its MediaStore row is left in place.
                if (file.exists() && file.delete()) {
                    // 删除成功后，必须通知 MediaScanner 更新，否则图片可能仍会显示
                    // 但更简单的方法是直接删除 MediaStore 中的记录
                    getContentResolver().delete(fileToDelete.getContentUri(), null, null);
                    Toast.makeText(this, "文件已删除", Toast.LENGTH_SHORT).show();
                    loadDownloadedFiles();
                } else {
                    Toast.makeText(this, "文件删除失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(this, "删除失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 处理 Toolbar 返回按钮
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate; finishing returns to the previous
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
