/*
 * Maps UserType entities to rows of the USER_TYPE SQLite table through greenDAO's AbstractDao,
 * with a Long key stored in the "_id" column. Column order is shared by four places that must stay
 * aligned: the Properties ordinals, the column list in createTable, the statement slots in
 * bindValues (ordinal plus one) and the cursor positions in readEntity (offset plus ordinal). The
 * base class calls bindValues when writing, readKey and readEntity when loading, and
 * updateKeyAfterInsert after an insert. createTable and dropTable are static helpers for schema
 * setup.
 */
package com.xh.aqckunc;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.checkquestion.green.UserType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserTypeDao extends AbstractDao<UserType, Long> {

    public static final String TABLENAME = "USER_TYPE";

    /**
     * Properties of entity UserType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key, and each ordinal is the cursor position that readKey
         * and readEntity add to their offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeleteType = new Property(1, int.class, "deleteType", false, "DELETE_TYPE");
        public final static Property ModifyTime = new Property(2, long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property QuestionUserTypeCode = new Property(3, int.class, "questionUserTypeCode", false, "QUESTION_USER_TYPE_CODE");
        public final static Property QuestionUserTypeIndex = new Property(4, int.class, "questionUserTypeIndex", false, "QUESTION_USER_TYPE_INDEX");
        /**
         * Besides the id, this is the only reference-typed column, so it is the only other column
         * that may hold NULL.
         */
        public final static Property QuestionUserTypeName = new Property(5, String.class, "questionUserTypeName", false, "QUESTION_USER_TYPE_NAME");
    }


    public UserTypeDao(DaoConfig config) {
        super(config);
    }

    public UserTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so it
        // can run on every schema setup.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_TYPE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DELETE_TYPE\" INTEGER NOT NULL ," + // 1: deleteType
                "\"MODIFY_TIME\" INTEGER NOT NULL ," + // 2: modifyTime
                "\"QUESTION_USER_TYPE_CODE\" INTEGER NOT NULL ," + // 3: questionUserTypeCode
                "\"QUESTION_USER_TYPE_INDEX\" INTEGER NOT NULL ," + // 4: questionUserTypeIndex
                "\"QUESTION_USER_TYPE_NAME\" TEXT);"); // 5: questionUserTypeName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_TYPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserType entity) {
        // clearBindings first resets every slot to NULL. When the id or the name is null, its slot
        // then stays NULL instead of keeping a value bound for an earlier entity on a reused
        // statement. A NULL in slot 1 lets SQLite choose the row id for the INTEGER PRIMARY KEY
        // column.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDeleteType());
        stmt.bindLong(3, entity.getModifyTime());
        stmt.bindLong(4, entity.getQuestionUserTypeCode());
        stmt.bindLong(5, entity.getQuestionUserTypeIndex());
 
        String questionUserTypeName = entity.getQuestionUserTypeName();
        if (questionUserTypeName != null) {
            stmt.bindString(6, questionUserTypeName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserType entity) {
        // These are the same bindings as the DatabaseStatement variant above, so the two methods
        // must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDeleteType());
        stmt.bindLong(3, entity.getModifyTime());
        stmt.bindLong(4, entity.getQuestionUserTypeCode());
        stmt.bindLong(5, entity.getQuestionUserTypeIndex());
 
        String questionUserTypeName = entity.getQuestionUserTypeName();
        if (questionUserTypeName != null) {
            stmt.bindString(6, questionUserTypeName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the id column at the row's offset is read, and it returns null rather than 0 when
        // that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserType readEntity(Cursor cursor, int offset) {
        // Arguments follow columns 0 to 5. The four primitive columns are read without a null
        // check because createTable declares them NOT NULL.
        UserType entity = new UserType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // deleteType
            cursor.getLong(offset + 2), // modifyTime
            cursor.getInt(offset + 3), // questionUserTypeCode
            cursor.getInt(offset + 4), // questionUserTypeIndex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // questionUserTypeName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserType entity, int offset) {
        // Refreshes an existing instance in place, using the same column positions as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeleteType(cursor.getInt(offset + 1));
        entity.setModifyTime(cursor.getLong(offset + 2));
        entity.setQuestionUserTypeCode(cursor.getInt(offset + 3));
        entity.setQuestionUserTypeIndex(cursor.getInt(offset + 4));
        entity.setQuestionUserTypeName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserType entity, long rowId) {
        // The row id returned by SQLite becomes the entity's id. For example, an entity inserted
        // with a null id and stored as row 42 afterwards returns 42 from getId().
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserType entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UserType entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write generated keys and cursor values back into
        // entity instances.
        return true;
    }
    
}
