package com.weltatra.yizhiliao.area2;

import static com.weltatra.yizhiliao.area2.Home.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.chat.haya.R;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.GameWebView1Activity;
import com.weltatra.yizhiliao.fragments.GameFragment;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J36: the games page. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    @Rule
    public final TestRule settle = TestSupport.settle();

    @BeforeClass
    public static void server() {
        TestSupport.server();
    }

    @Test
    public void gameOpensServerPage() throws Exception {
        TestSupport.session("200010");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GameFragment()).commitNow();
        click(host.findViewById(R.id.iv_game1));
        GameWebView1Activity game = TestSupport.next(GameWebView1Activity.class);
        String url = shadowOf((WebView) game.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(TestSupport.url() + "page/game", url);
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Guess the number"));
        }
        click(game.findViewById(R.id.top_bar_backImg));
        assertTrue(game.isFinishing());
    }
}
