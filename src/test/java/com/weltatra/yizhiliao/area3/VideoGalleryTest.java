package com.weltatra.yizhiliao.area3;

import static com.weltatra.yizhiliao.TestSupport.pass;
import static com.weltatra.yizhiliao.TestSupport.profile;
import static com.weltatra.yizhiliao.area3.Area3Support.dialog;
import static com.weltatra.yizhiliao.area3.Area3Support.firstShows;
import static com.weltatra.yizhiliao.area3.Area3Support.meTab;
import static com.weltatra.yizhiliao.area3.Area3Support.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.fragments.VideoGalleryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** J20: the own videos on the Me tab: record, thumbnail, compress, upload of video and cover, lock, cover, delete. */
@RunWith(RobolectricTestRunner.class)
public class VideoGalleryTest extends AppTest {
    @Test
    public void recordsUploadsLocksAndDeletes() throws IOException {
        MainActivity main = meTab("100004");
        View page = GalleryTest.openPage(main, 1, VideoGalleryFragment.class);
        RecyclerView grid = page.findViewById(R.id.gridview);
        int videos = videos().size();
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == videos);

        page.findViewById(R.id.btn_upload).performClick();
        tapText(dialog(), "Record video");
        ShadowActivity screen = shadowOf(main);
        Intent recorder = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.getAction());
        // The recorder writes a one-second video where it was asked to.
        File video = GalleryTest.cameraFile(main, recorder.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[200 * 1024]);
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 500000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        screen.receiveResult(recorder, Activity.RESULT_OK, null);

        TestSupport.waitFor(() -> videos().size() == videos + 1 && grid.getAdapter().getItemCount() == videos + 1
                && Boolean.FALSE.equals(firstShows(grid, R.id.media_progress)));
        JsonObject added = videos().get(videos).getAsJsonObject();
        assertTrue(added.get("url").getAsString().matches("files/media/100004/auth/\\d+_100004\\.mp4"));
        assertTrue(added.get("cover").getAsString().matches("files/media/100004/auth/\\d+\\.png"));

        action(grid, "Lock");
        TestSupport.waitFor(() -> videos().get(videos).getAsJsonObject().get("locked").getAsBoolean()
                && Boolean.TRUE.equals(firstShows(grid, R.id.media_tag)));
        action(grid, "Unlock");
        TestSupport.waitFor(() -> !videos().get(videos).getAsJsonObject().get("locked").getAsBoolean()
                && Boolean.FALSE.equals(firstShows(grid, R.id.media_tag)));
        action(grid, "Set as cover");
        TestSupport.waitFor(() -> videos().get(videos).getAsJsonObject().get("selected").getAsBoolean()
                && Boolean.TRUE.equals(firstShows(grid, R.id.media_tag))); // the app has taken the reply: the next action is its own
        action(grid, "Delete");
        TestSupport.waitFor(() -> videos().size() == videos && grid.getAdapter().getItemCount() == videos);
    }

    /** Long press on the newest video, then the sheet's item. */
    private static void action(RecyclerView grid, String item) {
        pass(100);
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        tapText(dialog(), item);
    }

    private static JsonArray videos() {
        return profile("100004").getAsJsonArray("videos");
    }
}
