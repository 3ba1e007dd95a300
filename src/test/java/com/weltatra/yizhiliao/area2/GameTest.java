/*
 * Hosts GameFragment alone in a plain FragmentActivity and taps the first game image. It expects a
 * CommondWebActivity whose WebView last loaded the server base URL plus "page/game". The back
 * arrow must then finish that activity.
 */
package com.weltatra.yizhiliao.area2;

import static com.weltatra.yizhiliao.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.chat.haya.R;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.CommondWebActivity;
import com.weltatra.yizhiliao.fragments.GameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J36: the games page. */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends AppTest {
    @Test
    public void gameOpensServerPage() throws Exception {
        TestSupport.session("200010");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist for the click that follows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GameFragment()).commitNow();
        click(host.findViewById(R.id.iv_game1));
        // TestSupport.next gives the activity the tap started.
        CommondWebActivity game = TestSupport.next(CommondWebActivity.class);
        String url = shadowOf((WebView) game.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(TestSupport.url() + "page/game", url);
        click(game.findViewById(R.id.top_bar_backImg));
        assertTrue(game.isFinishing());
    }
}
