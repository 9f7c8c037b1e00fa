/*
 * greenDAO DAO that maps the Coach entity to the COACH table. The table has two columns: a Long
 * key in `_id` and a BOOK_ID text column. Property ordinals 0 and 1, cursor offsets +0 and +1 and
 * statement parameters 1 and 2 follow that column order and must change together. Null fields stay
 * unbound and are stored as NULL, and updateKeyAfterInsert writes the SQLite row id back to the
 * entity.
 */
package com.xh.aqckunc;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.checkquestion.green.Coach;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COACH".
*/
public class CoachDao extends AbstractDao<Coach, Long> {

    public static final String TABLENAME = "COACH";

    /**
     * Properties of entity Coach.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark this as the primary key, held in column `_id`.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
    };


    public CoachDao(DaoConfig config) {
        super(config);
    }
    
    public CoachDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without IF NOT EXISTS, creating a table that already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COACH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0
                "\"BOOK_ID\" TEXT);"); // 1: bookId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COACH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Coach entity) {
        // Resets all parameters to NULL first, so a reused statement carries nothing over from the
        // last entity bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based; Property ordinals and cursor offsets are 0-based.
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Coach entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Coach readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order: id, then bookId.
        Coach entity = new Coach( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // bookId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Coach entity, int offset) {
        // Updates an existing instance instead of creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Coach entity, long rowId) {
        // Stores the row id SQLite assigned, which equals `_id` for an INTEGER PRIMARY KEY column.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Coach entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Coach entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
