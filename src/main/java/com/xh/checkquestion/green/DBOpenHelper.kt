/*
 * Opens the database through greenDAO's DaoMaster.OpenHelper, whose parent class creates the
 * tables. When the schema version rises, all six table Daos are handed to MigrationHelper.
 */
package com.xh.checkquestion.green

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.xh.aqckunc.CatalogDao
import com.xh.aqckunc.CoachDao
import com.xh.aqckunc.DaoMaster
import com.xh.aqckunc.LocalDao
import com.xh.aqckunc.QDetailDao
import com.xh.aqckunc.StudentDao
import com.xh.aqckunc.UserTypeDao
import org.greenrobot.greendao.database.Database

class DBOpenHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) : DaoMaster.OpenHelper(context, name, factory) {

    /**
     * This constructor is the same as the main one, but with no cursor factory.
     */
    constructor(context: Context, name: String) : this(context, name, null)

    /**
     * Every table is dropped and recreated, so every Dao is passed to the migration to keep its rows.
     */
    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
        //在此处写需要进行数据库更新的表
        MigrationHelper.getInstance().migrate(db,
                QDetailDao::class.java, CoachDao::class.java, CatalogDao::class.java,
                StudentDao::class.java, UserTypeDao::class.java, LocalDao::class.java
        )
    }
}
