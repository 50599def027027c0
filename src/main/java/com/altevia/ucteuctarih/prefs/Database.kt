/*
 * Local question store on SQLiteAssetHelper, which supplies sorudb.db at version 3, plus a soruldu
 * table that counts how often each question id has been asked. open() must run before the query
 * and write methods, since they use the database field it sets. getYarismaSoruGetir builds a quiz
 * from never-asked questions first and tops it up from asked ones. soruGuncelle asynchronously
 * replaces sorular with the server's list.
 */
package com.altevia.ucteuctarih.prefs

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.preference.PreferenceManager
import android.util.Log

import com.altevia.ucteuctarih.model.ApiClient
import com.altevia.ucteuctarih.model.SoruData
import com.altevia.ucteuctarih.model.SorularInterface
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper

import java.text.SimpleDateFormat
import java.util.Date

import retrofit2.Call
import retrofit2.Response

class Database(private val context: Context) : SQLiteAssetHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private var DATABASE_NAME = "sorudb.db"
        private var DATABASE_VERSION = 3
    }

    /**
     * soruCek only appends here, so calls on one instance keep adding to the same list.
     */
    var sorular:ArrayList<SoruData> = ArrayList()
    private var database:SQLiteDatabase? = null
    private val table = "sorular"

    init {
        // With forced upgrade, a version increase makes SQLiteAssetHelper overwrite the local file
        // with the asset copy instead of running upgrade scripts.
        setForcedUpgrade()

    }

    fun getYarismaSoruGetir(): ArrayList<SoruData> {
        // Example: with 10 unseen questions, soruCek(0) returns 10 and soruCek(1) appends up to 16
        // asked ones, giving at most 26. With 16 or more unseen, the second pass is skipped.
        if(soruCek(0) < 16) {
            soruCek(1)
        }
        sorular.forEach {
            if (it != null) {
                Log.d(" sorular : " + it.id, "" + it.seviye)
            }
        }
        return sorular
    }

    /**
     * Needed before soruCek and soruldu, which both read the soruldu table. UNIQUE on soruID keeps
     * one counter row per question.
     */
    fun sorulduTabloOlustur() {
        open()
        database?.execSQL("CREATE TABLE IF NOT EXISTS soruldu (soruID INTEGER  NOT NULL  UNIQUE, soruldu INTEGER)")
    }
    fun soruCek(i:Int) : Int {
        // With i = 0, only never-asked questions qualify; with i > 0, only those asked i or more
        // times, so the never-asked ones the first pass took don't come twice.
        var w = "WHERE soruldu.soruldu IS NULL"
        if(i>0) w = "WHERE soruldu.soruldu >= "+i
        // The subquery picks up to 16 random matching rows. The outer query, aliased sorular,
        // sorts only those by seviye ascending, so a quiz runs from the lowest level upward.
        val c = database!!.query("(SELECT id, soru, cevap, seviye, soruldu FROM $table LEFT JOIN soruldu ON sorular.id = soruldu.soruID " +
                " $w Order BY RANDOM() LIMIT 16) sorular ORDER BY sorular.seviye ASC",
                null, null, null, null, null, null)
        c.moveToFirst()
        while (!c.isAfterLast) {
            val soru = SoruData()
            soru.id = c.getString(c.getColumnIndex("id")).toString()
            soru.soru = c.getString(c.getColumnIndex("soru")).toString()
            soru.cevap = c.getString(c.getColumnIndex("cevap")).toString()
            soru.seviye = c.getString(c.getColumnIndex("seviye")).toString()
            sorular.add(soru)
            c.moveToNext()
        }
        c.close()
        // current question count
        return sorular.size
    }

    /**
     * Replaces the rows with the server's list; sonuc hears the real outcome once the answer comes.
     */
    fun soruGuncelle(sonuc: (Boolean) -> Unit) {
        // Rows are deleted only once a non-null body arrives, so a failed request keeps the
        // current questions.
        val call = ApiClient.getClient()?.create(SorularInterface::class.java)?.tumSorulariGetir()
        call?.enqueue(object : retrofit2.Callback<List<SoruData>> {
                override fun onFailure(call: Call<List<SoruData>>?, t: Throwable?) {
                    Log.e("Güncelleme Hatası", "" + t?.printStackTrace())
                    // Both callbacks close the handle, so open() must run again before the next
                    // database use.
                    database?.close()
                    sonuc(false)
                }

                @SuppressLint("SimpleDateFormat")
                override fun onResponse(call: Call<List<SoruData>>?, response: Response<List<SoruData>>?) {
                    val gelenSorular = response?.body()
                    if (gelenSorular != null) {
                        // Only sorular is emptied; soruldu counters stay, keyed by id.
                        sorulariSil()


                        val date = Date()
                        val sdf = SimpleDateFormat("dd/MM/yyyy")

                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sonGuncelleme", sdf.format(date)).apply()

                        Log.d("gelen soru sayisi", "" + gelenSorular.size)
                        for (k in gelenSorular.indices) {
                            // Each row has its own try, so a row whose id or seviye isn't numeric
                            // is logged and skipped while the rest are still inserted.
                            try {
                                val wordValues = ContentValues()
                                wordValues.put("id", Integer.valueOf(gelenSorular[k].id.toString()))
                                wordValues.put("soru", gelenSorular[k].soru)
                                wordValues.put("cevap", gelenSorular[k].cevap)
                                wordValues.put("seviye", Integer.valueOf(gelenSorular[k].seviye))
                                database?.insert(table, null, wordValues)
                            } catch (e: Exception) {
                                Log.e("Eklenmedi", "" + e.printStackTrace())
                            }
                        }
                    }
                    database?.close()
                    // True whenever a body arrived, even if some rows failed. A non-2xx response
                    // gives a null body and so false.
                    sonuc(gelenSorular != null)
                }
            })
    }

    fun sorulariSil() {
        database?.delete(table, null, null)
    }

    fun soruSayisi() : Int {
        return DatabaseUtils.longForQuery(database, "select count(*) from $table", null).toInt()
    }

    /**
     * Reads the current count for id (0 when no row exists), then inserts count 1 or updates the
     * row to count + 1. Example: stored 2 becomes 3.
     */
    fun soruldu(id:Int) {
        var sorulduSayisi = 0
        val c = database!!.query("soruldu where soruID = $id limit 1",
                arrayOf("soruldu"), null, null, null, null, null)
        c.moveToFirst()
        while (!c.isAfterLast) {
            sorulduSayisi = c.getInt(c.getColumnIndex("soruldu"))
            c.moveToNext()
        }
        c.close()
        val wordValues = ContentValues()
        wordValues.put("soruID", id)
        wordValues.put("soruldu", sorulduSayisi + 1)
        if (sorulduSayisi == 0) {
            try {
                database?.insert("soruldu", null, wordValues)
            } catch (e: Exception) {
            Log.e("HATA ",""+e.printStackTrace())
        }
        } else {
            try {
                database?.update("soruldu", wordValues, "soruID = ?", arrayOf(id.toString()))
            } catch (e: Exception) {
                Log.e("HATA ",""+e.printStackTrace())
            }
        }
        Log.d("soruldu : ",id.toString() + " = " + sorulduSayisi)
    }

    /**
     * Ends with the writable handle in database, which insert, update and delete need.
     */
    fun open() {
        database = readableDatabase
        database = writableDatabase
    }
}
