/*
 * Builds and caches the greenDAO DaoMaster and DaoSession for one database file on external
 * storage, in a folder built from the school id, the package name and the application's m value.
 * The services get their Daos from getDaoSession, which creates the master first and then the
 * session from it. The name from init is read only when the master is created. getContextWrapper
 * supplies a Context whose database lookups resolve into the same folder.
 */
package com.xh.checkquestion.green

import android.content.Context
import android.content.ContextWrapper
import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import com.xh.aqckunc.DaoMaster
import com.xh.aqckunc.DaoSession
import com.xh.common.base.XHApplication
import com.xh.questiontype.utils.QTUtils
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.util.XHLog
import java.io.File
import java.io.IOException

object DBCore {
    /**
     * [DIR_XUEHAI]对校库的文件夹
     * [DIR_DATABASE]存放db文件的文件夹
     */

    val DIR_XUEHAI: String = "xuehai"

    val DIR_DATABASE: String = "databases"

    /**
     * [daoMaster]获取DaoMaster
     * [daoSession]获取DaoSession
     * [DATABASE_NAME]获取数据库名称
     */

    private var DATABASE_NAME = "jiaodui.db"

    /**
     * This only has an effect before the first getDaoMaster call; after that, the cached master
     * keeps using the file it already opened.
     */
    fun init(dbname:String){
        DATABASE_NAME = dbname
    }

    private var daoMaster: DaoMaster? = null

    fun getDaoMaster(): DaoMaster {
        // On the first call, the folder is created and the writable database is opened under the
        // class lock; later calls reuse the field.
        if (daoMaster == null) {
            synchronized(DBCore::class.java, {
                //创建文件夹
                val file = File(getBaseDatabasePath())
                if (!file.exists()) file.mkdirs()
                //获取数据库
                val writableDatabase = DBOpenHelper(XhBaseApplication.getXhBaseApplication(), "${file.path}/$DATABASE_NAME", null).writableDatabase
                //创建DAOMaster
                daoMaster = DaoMaster(writableDatabase)
            })
        }
        return daoMaster!!
    }

    private var daoSession: DaoSession? = null

    fun getDaoSession(): DaoSession {
        if (daoSession == null) {
            // The session is derived from the master, so the master must exist first.
            if (daoMaster == null) daoMaster = getDaoMaster()
            synchronized(DBCore::class.java, { daoSession = daoMaster!!.newSession() })
        }
        return daoSession!!
    }

    fun getContextWrapper(context: Context) = object : ContextWrapper(context) {
        // Resolves name into the shared base folder, creating an empty file there if it is
        // missing. For example, "a.db" becomes <base>/a.db. It returns null when external storage
        // is not mounted, and the platform default path when file creation fails.
        override fun getDatabasePath(name: String): File? {
            //SD卡不可用时返回null
            if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
                if (QTUtils.IS_DEBUG){
                    XHLog.e("SD卡管理：", "SD卡不存在，请加载SD卡")
                }
                return null
            }
            //创建文件夹
            val file = File(getBaseDatabasePath())
            if (!file.exists()) {
                file.mkdirs()
            }

            val dir = File("${getBaseDatabasePath()}/$name")
            var isFileCreateSuccess = false
            if (!dir.exists()) {
                try {
                    isFileCreateSuccess = dir.createNewFile() //创建文件
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                isFileCreateSuccess = true
            }
            return if (isFileCreateSuccess) dir else super.getDatabasePath(name)
        }

        override fun openOrCreateDatabase(name: String, mode: Int, factory: SQLiteDatabase.CursorFactory): SQLiteDatabase {
            // If the lookup returned null, this falls back to the platform path; mode and factory
            // are not used.
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name) ?: super.getDatabasePath(name), null)
        }

        override fun openOrCreateDatabase(name: String, mode: Int, factory: SQLiteDatabase.CursorFactory, errorHandler: DatabaseErrorHandler?): SQLiteDatabase {
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name) ?: super.getDatabasePath(name), null)
        }
    }

    /**
     * The segments are joined with the separator: <external storage>/xuehai/<school
     * id>/databases/<package name>/<m>.
     */
    fun getBaseDatabasePath() = "${Environment.getExternalStorageDirectory().path}${File.separator}$DIR_XUEHAI${File.separator}${XHApplication.getXHApplication().getmSchoolId()}${File.separator}$DIR_DATABASE${File.separator}${XhBaseApplication.getXhBaseApplication().packageName}${File.separator}${XHApplication.getXHApplication().m}"
}
