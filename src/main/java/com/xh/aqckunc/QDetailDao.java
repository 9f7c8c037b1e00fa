/*
 * Maps QDetail records to the QDETAIL SQLite table for greenDAO, using eighteen columns: a Long
 * primary key, two nullable Long ids, ten nullable text fields and five non-null integer fields.
 * Data goes out through the two bindValues overloads, which fill statement parameters 1 to 18 in
 * property order. It comes back through readKey and the two readEntity methods, which read cursor
 * columns offset+0 to offset+17 in the same order, and updateKeyAfterInsert writes the new rowid
 * into the entity after an insert. Properties, the CREATE TABLE column list, bind indexes and
 * cursor offsets share one order, so adding or moving a column means editing all of them together.
 */
package com.xh.aqckunc;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.checkquestion.green.QDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "QDETAIL".
*/
public class QDetailDao extends AbstractDao<QDetail, Long> {

    /**
     * The table name matches the quoted identifier in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "QDETAIL";

    /**
     * Properties of entity QDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its cursor offset from the start of the entity's columns and
         * is one less than its bind index; id is the single primary key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * StudentId and TeacherId are boxed Long, so they can be absent; they map to nullable
         * INTEGER columns.
         */
        public final static Property StudentId = new Property(1, Long.class, "studentId", false, "STUDENT_ID");
        public final static Property TeacherId = new Property(2, Long.class, "teacherId", false, "TEACHER_ID");
        /**
         * Ordinals 3 to 12 are String properties stored as nullable TEXT columns.
         */
        public final static Property QuestionId = new Property(3, String.class, "questionId", false, "QUESTION_ID");
        public final static Property ParentQuestionId = new Property(4, String.class, "parentQuestionId", false, "PARENT_QUESTION_ID");
        public final static Property Answer = new Property(5, String.class, "answer", false, "ANSWER");
        public final static Property StudentDoodling = new Property(6, String.class, "studentDoodling", false, "STUDENT_DOODLING");
        public final static Property StudentWork = new Property(7, String.class, "studentWork", false, "STUDENT_WORK");
        public final static Property StudentRevision = new Property(8, String.class, "studentRevision", false, "STUDENT_REVISION");
        public final static Property TeacherDoodling = new Property(9, String.class, "teacherDoodling", false, "TEACHER_DOODLING");
        public final static Property TeacherWork = new Property(10, String.class, "teacherWork", false, "TEACHER_WORK");
        public final static Property TeacherRevision = new Property(11, String.class, "teacherRevision", false, "TEACHER_REVISION");
        public final static Property ReviseData = new Property(12, String.class, "reviseData", false, "REVISE_DATA");
        /**
         * The five int properties from State onward are primitives, so they cannot be null, and
         * they map to NOT NULL columns.
         */
        public final static Property State = new Property(13, int.class, "state", false, "STATE");
        public final static Property Proof = new Property(14, int.class, "proof", false, "PROOF");
        public final static Property Step = new Property(15, int.class, "step", false, "STEP");
        public final static Property RevisionState = new Property(16, int.class, "revisionState", false, "REVISION_STATE");
        public final static Property ProofreadScore = new Property(17, int.class, "proofreadScore", false, "PROOFREAD_SCORE");
    }


    /**
     * Builds a DAO with no session; DaoSession uses the two-argument constructor below.
     */
    public QDetailDao(DaoConfig config) {
        super(config);
    }
    
    public QDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is either empty or IF NOT EXISTS; with ifNotExists false, a call on a
        // database that already has QDETAIL fails in SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An _id declared INTEGER PRIMARY KEY aliases the SQLite rowid, so an insert that leaves
        // it unbound lets SQLite choose the key.
        db.execSQL("CREATE TABLE " + constraint + "\"QDETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STUDENT_ID\" INTEGER," + // 1: studentId
                "\"TEACHER_ID\" INTEGER," + // 2: teacherId
                "\"QUESTION_ID\" TEXT," + // 3: questionId
                "\"PARENT_QUESTION_ID\" TEXT," + // 4: parentQuestionId
                "\"ANSWER\" TEXT," + // 5: answer
                "\"STUDENT_DOODLING\" TEXT," + // 6: studentDoodling
                "\"STUDENT_WORK\" TEXT," + // 7: studentWork
                "\"STUDENT_REVISION\" TEXT," + // 8: studentRevision
                "\"TEACHER_DOODLING\" TEXT," + // 9: teacherDoodling
                "\"TEACHER_WORK\" TEXT," + // 10: teacherWork
                "\"TEACHER_REVISION\" TEXT," + // 11: teacherRevision
                "\"REVISE_DATA\" TEXT," + // 12: reviseData
                "\"STATE\" INTEGER NOT NULL ," + // 13: state
                "\"PROOF\" INTEGER NOT NULL ," + // 14: proof
                "\"STEP\" INTEGER NOT NULL ," + // 15: step
                "\"REVISION_STATE\" INTEGER NOT NULL ," + // 16: revisionState
                "\"PROOFREAD_SCORE\" INTEGER NOT NULL );"); // 17: proofreadScore
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "QDETAIL", which succeeds even when
        // the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QDETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QDetail entity) {
        // Statements are reused, and nullable fields are bound only when set; clearing first makes
        // an unset field SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so the insert writes NULL there and SQLite assigns
        // the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Index 2 is ordinal 1 plus one, and every bind index below follows the same shift.
        Long studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindLong(2, studentId);
        }
 
        Long teacherId = entity.getTeacherId();
        if (teacherId != null) {
            stmt.bindLong(3, teacherId);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(4, questionId);
        }
 
        String parentQuestionId = entity.getParentQuestionId();
        if (parentQuestionId != null) {
            stmt.bindString(5, parentQuestionId);
        }
 
        // The answer and the doodling, work and revision texts are copied as plain strings; this
        // DAO does not parse them.
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(6, answer);
        }
 
        String studentDoodling = entity.getStudentDoodling();
        if (studentDoodling != null) {
            stmt.bindString(7, studentDoodling);
        }
 
        String studentWork = entity.getStudentWork();
        if (studentWork != null) {
            stmt.bindString(8, studentWork);
        }
 
        String studentRevision = entity.getStudentRevision();
        if (studentRevision != null) {
            stmt.bindString(9, studentRevision);
        }
 
        String teacherDoodling = entity.getTeacherDoodling();
        if (teacherDoodling != null) {
            stmt.bindString(10, teacherDoodling);
        }
 
        String teacherWork = entity.getTeacherWork();
        if (teacherWork != null) {
            stmt.bindString(11, teacherWork);
        }
 
        String teacherRevision = entity.getTeacherRevision();
        if (teacherRevision != null) {
            stmt.bindString(12, teacherRevision);
        }
 
        String reviseData = entity.getReviseData();
        if (reviseData != null) {
            stmt.bindString(13, reviseData);
        }
        // The five int fields are bound unconditionally at indexes 14 to 18, so these NOT NULL
        // columns always receive a value.
        stmt.bindLong(14, entity.getState());
        stmt.bindLong(15, entity.getProof());
        stmt.bindLong(16, entity.getStep());
        stmt.bindLong(17, entity.getRevisionState());
        stmt.bindLong(18, entity.getProofreadScore());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QDetail entity) {
        // Bindings are cleared here for the same reason as in the other overload, so unset
        // nullable fields become SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindLong(2, studentId);
        }
 
        Long teacherId = entity.getTeacherId();
        if (teacherId != null) {
            stmt.bindLong(3, teacherId);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(4, questionId);
        }
 
        String parentQuestionId = entity.getParentQuestionId();
        if (parentQuestionId != null) {
            stmt.bindString(5, parentQuestionId);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(6, answer);
        }
 
        String studentDoodling = entity.getStudentDoodling();
        if (studentDoodling != null) {
            stmt.bindString(7, studentDoodling);
        }
 
        String studentWork = entity.getStudentWork();
        if (studentWork != null) {
            stmt.bindString(8, studentWork);
        }
 
        String studentRevision = entity.getStudentRevision();
        if (studentRevision != null) {
            stmt.bindString(9, studentRevision);
        }
 
        String teacherDoodling = entity.getTeacherDoodling();
        if (teacherDoodling != null) {
            stmt.bindString(10, teacherDoodling);
        }
 
        String teacherWork = entity.getTeacherWork();
        if (teacherWork != null) {
            stmt.bindString(11, teacherWork);
        }
 
        String teacherRevision = entity.getTeacherRevision();
        if (teacherRevision != null) {
            stmt.bindString(12, teacherRevision);
        }
 
        String reviseData = entity.getReviseData();
        if (reviseData != null) {
            stmt.bindString(13, reviseData);
        }
        // The trailing int bindings are the same as in the other overload, at indexes 14 to 18.
        stmt.bindLong(14, entity.getState());
        stmt.bindLong(15, entity.getProof());
        stmt.bindLong(16, entity.getStep());
        stmt.bindLong(17, entity.getRevisionState());
        stmt.bindLong(18, entity.getProofreadScore());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the primary key from the first column of this entity's block, giving null if
        // that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QDetail readEntity(Cursor cursor, int offset) {
        // Builds a new QDetail from columns offset+0 to offset+17. For example, with offset 3,
        // because three other columns come first, state is read from cursor column 16 and
        // proofreadScore from column 20.
        QDetail entity = new QDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // studentId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // teacherId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // questionId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parentQuestionId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // answer
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // studentDoodling
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // studentWork
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // studentRevision
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // teacherDoodling
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // teacherWork
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // teacherRevision
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // reviseData
            cursor.getInt(offset + 13), // state
            cursor.getInt(offset + 14), // proof
            cursor.getInt(offset + 15), // step
            cursor.getInt(offset + 16), // revisionState
            cursor.getInt(offset + 17) // proofreadScore
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QDetail entity, int offset) {
        // Overwrites every field of an existing object, including the id, using the same columns
        // and null handling as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStudentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTeacherId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setQuestionId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentQuestionId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAnswer(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStudentDoodling(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStudentWork(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStudentRevision(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTeacherDoodling(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTeacherWork(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTeacherRevision(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReviseData(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // The int fields are read with getInt and no null check, which relies on their NOT NULL
        // columns.
        entity.setState(cursor.getInt(offset + 13));
        entity.setProof(cursor.getInt(offset + 14));
        entity.setStep(cursor.getInt(offset + 15));
        entity.setRevisionState(cursor.getInt(offset + 16));
        entity.setProofreadScore(cursor.getInt(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(QDetail entity, long rowId) {
        // Storing the rowid SQLite returned means an entity inserted without an id carries its new
        // key afterwards, so later updates or deletes by key find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(QDetail entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(QDetail entity) {
        // Unlike getKey, this dereferences the entity without a null check, so callers pass a
        // non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update existing QDETAIL rows by key.
        return true;
    }
    
}
