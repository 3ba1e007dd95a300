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

import standin.Account;
import standin.Store;

/** J20: the own videos on the Me tab: record, thumbnail, compress, upload of video and cover, lock, cover, delete, failed uploads. */
@RunWith(RobolectricTestRunner.class)
public class VideoGalleryTest extends AppTest {
    @Test
    public void recordsUploadsLocksAndDeletes() throws IOException {
        MainActivity main = meTab("100004");
        View page = GalleryTest.openPage(main, 1, VideoGalleryFragment.class);
        RecyclerView grid = page.findViewById(R.id.gridview);
        int videos = videos().size();
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == videos);

        record(main, page, true);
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

        // A failed upload leaves no pending item, so the next may start: compression, the storage key, the server's refusal.
        record(main, page, false); // the recorder wrote no file
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == videos);

        Account me = endSession(); // signed in on another device: the storage key is refused
        record(main, page, true);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == videos);

        TestSupport.session(me.uid); // signed in again; the session ends once the video is up, so the server refuses it
        long up = uploaded();
        record(main, page, true);
        long end = System.currentTimeMillis() + 10000;
        while (!endSessionOnceUp(up)) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            sleep(20); // the server answers what the app has asked
        }
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == videos);
        assertEquals(videos, videos().size());
    }

    /** The Me tab of an account without videos shows none, also after another account's. */
    @Test
    public void noVideosAfterAnotherAccount() {
        RecyclerView before = GalleryTest.openPage(meTab("100004"), 1, VideoGalleryFragment.class).findViewById(R.id.gridview);
        TestSupport.waitFor(() -> before.getAdapter() != null && before.getAdapter().getItemCount() > 0);
        View page = GalleryTest.openPage(meTab("100005"), 1, VideoGalleryFragment.class);
        RecyclerView grid = page.findViewById(R.id.gridview);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyLayout).getVisibility());
    }

    /** Record video from the upload button; the recorder writes a one-second video (or nothing) where it was asked to. */
    private static void record(MainActivity main, View page, boolean writes) throws IOException {
        page.findViewById(R.id.btn_upload).performClick();
        tapText(dialog(), "Record video");
        ShadowActivity screen = shadowOf(main);
        Intent recorder = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.getAction());
        File video = GalleryTest.cameraFile(main, recorder.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        if (writes) {
            try (FileOutputStream out = new FileOutputStream(video)) {
                out.write(new byte[200 * 1024]);
            }
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 500000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        screen.receiveResult(recorder, Activity.RESULT_OK, null);
    }

    /**
     * Runs the app a little while the server is held, so what the app asks waits; once the server
     * has more than up videos of 100004, ends the session before the app can ask anything more.
     */
    private static boolean endSessionOnceUp(long up) {
        synchronized (Store.get()) {
            if (uploaded() > up) {
                endSession();
                return true;
            }
            pass(20);
            return false;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The videos 100004 has uploaded to the server's files. */
    private static long uploaded() {
        synchronized (Store.get()) {
            return Store.get().files.keySet().stream().filter(f -> f.endsWith("_100004.mp4")).count();
        }
    }

    /** The server ends 100004's session (new tokens, as a sign-in elsewhere gives). */
    private static Account endSession() {
        synchronized (Store.get()) {
            Account me = Store.get().account("100004");
            Store.get().issueTokens(me);
            return me;
        }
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
