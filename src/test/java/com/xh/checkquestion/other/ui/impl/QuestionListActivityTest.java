package com.xh.checkquestion.other.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.xh.checkquestion.R;
import com.xh.checkquestion.green.DbTestSupport;
import com.xh.common.base.XHApplication;
import com.xh.common.constants.CodeConst;
import com.xh.common.util.ACache;
import com.xh.common.util.CommonUtil;
import com.xh.launch.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The questions of 11.1 (book 104), two a page: type, stem, result, repeat; waiting only; the saved handwriting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TABLET)
public class QuestionListActivityTest {
    /** From the start: 八年级数学（上册）, its first chapter opened, then 11.1 (5301 wrong 2,4; 5001 repeat; 5303). */
    static Activity openChapter() throws Exception {
        return openChapter(3, 1, 2, 2);
    }

    /** From the start: the book of row book (one part of two chapters), its part opened, then the chapter of row chapter, pageSize a page; waits for rows. */
    static Activity openChapter(int book, int chapter, int pageSize, int rows) throws Exception {
        DbTestSupport.freshDatabase(null);
        Activity main = Host.startApp();
        MainActivityTest.pageSize(pageSize);
        Host.list(main).getChildAt(book).performClick();
        Activity detail = Host.follow(main);
        Host.waitUntil("the catalog tree", () -> Host.rows(detail).size() == 1);
        Host.list(detail).getChildAt(0).performClick();
        Host.waitUntil("the chapters", () -> Host.rows(detail).size() == 3);
        Host.list(detail).getChildAt(chapter).performClick();
        Activity list = Host.follow(detail);
        Host.waitUntil("page 1", () -> Host.rows(list).size() == rows);
        return list;
    }

    @After
    public void tearDown() throws Exception {
        MainActivityTest.pageSize(20);
    }

    @Test
    public void listsPagesSwitchesToWaitingAndCachesHandwriting() throws Exception {
        Activity list = openChapter();
        assertEquals("[1 | 单选题 | 参考答案显示错误,录入问题 | 下列长度的三条线段能组成三角形的是（　　） A. 1，2，3　B. 2，3，4　C. 3，4，8　D. 5，6，11, "
                + "2 | 单选题 | 重复 | 下列各数中，是负数的是（　　） A. 3　　B. 0　　C. −2　　D. 1/2]", Host.rows(list).toString().replaceAll("\\s*\n+", " "));
        Host.drag(list.findViewById(R.id.refreshLayout), -600);
        Host.waitUntil("page 2", () -> Host.rows(list).size() == 3);
        assertTrue(Host.rows(list).get(2), Host.rows(list).get(2).startsWith("3 | 计算填空题 | 如图，边长为a的正方形的面积是a2。"));

        TextView waiting = list.findViewById(R.id.tv_wait_proof_question);
        assertEquals(list.getString(R.string.wait_proof_d, 2), waiting.getText().toString());
        waiting.performClick();
        Host.waitUntil("the waiting ones", () -> Host.rows(list).size() == 2 && Host.rows(list).get(0).contains("负数"));

        // The saved handwriting of 5001 (the server's proofInfo) is in the chapter's cache, its URL remembered.
        Host.waitUntil("the handwriting", () -> ACache.get(list, CommonUtil.INSTANCE.getCatalogPath("10411")).getAsString("5001") != null);
        assertEquals("C", ACache.get(list, CommonUtil.INSTANCE.getCatalogPath("10411")).getAsString("5001").replaceAll(".*\"stuReply\":\"(\\w)\".*", "$1"));
        assertEquals(true, ACache.get(XHApplication.getXHApplication(), CodeConst.INSTANCE.getTOPIC_SUFFIX()).getAsString("5001").endsWith("/handwriting-5001"));
    }
}
