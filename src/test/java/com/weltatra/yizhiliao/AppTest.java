package com.weltatra.yizhiliao;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TestRule;

/** Base of the test classes: the server runs (at its seed) before the app reads its address; each test settles. */
public abstract class AppTest {
    @Rule
    public final TestRule settle = TestSupport.settle();

    @BeforeClass
    public static void server() {
        TestSupport.server();
    }
}
