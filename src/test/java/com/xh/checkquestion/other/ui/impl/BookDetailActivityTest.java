package com.xh.checkquestion.other.ui.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.xh.checkquestion.R;
import com.xh.checkquestion.green.DbTestSupport;
import com.xh.launch.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A book's catalog tree, built from the server's flat list, opens and closes; a spot check waits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TABLET)
public class BookDetailActivityTest {
    @Test
    public void showsTheTreeExpandsCollapsesAndTheSpotCheckDot() throws Exception {
        DbTestSupport.freshDatabase(null);
        Activity main = Host.startApp();
        Host.list(main).getChildAt(0).performClick(); // 七年级数学（上册）
        Activity detail = Host.follow(main);
        // the tree and the spot-check state come from two requests, answered in either order
        Host.waitUntil("the catalog tree and the spot-check dot", () -> Host.rows(detail).size() == 2
                && detail.findViewById(R.id.red).getVisibility() == View.VISIBLE);
        assertEquals("[第一章 有理数 | 预校样 | 5 | 4, 第二章 整式的加减 | 已校样 | 1]", Host.rows(detail).toString());

        Host.list(detail).getChildAt(0).performClick();
        Host.waitUntil("the chapters", () -> Host.rows(detail).size() == 4);
        assertEquals("[1.1 正数和负数 | 校样中 | 3 | 2, 1.2 有理数 | 预校样 | 2 | 2]", Host.rows(detail).subList(1, 3).toString());

        Host.list(detail).getChildAt(0).performClick();
        Host.waitUntil("the chapters to close", () -> Host.rows(detail).size() == 2);
    }
}
