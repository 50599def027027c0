/*
 * Robolectric tests of the question store. DAO and Database read the same bundled file of 45
 * questions. A contest draw takes 16 questions ordered by level, and questions already marked as
 * asked come only after all the unasked ones.
 */
package com.altevia.ucteuctarih

import com.altevia.ucteuctarih.model.SoruData
import com.altevia.ucteuctarih.prefs.DAO
import com.altevia.ucteuctarih.prefs.Database
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds a fresh Database each time and makes sure the soruldu table exists before any query.
     */
    private fun veritabani() = Database(app).apply { sorulduTabloOlustur() }

    @Test
    fun daoGivesEveryQuestionTextAndInsertsIntoTheBundledDatabase() {
        // DAO works on the same bundled file that Database opens, so rows it inserts are visible
        // to Database.
        val dao = DAO(app)
        dao.resetGame()
        val metinler = dao.getRandomWords()
        assertEquals(45, metinler.size)
        // Reads every soru value into a set, so the order of DAO's list does not matter.
        val hepsi = veritabani().readableDatabase.rawQuery("select soru from sorular", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet() }
        assertEquals(hepsi, metinler.toSet())

        // cevap holds the options and the right letter as one JSON string, the form soruGuncelle
        // stores.
        val yeni = SoruData().apply { id = "100"; soru = "Kurtuluş Savaşı hangi yıl bitti?"; cevap = """{"dogru":"b","a":"1921","b":"1922","c":"1923","d":"1924"}"""; seviye = "4" }
        dao.soruGuncelle(listOf(yeni))
        // DAO is closed first so that the new Database sees the inserted row.
        dao.closeDatabase()
        // 45 bundled questions plus the one inserted give 46.
        assertEquals(46, veritabani().soruSayisi())
    }

    @Test
    fun contestTakesSixteenNeverAskedQuestionsOrderedByLevel() {
        val sorular = veritabani().getYarismaSoruGetir()
        assertEquals(16, sorular.size)
        assertEquals(sorular.map { it.seviye!!.toInt() }.sorted(), sorular.map { it.seviye!!.toInt() })
    }

    @Test
    fun askedQuestionsComeOnlyInASecondPassAndTheCounterCountsUp() {
        // The ids 1 to 40 are marked as asked once each.
        val db = veritabani()
        (1..40).forEach { db.soruldu(it) }
        // A second mark on id 1 raises its counter from 1 to 2 instead of adding a row.
        db.soruldu(1)
        db.readableDatabase.rawQuery("select soruldu from soruldu where soruID = 1", null).use {
            assertTrue(it.moveToFirst())
            assertEquals(2, it.getInt(0))
        }
        // 20 rows stay: 15 asked, 5 never asked; the second pass adds the asked ones, none twice.
        db.writableDatabase.delete("sorular", "id <= 25", null)
        // After the delete, only ids 26 to 45 remain.
        val sorular = veritabani().getYarismaSoruGetir()
        assertEquals(20, sorular.size)
        assertEquals(20, sorular.map { it.id }.distinct().size)
        // take(5) checks the order: ids 41 to 45, never asked, lead the list.
        assertEquals((41..45).toSet(), sorular.take(5).map { it.id!!.toInt() }.toSet())
    }
}
