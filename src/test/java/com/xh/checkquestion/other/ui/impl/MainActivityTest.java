/*
 * Runs the book list against pages of 3 by overwriting the static page size. It then checks the
 * first page and the menu rights, a second page loaded by dragging up, a search by book name, and
 * a pull-down refresh that returns to page 1 and empties the search box.
 */
package com.xh.checkquestion.other.ui.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.xh.checkquestion.R;
import com.xh.checkquestion.green.DbTestSupport;
import com.xh.checkquestion.http.HttpUrl;
import com.xh.common.base.XHApplication;
import com.xh.launch.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My coaching books from the server, in pages of 3 here; search, load more, pull to refresh; the menu rights. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TABLET)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        DbTestSupport.freshDatabase(null);
        pageSize(3);
    }

    @After
    public void tearDown() throws Exception {
        // PAGE_SIZE is static, so it is put back to 20 after each test; otherwise the 3 set here
        // would carry into later tests run in the same process.
        pageSize(20);
    }

    /**
     * Writes the static PAGE_SIZE field of HttpUrl through reflection, so the paging requests use
     * size; other test classes call this as well.
     */
    static void pageSize(int size) throws Exception {
        Field field = HttpUrl.class.getDeclaredField("PAGE_SIZE");
        field.setAccessible(true);
        field.set(null, size);
    }

    private static List<String> books(Activity main) {
        List<String> names = new ArrayList<>();
        // Keeps the text before the first " | ", the book name; a row without that separator would
        // make indexOf return -1 and substring throw.
        for (String row : Host.rows(main)) names.add(row.substring(0, row.indexOf(" | ")));
        return names;
    }

    @Test
    public void listsSearchesLoadsMoreAndRefreshes() {
        Activity main = Host.startApp();
        assertEquals("[七年级数学（上册）, 七年级英语（上册）, 七年级语文（上册）]", books(main).toString());
        assertEquals("七年级数学（上册） | 校样中 | 4 | 录入： | 100% | 校对： | 50% | 题数： | 6", Host.rows(main).get(0));
        Host.waitUntil("the menu rights", () -> XHApplication.getMenuIdList().equals(Arrays.asList("1", "3")));

        // Dragging the list up by 600 pixels asks for the next page, which adds one row to the 3
        // already shown, giving 4.
        Host.drag(main.findViewById(R.id.refreshLayout), -600);
        Host.waitUntil("page 2", () -> Host.rows(main).size() == 4);
        assertEquals("八年级数学（上册）", books(main).get(3));

        EditText search = main.findViewById(R.id.search);
        search.setText("数学");
        Host.waitUntil("the search", () -> Host.rows(main).size() == 2);
        assertEquals("[七年级数学（上册）, 八年级数学（上册）]", books(main).toString());

        Host.drag(main.findViewById(R.id.refreshLayout), 600);
        Host.waitUntil("page 1 again", () -> Host.rows(main).size() == 3);
        assertEquals("", search.getText().toString());
    }
}
