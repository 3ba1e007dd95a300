/*
 * Drives the profile editors reached from the Me tab and checks each saved value in up to three
 * places: the server profile read through profile(uid), the in-memory account from
 * MyApplication.getBroadcaster(), and the account JSON that SpUtils holds under the "account" key.
 * Each test signs an account in, opens an editor with a tap, enters a value, triggers its save
 * control and waits for the editor to finish before asserting, because the save is answered
 * asynchronously. The avatar test plays the gallery itself by answering the pick intent, then runs
 * the crop screen and hands its result back. openSelfInfo is the shared way from the main screen
 * to the edit screen.
 */
package com.weltatra.yizhiliao.area3;

import static com.weltatra.yizhiliao.TestSupport.profile;
import static com.weltatra.yizhiliao.area3.Area3Support.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.AvatarActivity;
import com.weltatra.yizhiliao.activity.EditSaveActivity;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.activity.SelfInfoActivity;
import com.weltatra.yizhiliao.activity.SetNicknameActivity;
import com.weltatra.yizhiliao.activity.SexSelectActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.model.TakePhotosManager;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.Store;

/** J18: the Me tab's edit screen and its editors, each saved on the server and in the stored account. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends AppTest {
    @Test
    public void editsIntroNicknameAndGender() {
        SelfInfoActivity info = openSelfInfo(meTab("200007"));
        // The current IM user is read only once it exists, because the intro check below needs its
        // name as a baseline.
        TestSupport.waitFor(() -> LiveKit.getCurrentUser() != null);
        // The name is kept so the intro save can be shown to leave it alone; only the nickname
        // save further down is expected to change it.
        String imName = LiveKit.getCurrentUser().getName();

        info.findViewById(R.id.self_introRow).performClick();
        // The intro row opens an EditSaveActivity, and the nickname row below opens the same
        // class.
        EditSaveActivity intro = TestSupport.next(EditSaveActivity.class);
        ((EditText) intro.findViewById(R.id.contentEdit)).setText("Football and music");
        // The intro editor is saved through the top bar's right text, while the nickname editor
        // below uses saveTv.
        intro.findViewById(R.id.top_bar_rightTv).performClick();
        // Waiting for the editor to finish ties the assertions to the save reply having arrived.
        TestSupport.waitFor(intro::isFinishing);
        assertEquals("Football and music", profile("200007").get("intro").getAsString());
        assertEquals("Football and music", MyApplication.getBroadcaster().getIntro());
        assertEquals(imName, LiveKit.getCurrentUser().getName());

        info.findViewById(R.id.self_nicknameRow).performClick();
        EditSaveActivity nickname = TestSupport.next(EditSaveActivity.class);
        // A blank name sends nothing and leaves no loading dialog up.
        ((EditText) nickname.findViewById(R.id.contentEdit)).setText("  ");
        TestSupport.click(nickname.findViewById(R.id.saveTv));
        // Only a showing ProgressDialog fails this check, so an older dialog of another type left
        // as the latest one does not.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) nickname.findViewById(R.id.contentEdit)).setText("Fajar R");
        nickname.findViewById(R.id.saveTv).performClick();
        TestSupport.waitFor(nickname::isFinishing);
        assertEquals("Fajar R", profile("200007").get("nickname").getAsString());
        assertEquals("Fajar R", MyApplication.getBroadcaster().getNickname());
        // Unlike the intro, a nickname change also reaches the IM user's name.
        assertEquals("Fajar R", LiveKit.getCurrentUser().getName());

        info.findViewById(R.id.self_genderRow).performClick();
        SexSelectActivity gender = TestSupport.next(SexSelectActivity.class);
        ListView list = gender.findViewById(R.id.listview);
        // The item at position 1 with id 1 is clicked, and the asserts below expect gender 0, so
        // the list position and the stored code differ.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        TestSupport.waitFor(gender::isFinishing);
        assertEquals(0, profile("200007").get("gender").getAsInt());
        assertEquals(0, MyApplication.getBroadcaster().getGender());

        // The stored account has all three, as the next start of the app reads it.
        Broadcaster stored = JsonUtils.fromJson(SpUtils.getString("account"), Broadcaster.class);
        assertEquals("Fajar R", stored.getNickname());
        assertEquals("Football and music", stored.getIntro());
        assertEquals(0, stored.getGender());
    }

    /** The nickname screen saves the name on the server and in the stored account, then closes. */
    @Test
    public void nicknameScreenSaves() {
        // The account is signed in without the main screen, since this editor is started directly.
        TestSupport.session("200007");
        SetNicknameActivity screen = Robolectric.buildActivity(SetNicknameActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.txt_nickname)).setText("Fajar N");
        // txt_bind is the control that saves the name on this screen.
        screen.findViewById(R.id.txt_bind).performClick();
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("Fajar N", profile("200007").get("nickname").getAsString());
        assertEquals("Fajar N", JsonUtils.fromJson(SpUtils.getString("account"), Broadcaster.class).getNickname());
    }

    /** Avatar: a gallery picture is cropped square, uploaded and committed; the editor returns its path. */
    @Test
    public void changesAvatar() throws IOException {
        SelfInfoActivity info = openSelfInfo(meTab("200006"));
        info.findViewById(R.id.self_avatarRow).performClick();
        AvatarActivity avatar = TestSupport.next(AvatarActivity.class);
        avatar.findViewById(R.id.galleryLayout).performClick();
        ShadowActivity screen = shadowOf(avatar);
        // The whole IntentForResult is kept so the answer can be delivered against the same
        // request intent.
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The gallery answers with a 300 x 200 picture; the crop step makes it square.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A real 300 x 200 PNG is written to the cache dir so that the Uri returned to the app
        // points at a decodable picture.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the pick with the file Uri makes the app start its crop screen, which the next
        // started intent must be.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(TakePhotosManager.CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen runs with the app's own intent, and its result code and intent are
        // passed back unchanged, so the test asserts nothing about the crop beyond the app
        // accepting it.
        Activity cropper = Robolectric.buildActivity(TakePhotosManager.CropActivity.class, crop.intent).setup().get();
        screen.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        TestSupport.waitFor(avatar::isFinishing);
        // The path the editor returns under "intend_data" must equal the server's portrait and lie
        // under files/images/200006/.
        String path = shadowOf(avatar).getResultIntent().getStringExtra("intend_data");
        assertEquals(path, profile("200006").get("portrait").getAsString());
        assertTrue(path.startsWith("files/images/200006/"));
        synchronized (Store.get()) {
            // The store keys its files without the leading "files/": a path of
            // files/images/200006/a.png is looked up as images/200006/a.png.
            assertTrue(Store.get().files.containsKey(path.substring("files/".length())));
        }
    }

    /**
     * Callers must already be on the Me tab, as meTab leaves them, since editImg is found on the
     * main screen.
     */
    private static SelfInfoActivity openSelfInfo(MainActivity main) {
        main.findViewById(R.id.editImg).performClick();
        return TestSupport.next(SelfInfoActivity.class);
    }
}
