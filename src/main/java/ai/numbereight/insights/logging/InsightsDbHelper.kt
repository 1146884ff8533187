/*
 * Keeps a local SQLite store of insights sessions. Each session has one sessionmeta row holding
 * its metadata JSON and many sessiondata rows, each holding a data JSON, a state JSON and a
 * timestamp, all keyed by the same session string. Any schema version change, up or down, drops
 * both tables and rebuilds them, so all stored rows are discarded. The erase methods remove a
 * whole session, chosen sessiondata ids, or everything.
 */
package ai.numbereight.insights.logging

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class InsightsDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SQL_CREATE_SESSIONS)
        db.execSQL(SQL_CREATE_METADATA)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Deletes all data and re-creates the tables
        db.execSQL(SQL_DROP_METADATA)
        db.execSQL(SQL_DROP_SESSIONS)
        onCreate(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A downgrade takes the same drop-and-recreate path, so opening the store with a lower
        // version wipes the data rather than failing.
        onUpgrade(db, oldVersion, newVersion)
    }

    fun erase(session: String) {
        writableDatabase.use { db ->
            db.execSQL("DELETE FROM sessionmeta WHERE session = ?", arrayOf(session))
            db.execSQL("DELETE FROM sessiondata WHERE session = ?", arrayOf(session))
        }
    }

    fun erase(ids: List<Int>) {
        // The ids are Ints, so they are joined straight into the IN list; for example, [3, 7]
        // gives IN (3, 7). The sessionmeta row stays, because the session may still have unsent
        // rows.
        writableDatabase.execSQL("DELETE FROM sessiondata WHERE id IN (${ids.joinToString()})")
    }

    fun eraseAll() {
        writableDatabase.use { db ->
            db.execSQL("DELETE FROM sessionmeta")
            db.execSQL("DELETE FROM sessiondata")
        }
    }

    companion object {
        const val DATABASE_VERSION = 6
        const val DATABASE_NAME = "ai.numbereight.insights.db"

        private const val SQL_CREATE_SESSIONS =
                """
            CREATE TABLE IF NOT EXISTS sessiondata (
                id INTEGER PRIMARY KEY,
                session CHAR(36),
                data TEXT,
                state TEXT,
                timestamp TEXT
            )
        """

        private const val SQL_DROP_SESSIONS =
                """
            DROP TABLE IF EXISTS sessiondata
        """

        private const val SQL_CREATE_METADATA =
                """
            CREATE TABLE IF NOT EXISTS sessionmeta (
                session CHAR(36) PRIMARY KEY,
                metadata TEXT
            )
        """

        private const val SQL_DROP_METADATA =
                """
            DROP TABLE IF EXISTS sessionmeta
        """
    }

}
