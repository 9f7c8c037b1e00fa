/*
 * Writes a database file at the previous schema version by hand, with COACH and LOCAL rows. DBCore
 * then opens it, and the test checks that the version is raised and the rows survive.
 */
package com.xh.checkquestion.green;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.xh.aqckunc.DaoMaster;
import com.xh.aqckunc.LocalDao;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Opening a database of the previous schema version keeps its COACH and LOCAL rows. */
@RunWith(RobolectricTestRunner.class)
public class SchemaUpgradeTest {
    @Before
    public void setUp() throws Exception {
        DbTestSupport.freshDatabase("1003");
    }

    @Test
    public void upgradeKeepsRecentBooks() {
        File dir = new File(DBCore.INSTANCE.getBaseDatabasePath());
        dir.mkdirs();
        // The same directory and file name DBCore opens, so its first getDaoMaster call finds this
        // file instead of creating one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(dir, "jiaodui.db"), null);
        old.execSQL("CREATE TABLE \"COACH\" (\"_id\" INTEGER PRIMARY KEY ,\"BOOK_ID\" TEXT)");
        old.execSQL("INSERT INTO COACH (BOOK_ID) VALUES (?), (?)", new Object[]{"old1", "old2"});
        LocalDao.createTable(new StandardDatabase(old), false);
        old.execSQL("INSERT INTO LOCAL (BOOK_ID, USER_WAIT_PROOF_COUNT) VALUES (?, ?)", new Object[]{"101", 3});
        // One below the current version, so opening the file takes the upgrade path rather than a
        // fresh create.
        old.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        old.close();

        // getDaoMaster opens the file here; old2 coming first shows getTs still returns the newest
        // first after the upgrade.
        assertEquals(DaoMaster.SCHEMA_VERSION, DBCore.INSTANCE.getDaoMaster().getSchemaVersion());
        assertEquals(2, DBUtil.INSTANCE.getCoachService().getTs().size());
        assertEquals("old2", DBUtil.INSTANCE.getCoachService().getTs().get(0).getBookId());
        assertEquals(1, DBUtil.INSTANCE.getLocalService().getLocals().size());
    }
}
