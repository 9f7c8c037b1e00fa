/*
 * greenDAO DAO that maps the Catalog entity to the CATALOG table. The table has a Long key in
 * `_id`, declared INTEGER PRIMARY KEY, plus BOOK_ID and CATALOG_ID text columns. Property ordinals
 * 0 to 2, cursor offsets +0 to +2 and statement parameters 1 to 3 all follow that column order and
 * must change together. Null fields are left unbound and stored as NULL, and updateKeyAfterInsert
 * writes the SQLite row id back to the entity.
 */
package com.xh.aqckunc;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.checkquestion.green.Catalog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CATALOG".
*/
public class CatalogDao extends AbstractDao<Catalog, Long> {

    public static final String TABLENAME = "CATALOG";

    /**
     * Properties of entity Catalog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark this as the primary key, stored in column `_id`.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property CatalogId = new Property(2, String.class, "catalogId", false, "CATALOG_ID");
    };


    public CatalogDao(DaoConfig config) {
        super(config);
    }
    
    public CatalogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement succeeds when the table already exists; without it,
        // creating an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATALOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"CATALOG_ID\" TEXT);"); // 2: catalogId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATALOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Catalog entity) {
        // Clearing first resets every parameter to NULL, so a reused statement does not keep a
        // value from the previous entity when a field here is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, while Property ordinals and cursor offsets are
            // 0-based.
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(3, catalogId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Catalog entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(3, catalogId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the column where this entity starts in the cursor, and the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Catalog readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order: id, bookId, catalogId.
        Catalog entity = new Catalog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // catalogId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Catalog entity, int offset) {
        // Fills an existing instance in place instead of building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCatalogId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Catalog entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, which matters when it was inserted
        // with a null id. For an INTEGER PRIMARY KEY column the row id is the `_id` value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Catalog entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Catalog entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
