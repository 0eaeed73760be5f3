/*
 * Exercises MyDownloadsActivity against real files written under the public Pictures directory:
 * only the app's download folder may be listed, and a delete goes through an IntentSender request
 * whose outcome the test delivers by hand. The test either reports RESULT_CANCELED straight away,
 * or sends the recorded request itself, waits for the file to go, and then reports RESULT_OK.
 * Host.start runs before each test so the MediaStore provider is registered.
 */
package com.obrovel.glowmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadsActivityTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /**
     * mkdirs is harmless when the folder exists; the three bytes make a non-empty file, and an
     * existing file of that name is overwritten.
     */
    private static File picture(String folder, String name) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), new byte[]{1, 2, 3}).toFile();
    }

    /** J10: lists Pictures/GlowMF_Wallpapers only; delete asks the user: cancel keeps, OK deletes. */
    @Test
    public void listsDownloadFolderAndDeletesOnConfirmation() throws IOException {
        File download = picture("GlowMF_Wallpapers", "1700000000000_Sky.jpg");
        // A picture in a sibling Pictures folder proves the list filters by folder; the count
        // awaited below is one, not two.
        File other = picture("Screenshots", "shot.jpg");
        MyDownloadsActivity activity = Robolectric.buildActivity(MyDownloadsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_downloads);
        // The list fills after setup, so the count is polled while the main looper runs.
        Host.await(() -> list.getAdapter().getItemCount() == 1);
        View item = Host.item(list, 0);
        assertEquals(download.getName(), ((TextView) item.findViewById(R.id.tv_file_name)).getText().toString());

        item.findViewById(R.id.btn_delete_download).performClick();
        // The click is expected to have called startIntentSenderForResult; the recorded request's
        // requestCode is what onActivityResult must get back to match it.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("删除操作已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(download.exists());

        item.findViewById(R.id.btn_delete_download).performClick();
        request = shadowOf(activity).getLastIntentSenderRequest();
        // Sending the request is what removes the file here; the result is reported only after the
        // file is gone, as the system would do.
        request.send();
        Host.await(() -> !download.exists());
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        assertEquals("文件已删除", ShadowToast.getTextOfLatestToast());
        // The list reloads asynchronously after the OK result, so the empty state is awaited
        // rather than asserted at once.
        Host.await(() -> list.getAdapter().getItemCount() == 0);
        TextView empty = activity.findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无下载图片", empty.getText().toString());
        assertTrue(other.exists());
        assertFalse(download.exists());
    }
}
