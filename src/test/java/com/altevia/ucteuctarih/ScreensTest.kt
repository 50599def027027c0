/*
 * Robolectric tests of the settings, about, store and more-apps screens. Each test drives a screen
 * by clicking its views, then checks what Shared holds, the text shown, the latest toast, or the
 * next Intent the app started. Where a test must prove that a value was stored rather than only
 * held in memory, the screen is built a second time.
 */
package com.altevia.ucteuctarih

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.volley.toolbox.NetworkImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use builds a new Shared that reads what the screens have written.
     */
    private val shared get() = Shared(app)

    @Before
    fun setUp() = Host.setUp()

    /**
     * Takes the oldest started intent that has not yet been read, so calls check the starts in
     * order.
     */
    private fun sonAcilan() = shadowOf(app).nextStartedActivity

    @Test
    fun settingsKeepBothSwitchesAndOpenTheirRows() {
        val ayarlar = Robolectric.buildActivity(Ayarlar::class.java).setup().get()
        // One click flips each switch from its default: mutabik to true and gunun_sorusu to false.
        ayarlar.findViewById<SwitchCompat>(R.id.mutabik).performClick()
        ayarlar.findViewById<SwitchCompat>(R.id.gunun_sorusu).performClick()
        assertTrue(shared.getBool("mutabik", false))
        assertFalse(shared.getBool("gunun_sorusu", true))
        // A second Ayarlar instance shows the same switch states, so they were read back from
        // storage.
        val donus = Robolectric.buildActivity(Ayarlar::class.java).setup().get()
        assertTrue(donus.findViewById<SwitchCompat>(R.id.mutabik).isChecked)
        assertFalse(donus.findViewById<SwitchCompat>(R.id.gunun_sorusu).isChecked)

        // The dahafazla row starts a view intent for the googleplay_url resource.
        donus.findViewById<TextView>(R.id.dahafazla).performClick()
        val magaza = sonAcilan()
        assertEquals(Intent.ACTION_VIEW, magaza.action)
        // The dahafazla row's view intent carries the googleplay_url resource as its data.
        assertEquals(app.getString(R.string.googleplay_url), magaza.dataString)
        donus.findViewById<TextView>(R.id.gizlilik).performClick()
        assertEquals(GizlilikActivity::class.java.name, sonAcilan().component!!.className)
    }

    @Test
    fun aboutOpensFromMenuAndSettingsWithNameAndVersion() {
        Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<Button>(R.id.hakkinda).performClick()
        val menudenAcilan = sonAcilan()
        assertEquals(HakkindaActivity::class.java.name, menudenAcilan.component!!.className)
        Robolectric.buildActivity(Ayarlar::class.java).setup().get().findViewById<TextView>(R.id.hakkinda).performClick()
        assertEquals(HakkindaActivity::class.java.name, sonAcilan().component!!.className)

        // The about screen is started with the very intent the menu sent.
        val hakkinda = Robolectric.buildActivity(HakkindaActivity::class.java, menudenAcilan).setup().get()
        assertEquals(app.getString(R.string.app_name), hakkinda.findViewById<TextView>(R.id.uygulamaAdi).text.toString())
        // The label is the template plus the package's versionName, which is 1.0 in this build.
        assertEquals("Sürüm 1.0", hakkinda.findViewById<TextView>(R.id.surum).text.toString())
    }

    @Test
    fun storeStaysUnpaidUntilAPurchaseCompletes() {
        Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<Button>(R.id.shop).performClick()
        val magaza = Robolectric.buildActivity(StoreActivity::class.java, sonAcilan()).setup().get()
        // Lets posted main-looper work run after onCreate, before the buy button is pressed.
        Host.ilerle(100)
        magaza.findViewById<Button>(R.id.satinAl).performClick()
        Host.ilerle(100)
        // The details query returns no usable product here, so the else toast shows, and reklam
        // keeps its default of true.
        assertEquals("Mağazaya ulaşılamadı. Lütfen daha sonra tekrar deneyiniz.", ShadowToast.getTextOfLatestToast())
        assertTrue(shared.getBool("reklam", true))

        // onPurchasesUpdated is called directly with a USER_CANCELED result and no purchase list.
        magaza.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.USER_CANCELED).build(), null)
        assertEquals("Satın alma iptal edildi.", ShadowToast.getTextOfLatestToast())
        assertTrue(shared.getBool("reklam", true))

        // A purchase built from JSON that the filter accepts as purchased and not yet
        // acknowledged, so it goes through the acknowledge path.
        val alim = Purchase("""{"productId":"${StoreActivity.REKLAM_KALDIR}","purchaseState":0,"purchaseToken":"jeton","acknowledged":false}""", "imza")
        magaza.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), mutableListOf(alim))
        // Only the completed purchase turns the flag off.
        assertFalse(shared.getBool("reklam", true))
        assertEquals("Teşekkürler! Reklamlar kaldırıldı.", ShadowToast.getTextOfLatestToast())

        // Without ads, play again restarts the contest at once.
        Robolectric.buildActivity(GirisActivity::class.java).setup()
        // The GirisActivity run just before this line prepares the question database that the
        // contest reads.
        val y = Robolectric.buildActivity(YarismaActivity::class.java).setup().get()
        // Picks the first of a, b and c whose letter is not dogru, so the tap is always a wrong
        // answer.
        val yanlis = mapOf("a" to R.id.buttonA, "b" to R.id.buttonB, "c" to R.id.buttonC).entries.first { it.key != y.dogru }
        y.findViewById<Button>(yanlis.value).performClick()
        // 6000 ms covers the wait before the result dialog appears after a wrong answer.
        Host.ilerle(6000)
        // tekrar is the result dialog's play-again button.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.tekrar).performClick()
        assertTrue(y.isFinishing)
    }

    @Test
    fun moreAppsShowOnePagePerEntryAndOpenTheStoreLink() {
        Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<Button>(R.id.more).performClick()
        val ekran = Robolectric.buildActivity(MoreAppActivity::class.java, sonAcilan()).setup().get()
        val pager = ekran.findViewById<ViewPager>(R.id.viewpager)
        val adlar = app.resources.getStringArray(R.array.diger_uygulama_adlari)
        val aciklamalar = app.resources.getStringArray(R.array.diger_uygulama_aciklamalari)
        // The page count must equal the size of the name array.
        assertEquals(adlar.size, pager.adapter!!.count)
        // The pages the pager has laid out; single below fails if a title matches no page or more
        // than one.
        val sayfalar = (0 until pager.childCount).map { pager.getChildAt(it) }
        // Each title's page must show the description at the same index.
        adlar.indices.forEach { i ->
            val sayfa = sayfalar.single { it.findViewById<TextView>(R.id.slide_baslik).text == adlar[i] }
            assertEquals(aciklamalar[i], sayfa.findViewById<TextView>(R.id.slide_aciklama).text.toString())
        }
        // The first page's image is fetched over the network.
        val resim = sayfalar.single { it.findViewById<TextView>(R.id.slide_baslik).text == adlar[0] }
            .findViewById<NetworkImageView>(R.id.slide_resim)
        // The first page's image comes over the network through Volley, so bekle polls until a
        // drawable is set.
        Host.bekle { resim.drawable != null }
        // The second page's button must open the second link, which shows that each page keeps its
        // own position.
        sayfalar.single { it.findViewById<TextView>(R.id.slide_baslik).text == adlar[1] }
            .findViewById<Button>(R.id.slide_button).performClick()
        // The intent started by that button is a view intent whose data is the second link.
        val link = sonAcilan()
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(app.resources.getStringArray(R.array.diger_uygulama_linkleri)[1], link.dataString)
    }
}
