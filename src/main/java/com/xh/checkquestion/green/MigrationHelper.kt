/*
 * Upgrades a greenDAO schema while keeping the data. For each given DAO it copies the
 * still-existing columns into a NAME_TEMP table, then drops and recreates all tables through
 * DaoMaster, then copies the shared columns back and drops the temp table. The order in migrate is
 * required: temp tables must be filled before the drop and read after the create. Columns are
 * found from the cursor of a one-row SELECT. Only columns present in both the old table and the
 * current DAO properties are carried over. A failing SQL statement is printed and skipped, so it
 * does not stop the migration.
 */
package com.xh.checkquestion.green

import android.database.Cursor
import android.text.TextUtils
import android.util.Log
import com.xh.aqckunc.DaoMaster
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.internal.DaoConfig
import java.util.Arrays

class MigrationHelper {

    private val CONVERSION_CLASS_NOT_FOUND_EXCEPTION = "MIGRATION HELPER - CLASS DOESN'T MATCH WITH THE CURRENT PARAMETERS"

    fun migrate(db: Database, vararg daoClasses: Class<out AbstractDao<out Any, out Any>>) {

        generateTempTables(db, *daoClasses)
        // dropAllTables removes every table DaoMaster knows, including ones not passed in
        // daoClasses, whose rows are then not copied. ifExists true tolerates tables that are
        // absent from the old database.
        DaoMaster.dropAllTables(db, true)
        DaoMaster.createAllTables(db, false)
        restoreData(db, *daoClasses)
    }

    private fun generateTempTables(db: Database, vararg daoClasses: Class<out AbstractDao<out Any, out Any>>) {

        for (i in daoClasses.indices) {
            // DaoConfig supplies the table name and the current property list for this DAO class.
            val daoConfig = DaoConfig(db, daoClasses[i])
            val tablename = daoConfig.tablename
            val tempTableName = daoConfig.tablename + "_TEMP"
            val properties = ArrayList<String>()
            val builder = StringBuilder()
            builder.append("CREATE TABLE ")
            builder.append(tempTableName)
            builder.append(" (")
            var dec = ""
            for (j in daoConfig.properties.indices) {
                val column = daoConfig.properties[j].columnName
                // A property whose column is missing from the old table is left out of both the
                // temp table and the copy. For example, an old table with ID, NAME and a DAO with
                // ID, NAME, AGE gives a temp table with ID, NAME.
                if (getColumns(db, tablename).contains(column)) {
                    properties.add(column)
                    var type: String? = null
                    try {
                        // If the type is not mapped, type stays null, and the append below writes
                        // the text null as the column type.
                        type = getTypeByClass(daoConfig.properties[j].type)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }

                    builder.append(dec).append(column).append(" ").append(type)
                    if (daoConfig.properties[j].primaryKey) {
                        builder.append(" PRIMARY KEY")
                    }
                    // dec is empty before the first kept column, so the column list gets no
                    // leading comma.
                    dec = ","
                }
            }
            builder.append(");")
            try {
                // If the CREATE fails, the INSERT below still runs against any existing table of
                // that name.
                db.execSQL(builder.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The same joined column list is used on both sides, so the values line up by
            // position.
            val insertTable = StringBuilder().append("INSERT INTO ").append(tempTableName)
                    .append(" (").append(TextUtils.join(",", properties))
                    .append(")\nSELECT ").append(TextUtils.join(",", properties)).append(" FROM ")
                    .append(tablename).append(";")

            try {
                db.execSQL(insertTable.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    private fun restoreData(db: Database, vararg daoClasses: Class<out AbstractDao<out Any, out Any>>) {

        for (i in daoClasses.indices) {
            val daoConfig = DaoConfig(db, daoClasses[i])
            val tableName = daoConfig.tablename
            val tempTableName = daoConfig.tablename + "_TEMP"
            val properties = ArrayList<String>()

            for (j in daoConfig.properties.indices) {
                val columnName = daoConfig.properties[j].columnName
                // The check is against the temp table, which holds only the columns kept earlier.
                // New columns in the recreated table are not named in the INSERT and are left to
                // the table's defaults.
                if (getColumns(db, tempTableName).contains(columnName)) {
                    properties.add(columnName)
                }
            }

            val insertTable = StringBuilder().append("INSERT INTO ").append(tableName)
                    .append(" (").append(TextUtils.join(",", properties)).append(")\n")
                    .append("SELECT ").append(TextUtils.join(",", properties)).append(" FROM ")
                    .append(tempTableName).append(";")

            // The temp table is kept when the copy back failed, so its rows are not lost.
            val dropTable = StringBuilder().append("DROP TABLE ").append(tempTableName)
            try {
                db.execSQL(insertTable.toString())
            } catch (e: Exception) {
                e.printStackTrace()
                // Moves on to the next DAO. Later tables are still restored.
                continue
            }

            try {
                db.execSQL(dropTable.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Maps only String and long, int and boolean, primitive or boxed. Any other type throws, and
     * generateTempTables catches the exception.
     */
    private fun getTypeByClass(type: Class<out Any>): String {

        if (type == String::class.java) {
            return "TEXT"
        }
        // Int and Long, primitive or boxed, all map to INTEGER.
        if (type == Long::class.javaPrimitiveType || type == Int::class.javaPrimitiveType || type == Long::class.javaObjectType || type == Int::class.javaObjectType) {
            return "INTEGER"
        }
        if (type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType) {
            return "BOOLEAN"
        }

        val exception = Exception(
                CONVERSION_CLASS_NOT_FOUND_EXCEPTION + " - Class: " + type.toString())
        exception.printStackTrace()
        throw exception
    }

    private fun getColumns(db: Database, tableName: String): List<String> {
        var cursor: Cursor? = null
        var returnColumns = ArrayList<String>()
        try {
            try {
                // LIMIT 1 reads at most one row; the column names come back even when the table is
                // empty.
                cursor = db.rawQuery("SELECT * FROM $tableName limit 1", null)
            } catch (e: Exception) {
                Log.v(tableName, e.message, e)
                e.printStackTrace()
                // A failed query, for example on a missing table, yields an empty list, so no
                // columns are carried over for that table.
                return returnColumns
            }

            cursor?.let {
                try {
                    val columns = it.columnNames
                    returnColumns = ArrayList(Arrays.asList(*columns))
                } catch (e: Exception) {
                    Log.v(tableName, e.message, e)
                    e.printStackTrace()
                }
            }
        } finally {

            // Runs on every path, including the early return above.
            cursor?.close()
        }

        return returnColumns
    }

    companion object {
        private var instance: MigrationHelper? = null

        /**
         * Created on first call and reused afterwards. The class holds only a constant, so any
         * instance behaves the same.
         */
        fun getInstance(): MigrationHelper {
            if (instance == null) {
                instance = MigrationHelper()
            }
            return instance!!
        }
    }


}
