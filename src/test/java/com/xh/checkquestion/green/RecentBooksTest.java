/*
 * Records seven book openings through CoachService and checks that getTs returns the five newest
 * distinct books, newest first.
 */
package com.xh.checkquestion.green;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The recently opened books are the newest five, newest first; reopening moves a book up. */
@RunWith(RobolectricTestRunner.class)
public class RecentBooksTest {
    @Before
    public void setUp() throws Exception {
        // A fresh database for user 1002, so rows from earlier tests cannot affect the order.
        DbTestSupport.freshDatabase("1002");
    }

    @Test
    public void keepsTheNewestFive() {
        CoachService coaches = DBUtil.INSTANCE.getCoachService();
        // b2 is opened again last: it moves to the front instead of appearing twice, and b1, now
        // sixth, drops out.
        for (String book : new String[]{"b1", "b2", "b3", "b4", "b5", "b6", "b2"}) {
            coaches.insert(book);
        }
        List<String> books = new ArrayList<>();
        for (Coach coach : coaches.getTs()) {
            books.add(coach.getBookId());
        }
        assertEquals("[b2, b6, b5, b4, b3]", books.toString());
    }
}
