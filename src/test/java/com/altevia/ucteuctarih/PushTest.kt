/*
 * Robolectric tests of push handling. Each test hands a data map to MyFirebaseMessagingService as
 * if it had just arrived, then reads the posted notification's tap intent and opens the screen it
 * targets. The tests cover the daily question and its prize, the setting that turns it off, the
 * three announcement kinds, and an unknown kind that posts nothing.
 */
package com.altevia.ucteuctarih

import android.app.NotificationManager
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.altevia.ucteuctarih.services.MyFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A shadow of the system NotificationManager, used to look up posted notifications by id.
     */
    private val bildirimler get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() = Host.setUp()

    /** Hands the data map to the messaging service as the push service does; returns the intent of notification id. */
    private fun gonder(id: Int, veri: Map<String, String>): Intent? {
        // A fresh service instance per message, with RemoteMessage built directly from the data
        // map.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(veri))
        // Gives null when nothing was posted under that id; otherwise the Intent saved inside the
        // notification's PendingIntent.
        return bildirimler.getNotification(id)?.let { shadowOf(it.contentIntent).savedIntent }
    }

    /**
     * bildirim-turu selects the kind; the others are the question, its options, the right letter
     * and the prize.
     */
    private val gununSorusu = mapOf("bildirim-turu" to "gunun-sorusu", "baslik" to "Günün Sorusu", "icerik" to "Cevapla, kazan!",
        "soru" to "Malazgirt Savaşı hangi yıl yapılmıştır?", "a" to "1040", "b" to "1071", "c" to "1176", "d" to "1243",
        "dogru" to "b", "odul" to "50000")

    private fun gununSorusunuCevapla(intent: Intent, buton: Int): Int {
        // The balance starts at 1000 on every call, so each result is measured from the same base.
        Kasa(app).kasaMevcudu = 1000
        val ekran = Robolectric.buildActivity(GununSorusuActivity::class.java, intent).setup().get()
        ekran.findViewById<Button>(buton).performClick()
        // 4100 ms of looper time is enough for the answer to be judged and its dialog shown.
        Host.ilerle(4100)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        return Kasa(app).kasaMevcudu
    }

    @Test
    fun dailyQuestionOpensFromItsNotificationAndPaysOnlyARightAnswer() {
        // The daily question is posted under id 123, and tapping it must open GununSorusuActivity
        // with the question in its extras.
        val intent = gonder(123, gununSorusu)!!
        assertEquals(GununSorusuActivity::class.java.name, intent.component!!.className)
        assertEquals("Malazgirt Savaşı hangi yıl yapılmıştır?", intent.getStringExtra("soru"))
        // B matches dogru, so odul is added: 1000 + 50000 = 51000.
        assertEquals(51000, gununSorusunuCevapla(intent, R.id.buttonB))
        // C is wrong, and the balance set back to 1000 stays at 1000.
        assertEquals(1000, gununSorusunuCevapla(intent, R.id.buttonC))

        // Leaving before the result drops it: no prize, no popup on the closed screen.
        val ekran = Robolectric.buildActivity(GununSorusuActivity::class.java, intent).setup()
        ekran.get().findViewById<Button>(R.id.buttonB).performClick()
        ekran.get().onBackPressed()
        // Back opens a dialog, and its button2 is pressed before the screen is torn down.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.button2).performClick()
        ekran.pause().stop().destroy()
        // The clock is moved past the result time only after destroy, so any prize paid then would
        // show in the balance.
        Host.ilerle(4100)
        assertEquals(1000, Kasa(app).kasaMevcudu)

        // A second daily question before the first is tapped opens with its own extras.
        val ikinci = gonder(123, gununSorusu + ("soru" to "İstanbul hangi yıl fethedildi?"))!!
        assertEquals("İstanbul hangi yıl fethedildi?", ikinci.getStringExtra("soru"))
    }

    @Test
    fun dailyQuestionIsDroppedWhenItsSettingIsOff() {
        // gunun_sorusu is set to false in Shared before the message arrives.
        Shared(app).setBool("gunun_sorusu", false)
        // With the setting off, neither a daily notification nor any other notification is posted.
        assertNull(gonder(123, gununSorusu))
        assertEquals(0, bildirimler.allNotifications.size)
    }

    @Test
    fun announcementsPostTheirNotificationsAndShowTheirContent() {
        // Kind 1 carries only a title and text, and the text appears in DuyuruActivity's dialog.
        val metin = gonder(456, mapOf("bildirim-turu" to "1", "baslik" to "Duyuru", "icerik" to "Yeni sorular eklendi."))!!
        Robolectric.buildActivity(DuyuruActivity::class.java, metin).setup()
        assertEquals("Yeni sorular eklendi.", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.icerik).text.toString())

        // Port 0 lets the system pick a free loopback port for a small image server.
        val resimSunucusu = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        val png = File("src/main/res/mipmap-mdpi/applogo.png").readBytes()
        // Every request to /resim.png gets the app logo's bytes with status 200.
        resimSunucusu.createContext("/resim.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { b -> b.write(png) } }
        resimSunucusu.start()
        try {
            val link = gonder(789, mapOf("bildirim-turu" to "2", "baslik" to "Duyuru", "icerik" to "Sitemizi ziyaret edin",
                "url-button" to "Siteye Git", "url" to "https://example.com/tarih",
                "resim-url" to "http://127.0.0.1:${resimSunucusu.address.port}/resim.png"))!!
            Robolectric.buildActivity(DuyuruActivity::class.java, link).setup()
            val dialog = ShadowDialog.getLatestDialog()
            // The image is fetched over the network, so bekle polls until the ImageView has a
            // drawable.
            Host.bekle { dialog.findViewById<ImageView>(R.id.duyuru_resim).drawable != null }
            val buton = dialog.findViewById<Button>(R.id.button)
            assertEquals("Siteye Git", buton.text.toString())
            // The button's label comes from url-button, and clicking it starts a view intent for
            // url.
            buton.performClick()
            assertEquals("https://example.com/tarih", shadowOf(app).nextStartedActivity.dataString)
        } finally {
            // stop(0) closes the image server at once, even when an assertion above has failed.
            resimSunucusu.stop(0)
        }

        // Kind 3 shows a question, with dogru naming the right option.
        val soru = gonder(545, mapOf("bildirim-turu" to "3", "baslik" to "Soru", "icerik" to "Biliyor musunuz?",
            "soru" to "Lozan Antlaşması hangi yıl imzalandı?", "a" to "1920", "b" to "1922", "c" to "1923", "d" to "1924", "dogru" to "c"))!!
        Robolectric.buildActivity(DuyuruActivity::class.java, soru).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Lozan Antlaşması hangi yıl imzalandı?", dialog.findViewById<TextView>(R.id.soru).text.toString())
        // Only the option named by dogru, c, gets a background; a stays plain.
        assertNotNull(dialog.findViewById<TextView>(R.id.c).background)
        assertNull(dialog.findViewById<TextView>(R.id.a).background)

        val onceki = bildirimler.allNotifications.size
        // An unknown kind, 9, must not change the number of posted notifications.
        gonder(0, mapOf("bildirim-turu" to "9", "baslik" to "?"))
        assertEquals(onceki, bildirimler.allNotifications.size)
    }
}
