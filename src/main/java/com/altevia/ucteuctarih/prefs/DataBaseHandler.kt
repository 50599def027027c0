/*
 * Makes sure the prebuilt sorudb.db file is in the app's database folder by copying it from assets
 * the first time, then opens it read-write by its path. createDataBase must run before
 * openDataBase. close shuts both that handle and anything the base helper opened.
 */
package com.altevia.ucteuctarih.prefs

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.io.IOException

/**
 * The helper behind DAO. It copies the bundled sorudb.db asset (the one Database reads) into the
 * app's database folder when it is not there yet, and opens it there.
 */
class DataBaseHandler(private val context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "sorudb.db"
        /**
         * Handed to SQLiteOpenHelper. onUpgrade is empty, so raising this value changes no tables.
         */
        private const val DB_VERSION = 3
    }

    /**
     * The handle from openDataBase; it is null until that call.
     */
    private var database: SQLiteDatabase? = null

    @Throws(IOException::class)
    fun createDataBase() {
        val hedef = context.getDatabasePath(DB_NAME)
        // An existing file is left as it is, so the asset is copied only when no file is present.
        if (hedef.exists()) return
        hedef.parentFile?.mkdirs()
        // use closes both streams even when copyTo throws.
        context.assets.open("databases/$DB_NAME").use { kaynak -> hedef.outputStream().use { kaynak.copyTo(it) } }
    }

    @Throws(SQLException::class)
    fun openDataBase() {
        // Opens the copied file directly rather than through getWritableDatabase, so the helper's
        // onCreate and onUpgrade are not used for this handle.
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).path, null, SQLiteDatabase.OPEN_READWRITE)
    }

    @Synchronized
    override fun close() {
        // The safe call lets close run when openDataBase was never called.
        database?.close()
        super.close()
    }

    // The copied asset already holds the tables at this version.
    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
