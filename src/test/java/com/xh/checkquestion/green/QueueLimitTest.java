/*
 * Queues two books through LocalService and CatalogService on a fresh database, then checks the
 * stored waiting-count total, the per-book lookup, the catalog rows, and the 200 cap that checkNum
 * and insertT enforce.
 */
package com.xh.checkquestion.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Queued books and chapters go to LOCAL and CATALOG; the stored total stays at most 200. */
@RunWith(RobolectricTestRunner.class)
public class QueueLimitTest {
    @Before
    public void setUp() throws Exception {
        // Resets the cached database handles and sets user 1001 before each test.
        DbTestSupport.freshDatabase("1001");
    }

    @Test
    public void queuesBooksAndChaptersUpTo200() {
        LocalService locals = DBUtil.INSTANCE.getLocalService();
        CatalogService catalogs = DBUtil.INSTANCE.getCatalogService();

        assertTrue(locals.insertT(new Local(null, "book1", null, null, 150)));
        catalogs.insert("book1", null);
        assertTrue(locals.insertT(new Local(null, "book2", "0", "ch1", 40)));
        catalogs.insert("book2", "ch1");

        // 150 + 40 = 190, summed over both books when no book is given.
        assertEquals(190, locals.getToatl(null));
        assertEquals(40, locals.getLocal("book2", "ch1").getUserWaitProofCount());
        List<Catalog> rows = catalogs.all();
        assertEquals(2, rows.size());
        // Rows come back in insertion order, and a whole-book entry has a null catalog id.
        assertNull(rows.get(0).getCatalogId());
        assertEquals("ch1", rows.get(1).getCatalogId());

        // 190 + 10 reaches exactly 200 and is allowed; 190 + 11 = 201 exceeds it, so insertT
        // refuses book3 and only two rows remain.
        assertTrue(locals.checkNum(10));
        assertFalse(locals.checkNum(11));
        assertFalse(locals.insertT(new Local(null, "book3", null, null, 11)));
        assertEquals(2, locals.getLocals().size());
    }
}
