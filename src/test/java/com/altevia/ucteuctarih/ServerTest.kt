/*
 * Robolectric tests of every screen that talks to the quiz server: the question error report, the
 * question update from settings, the privacy page, and sending a new question. The server writes
 * each accepted request as one JSON line under its kayit folder, which setUp empties, so kayitlar
 * reads back exactly what this test made it store. Failures are caused by a wrong key, a stopped
 * server, or no active network.
 */
package com.altevia.ucteuctarih

import android.net.ConnectivityManager
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.altevia.ucteuctarih.prefs.Database
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ServerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val sistemHatasi = "Sistemsel bir hata oluştu. Daha sonra tekrar deneyiniz."

    @Before
    fun setUp() {
        Host.setUp()
        // Empties the server's stored records so that each test sees only its own.
        Host.server.kayit.deleteRecursively()
    }

    /**
     * Gives one JsonObject per line of the named .jsonl file; a missing file means nothing was
     * stored, and the result is an empty list.
     */
    private fun kayitlar(ad: String) = File(Host.server.kayit, "$ad.jsonl").takeIf { it.exists() }
        ?.readLines()?.map { JsonParser.parseString(it).asJsonObject } ?: emptyList()

    /**
     * A null active network makes the app's connectivity check fail before any request is made.
     */
    private fun agYok() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /**
     * Opens a fresh Database, counts the questions, and closes it again.
     */
    private fun soruSayisi() = Database(app).run { open(); soruSayisi().also { close() } }

    @Test
    fun reportOfTheQuestionIsStoredAndShortOrRefusedOnesAreNot() {
        Robolectric.buildActivity(GirisActivity::class.java).setup()
        val y = Robolectric.buildActivity(YarismaActivity::class.java).setup().get()
        y.findViewById<Button>(R.id.hatabildir).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // On the first question there is no earlier one, so the earlier-question choice is
        // disabled.
        assertFalse(dialog.findViewById<RadioButton>(R.id.oncekiSoru).isEnabled)
        val aciklama = dialog.findViewById<EditText>(R.id.aciklama)
        val gonder = dialog.findViewById<Button>(R.id.hatagonder)

        aciklama.setText("Kısa açıklama")
        // A short description is refused on the device: the field gets an error and no request is
        // sent.
        gonder.performClick()
        assertNotNull(aciklama.error)
        // After 500 ms there is still no record, so nothing reached the server.
        Host.ilerle(500)
        assertTrue(kayitlar("hatali-soru").isEmpty())

        aciklama.setText("Doğru cevap şıklarda yok")
        // The server now expects a different key, so the app's request is refused and the system
        // error toast shows.
        Host.server.anahtar = "baska-anahtar"
        try {
            gonder.performClick()
            Host.bekle { ShadowToast.getTextOfLatestToast() == sistemHatasi }
        } finally {
            Host.server.anahtar = "YOUR_API_KEY"
        }
        // After the refusal the dialog stays open and the send button can be used again to retry.
        assertTrue(dialog.isShowing)
        assertTrue(gonder.isEnabled)

        gonder.performClick()
        Host.bekle { !dialog.isShowing }
        val kayit = kayitlar("hatali-soru").single()
        // The record names the question being shown, which is the contest's first.
        assertEquals(y.sorular[0].id, kayit["soruID"].asString)
        assertEquals("Doğru cevap şıklarda yok", kayit["aciklama"].asString)
    }

    @Test
    fun updateReplacesQuestionsWithTheServersListAndReportsItsRealOutcome() {
        val ayarlar = Robolectric.buildActivity(Ayarlar::class.java).setup().get()
        val guncelle = ayarlar.findViewById<TextView>(R.id.guncelle)

        // With the server down, the update fails and shows an error toast.
        Host.sunucuKapaliyken {
            guncelle.performClick()
            Host.bekle { ShadowToast.getTextOfLatestToast().startsWith("Sorular güncellenirken hata oluştu!") }
        }
        // After the failed update the 45 bundled questions are still there.
        assertEquals(45, soruSayisi())

        guncelle.performClick()
        Host.bekle { ShadowToast.getTextOfLatestToast() == "Sorular başarıyla güncellendi." }
        // The server answers from stubs/quizserver/sorular.json, and after the update the store
        // holds exactly that many questions.
        val sunucudakiler = JsonParser.parseString(File("stubs/quizserver/sorular.json").readText()).asJsonArray
            .map { it.asJsonObject["soru"].asString }
        assertEquals(sunucudakiler.size, soruSayisi())
        // sonGuncelleme is stored as a string once an update succeeds.
        assertNotNull(android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("sonGuncelleme", null))
        Robolectric.buildActivity(GirisActivity::class.java).setup()
        val y = Robolectric.buildActivity(YarismaActivity::class.java).setup().get()
        // A new contest still draws 16 questions, and all of them come from the server's list.
        assertEquals(16, y.sorular.size)
        assertTrue(y.sorular.all { it.soru in sunucudakiler })

        // From here on there is no active network.
        agYok()
        guncelle.performClick()
        // The toast is already there without any wait, so no request was made.
        assertEquals("Lütfen internet bağlantınızı kontrol edip, tekrar deneyiniz.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun privacyPolicyComesFromTheServerOrOfflineFromTheBundledText() {
        val web = Robolectric.buildActivity(GizlilikActivity::class.java).setup().get().findViewById<WebView>(R.id.webView)
        // The privacy page is fetched over the network and then loaded into the WebView as data.
        Host.bekle { shadowOf(web).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("kişisel veriler istemez"))

        agYok()
        val cevrimdisi = Robolectric.buildActivity(GizlilikActivity::class.java).setup().get().findViewById<WebView>(R.id.webView)
        // Offline, the WebView gets the gizlilik_politikasi string resource instead.
        assertTrue(shadowOf(cevrimdisi).lastLoadDataWithBaseURL.data.contains(app.getString(R.string.gizlilik_politikasi)))
    }

    @Test
    fun sentQuestionReachesTheServerWithAllSixKeys() {
        val ekran = Robolectric.buildActivity(SoruGonderActivity::class.java).setup().get()
        val alanlar = mapOf(R.id.soru to "İlk Türk-İslam devleti hangisidir?", R.id.a to "Gazneliler",
            R.id.b to "Karahanlılar", R.id.c to "Tolunoğulları", R.id.d to "")
        alanlar.forEach { (id, metin) -> ekran.findViewById<EditText>(id).setText(metin) }
        ekran.findViewById<RadioButton>(R.id.dogruB).isChecked = true
        val gonder = ekran.findViewById<Button>(R.id.gonder)

        gonder.performClick()
        // d is blank, so it gets the error.
        assertNotNull(ekran.findViewById<EditText>(R.id.d).error)
        Host.ilerle(500)
        // After 500 ms nothing has been posted.
        assertTrue(kayitlar("soruekle").isEmpty())

        ekran.findViewById<EditText>(R.id.d).setText("Karamanoğulları")
        gonder.performClick()
        // The button is disabled right after the press, while the request is pending.
        assertFalse(gonder.isEnabled)
        // The screen finishes only on the eklendi reply.
        Host.bekle { ekran.isFinishing }
        val kayit = kayitlar("soruekle").single()
        // Exactly six keys go out: soru, a to d, and dogru, which the checked B button set to b.
        assertEquals(setOf("soru", "a", "b", "c", "d", "dogru"), kayit.keySet())
        assertEquals("b", kayit["dogru"].asString)
        assertEquals("Karamanoğulları", kayit["d"].asString)
    }
}
