/*
 * Maps Local entities to and from the LOCAL SQLite table for greenDAO: a Long row id as primary
 * key, three text identifiers and a non-null integer count. createTable and dropTable manage the
 * schema. The two bindValues overloads write an entity into a statement, and readKey and the
 * readEntity pair turn cursor columns back into objects starting at a given offset.
 * updateKeyAfterInsert copies the new row id into the entity. Column order in Properties, the
 * CREATE statement, bind indexes and cursor offsets must all agree.
 */
package com.xh.aqckunc;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.checkquestion.green.Local;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCAL".
*/
public class LocalDao extends AbstractDao<Local, Long> {

    /**
     * The table name matches the quoted identifier used in the SQL below.
     */
    public static final String TABLENAME = "LOCAL";

    /**
     * Properties of entity Local.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 match the cursor offsets in readEntity, and bind indexes are ordinal
         * plus one because statement parameters start at 1; id maps to _id and is the only primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property ParentCatalogId = new Property(2, String.class, "parentCatalogId", false, "PARENT_CATALOG_ID");
        public final static Property CatalogId = new Property(3, String.class, "catalogId", false, "CATALOG_ID");
        public final static Property UserWaitProofCount = new Property(4, int.class, "userWaitProofCount", false, "USER_WAIT_PROOF_COUNT");
    }


    public LocalDao(DaoConfig config) {
        super(config);
    }
    
    public LocalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "LOCAL", so calling it
        // on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so an insert that leaves it unbound lets
        // SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"PARENT_CATALOG_ID\" TEXT," + // 2: parentCatalogId
                "\"CATALOG_ID\" TEXT," + // 3: catalogId
                "\"USER_WAIT_PROOF_COUNT\" INTEGER NOT NULL );"); // 4: userWaitProofCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Local entity) {
        // Statements are reused, and a null field is simply not bound; clearing first makes such
        // slots SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String parentCatalogId = entity.getParentCatalogId();
        if (parentCatalogId != null) {
            stmt.bindString(3, parentCatalogId);
        }
 
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(4, catalogId);
        }
        // The count is a primitive int and is always bound, matching its NOT NULL column.
        stmt.bindLong(5, entity.getUserWaitProofCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Local entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String parentCatalogId = entity.getParentCatalogId();
        if (parentCatalogId != null) {
            stmt.bindString(3, parentCatalogId);
        }
 
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(4, catalogId);
        }
        stmt.bindLong(5, entity.getUserWaitProofCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and returns null when the id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Local readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through a cursor row. With offset 0 the
        // count is read from column 4; with offset 2 it is read from column 6.
        Local entity = new Local( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentCatalogId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // catalogId
            cursor.getInt(offset + 4) // userWaitProofCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Local entity, int offset) {
        // Refills an existing object in place, with the same columns and null handling as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentCatalogId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCatalogId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // There is no isNull check here, because the column is NOT NULL and the field is a
        // primitive.
        entity.setUserWaitProofCount(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Local entity, long rowId) {
        // The generated rowid is written back, so an entity saved with a null id now carries its
        // key; for example, rowId 7 makes getId() return 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Local entity) {
        // A null entity yields a null key rather than an exception; hasKey below dereferences the
        // entity directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Local entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table by key.
        return true;
    }
    
}
