/*
 * Wraps a DataBaseHandler whose constructor call creates and then opens the database. open(), also
 * reached through resetGame and soruGuncelle, stores the writable handle that the other methods
 * use through database!!. getRandomWords therefore needs an earlier open(), or it fails on the
 * null handle. getRandomWords reads every question text in random order, and soruGuncelle inserts
 * a list of SoruData into sorular.
 */
package com.altevia.ucteuctarih.prefs

import android.content.ContentValues
import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.altevia.ucteuctarih.model.SoruData

import java.io.IOException

class DAO
    (context: Context) {
    private val dbHandler: DataBaseHandler = DataBaseHandler(context)
    private var database:SQLiteDatabase? = null

    // ## Constructor to create database handler ##
    init {
        try {
            dbHandler.createDataBase()
        } catch (e: IOException) {
            // A creation IOException is rethrown as an Error, so constructing a DAO fails
            // outright.
            throw Error("Unable to create database")
        }
        try {
            dbHandler.openDataBase()
        } catch (e: SQLException) {
            throw e
        }
    }


    fun resetGame() {
        open()
    }

    // Returns one slot per row. An empty table gives an empty array, because isAfterLast is
    // already true right after moveToFirst.
    fun getRandomWords(): Array<String?> {
        // The ORDER BY rides inside the table argument, so the query becomes SELECT soru FROM
        // sorular Order BY RANDOM().
        val wordCursor = database!!.query("sorular Order BY RANDOM()",
                arrayOf("soru"), null, null, null, null, null)

        wordCursor.moveToFirst()
        val words = arrayOfNulls<String>(wordCursor.count)
        var i = 0
        while (!wordCursor.isAfterLast) {
            words[i++] =  wordCursor.getString(0)
            wordCursor.moveToNext()
        }
        wordCursor.close()
        return words

    }

    fun soruGuncelle(sorular: List<SoruData>?) {
        open()
        if (sorular != null) {
            for (k in sorular.indices) {
                val wordValues = ContentValues()
                // Integer.valueOf throws on a null or non-numeric id or seviye. That aborts the
                // loop, and rows inserted before it stay.
                wordValues.put("id", Integer.valueOf(sorular[k].id))
                wordValues.put("soru", sorular[k].soru)
                wordValues.put("cevap", sorular[k].cevap)
                wordValues.put("seviye", Integer.valueOf(sorular[k].seviye))
                database!!.insert("sorular", null, wordValues)
            }
        }

    }

    fun open() {
        database = dbHandler.writableDatabase
    }

    fun closeDatabase() {
        dbHandler.close()
    }

}
