/*
 * Robolectric tests of the video authentication form that follows uploading a cover and a video.
 * open() puts both files into the server's store under the signed-in uid and starts the screen
 * with their paths as extras. fill() enters phone and guild and presses finish. One test checks
 * the saved phone, the video path and the auth flag on the server; the other checks the phone
 * rules: the 08 prefix and the 12-digit cap.
 */
package com.weltatra.yizhiliao.area3;

import static com.weltatra.yizhiliao.TestSupport.profile;
import static com.weltatra.yizhiliao.TestSupport.secret;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.chat.haya.R;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.VideoAuthenPhoneActy;
import com.weltatra.yizhiliao.utils.SpUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** J22: video authentication: phone and guild checked, then the uploaded cover and video sent. */
@RunWith(RobolectricTestRunner.class)
public class VideoAuthTest extends AppTest {
    @Test
    public void appliesWithPhoneGuildAndVideo() {
        TestSupport.session("200007");
        VideoAuthenPhoneActy screen = open();
        fill(screen, "0812345678", "Star guild");
        // A valid form closes the screen once the server accepts it, then a "Saved" toast shows.
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("0812345678", secret("200007").get("authPhone").getAsString());
        // The server stores the path with a "files/" prefix, while the intent carried the bare
        // "media/..." path.
        assertEquals("files/media/200007/auth/1.mp4", secret("200007").getAsJsonObject("authVideo").get("video").getAsString());
        assertEquals(1, profile("200007").get("auth").getAsInt());
    }

    /** In languages 0 and 1 the phone starts with 08 and has at most 12 digits. */
    @Test
    public void phoneRule() {
        TestSupport.session("200006");
        VideoAuthenPhoneActy screen = open();
        // A number starting with 07 is refused at once with a toast, before any request.
        fill(screen, "0712345678", "Star guild");
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());
        EditText phone = screen.findViewById(R.id.editText);
        // Sixteen digits are typed, but the field keeps only the first 12: "081234567890".
        phone.setText("0812345678901234");
        assertEquals("081234567890", phone.getText().toString());
        assertFalse(screen.isFinishing());
        // Nothing was saved on the server, because neither attempt passed the checks.
        assertFalse(secret("200006").has("authPhone"));
    }

    /** The screen as its sender opens it: the cover and the video already uploaded. */
    private static VideoAuthenPhoneActy open() {
        // The uid comes from the session stored by TestSupport.session, so the files belong to the
        // account that is signed in.
        String uid = SpUtils2.getInstance().getUid();
        synchronized (Store.get()) {
            // Both files are put into the server's file store, so the paths passed as extras exist
            // there when the form is sent.
            Store.get().files.put("media/" + uid + "/auth/1.png", new byte[16]);
            Store.get().files.put("media/" + uid + "/auth/1.mp4", new byte[16]);
        }
        return Robolectric.buildActivity(VideoAuthenPhoneActy.class, new Intent(RuntimeEnvironment.getApplication(), VideoAuthenPhoneActy.class)
                .putExtra("corver_path", "media/" + uid + "/auth/1.png").putExtra("video_path", "media/" + uid + "/auth/1.mp4")).setup().get();
    }

    /**
     * Types phone and guild into the form and presses finish; callers then check the toast or the
     * screen closing.
     */
    private static void fill(VideoAuthenPhoneActy screen, String phone, String guild) {
        ((EditText) screen.findViewById(R.id.editText)).setText(phone);
        ((EditText) screen.findViewById(R.id.gonghuieditText)).setText(guild);
        screen.findViewById(R.id.finishLayout).performClick();
    }
}
