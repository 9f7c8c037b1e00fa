package com.xh.checkquestion.green

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.xh.aqckunc.CoachDao
import com.xh.aqckunc.DaoMaster
import org.greenrobot.greendao.database.Database

class DBOpenHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) : DaoMaster.OpenHelper(context, name, factory) {

    constructor(context: Context, name: String) : this(context, name, null)

    /**
     * Only CoachDao is passed to the migration; any other table that changes must be added to this
     * list.
     */
    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
        //在此处写需要进行数据库更新的表
        MigrationHelper.getInstance().migrate(db,
                CoachDao::class.java
        )
    }
}
