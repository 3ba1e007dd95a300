package com.weltatra.yizhiliao.area3;

import com.weltatra.yizhiliao.TestSupport;

import org.junit.BeforeClass;

/** Base of the area-3 tests: the server runs before the app reads its address. */
public abstract class Area3Base {
    @BeforeClass
    public static void server() {
        TestSupport.server();
    }
}
