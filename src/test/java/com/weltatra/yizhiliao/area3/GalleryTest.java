/*
 * Exercises the photo page of the Me tab: each test signs in through meTab, selects tab index 2
 * and takes the GalleryFragment from among SelfNewFragment's child fragments. Uploads go through
 * the upload button, the Camera entry of the dialog and a faked camera that writes a PNG to the
 * Uri the app asked for, so the app's own upload path runs. Outcomes are judged by comparing the
 * grid's adapter count and the first tile's marks with the photos array of the server profile,
 * polled with waitFor because the upload, cover and delete replies arrive asynchronously.
 */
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
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.fragments.GalleryFragment;
import com.weltatra.yizhiliao.fragments.SelfNewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import standin.Store;

/** J19: the own photos on the Me tab: list, camera upload, cover, delete, a refused upload; uploads held for review. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends AppTest {
    @Test
    public void uploadsSetsCoverAndDeletes() throws IOException {
        MainActivity main = meTab("100004");
        View gallery = openPage(main, 2, GalleryFragment.class);
        RecyclerView grid = gallery.findViewById(R.id.gridview);
        // The server's count before any action is the baseline; the delete step brings both the
        // server and the grid back to it.
        int photos = photos("100004").size();
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == photos);

        takePicture(main, gallery);
        // Done means one more photo on both sides and the first tile's progress view hidden;
        // firstShows answers null during relayout, which Boolean.FALSE.equals treats as not yet.
        TestSupport.waitFor(() -> photos("100004").size() == photos + 1 && grid.getAdapter().getItemCount() == photos + 1
                && Boolean.FALSE.equals(firstShows(grid, R.id.media_progress)));
        // The server appends the new photo at index photos, the old size, while the grid shows it
        // at position 0, which is why the long presses target position 0.
        JsonObject added = photos("100004").get(photos).getAsJsonObject();
        assertTrue(added.get("url").getAsString().startsWith("files/images/100004/"));

        longPress(grid, 0);
        tapText(dialog(), "Set as cover");
        TestSupport.waitFor(() -> photos("100004").get(photos).getAsJsonObject().get("selected").getAsBoolean()
                && Boolean.TRUE.equals(firstShows(grid, R.id.media_tag))); // the app has taken the reply: the next action is its own
        longPress(grid, 0);
        tapText(dialog(), "Delete");
        TestSupport.waitFor(() -> photos("100004").size() == photos && grid.getAdapter().getItemCount() == photos);

        // An upload the server refuses (this session ended: signed in on another device) leaves no placeholder behind.
        synchronized (Store.get()) {
            // Issuing fresh tokens for the account, under the store's lock, is how the test ends
            // the app's session.
            Store.get().issueTokens(Store.get().account("100004"));
        }
        takePicture(main, gallery);
        // The grid coming back to the baseline shows that the pending tile was removed, and the
        // server count shows nothing was stored.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == photos);
        assertEquals(photos, photos("100004").size());
    }

    /** An account whose uploads are reviewed gets the review notice; others do not see the photo yet. */
    @Test
    public void heldForReview() throws IOException {
        MainActivity main = meTab("100005");
        View gallery = openPage(main, 2, GalleryFragment.class);
        takePicture(main, gallery);
        // ProgressDialog is an AlertDialog, so the upload's loading dialog can be the latest one;
        // it is ruled out before the notice text is read.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && photos("100005").size() == 1
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Uploaded, waiting for review",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(photos("100005").get(0).getAsJsonObject().get("review").getAsBoolean());
    }

    /** The Me tab of an account without photos shows none, also after another account's. */
    @Test
    public void noPhotosAfterAnotherAccount() {
        // The first account's grid is filled first, so any list carried over from it would show up
        // in the second account's page.
        RecyclerView before = openPage(meTab("100004"), 2, GalleryFragment.class).findViewById(R.id.gridview);
        TestSupport.waitFor(() -> before.getAdapter() != null && before.getAdapter().getItemCount() > 0);
        View gallery = openPage(meTab("100005"), 2, GalleryFragment.class);
        RecyclerView grid = gallery.findViewById(R.id.gridview);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.emptyLayout).getVisibility());
    }

    /** Opens a page of the Me tab by its tab and answers its view. */
    static View openPage(MainActivity main, int index, Class<? extends Fragment> page) {
        ((TabLayout) main.findViewById(R.id.tl_self)).getTabAt(index).select();
        // The page is searched for only after pass(100), so the selected page's fragment is in
        // place when the child fragments are read.
        pass(100);
        // Pages are children of SelfNewFragment, not of the activity's fragment manager, hence the
        // two-level search; the first page of the class is returned.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelfNewFragment) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(child)) {
                        return child.getView();
                    }
                }
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** Upload, camera; the camera writes a picture where it was asked to. */
    private static void takePicture(MainActivity main, View gallery) throws IOException {
        gallery.findViewById(R.id.btn_upload).performClick();
        tapText(dialog(), "Camera");
        ShadowActivity screen = shadowOf(main);
        Intent camera = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT names where the app expects the picture, and the test writes there itself.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(cameraFile(main, output))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data because the app reads the file it named in EXTRA_OUTPUT.
        screen.receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The file behind a content Uri the app handed out (files-path "files" of its FileProvider). */
    static File cameraFile(Context context, Uri uri) {
        // The Uri path must begin with /files/: for example /files/camera/a.jpg becomes
        // camera/a.jpg under getFilesDir().
        return new File(context.getFilesDir(), uri.getPath().substring("/files/".length()));
    }

    private static void longPress(RecyclerView grid, int position) {
        // The grid gets time to lay out first, because findViewHolderForAdapterPosition answers
        // null for a position without a bound holder, and the next call would then throw.
        pass(100);
        grid.findViewHolderForAdapterPosition(position).itemView.performLongClick();
    }

    private static JsonArray photos(String uid) {
        // The photos come from the server's profile, not from the app, so the tests can compare
        // the two.
        return profile(uid).getAsJsonArray("photos");
    }
}
