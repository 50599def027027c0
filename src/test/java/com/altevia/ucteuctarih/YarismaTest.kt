/*
 * Drives the contest screen YarismaActivity on Robolectric: tests click its options and jokers,
 * let Host.ilerle pass time so delayed reveals and swaps run, then read the screen's own fields
 * and views. Every test starts from Host.setUp and a GirisActivity launch; winnings are checked
 * both in the end dialog and through a fresh Kasa reading the stored balance.
 */
package com.altevia.ucteuctarih

import android.app.Dialog
import android.widget.Button
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_yarisma.*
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
class YarismaTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var y: YarismaActivity

    @Before
    fun setUp() {
        Host.setUp()
        // The splash prepares the database, as on every launch.
        Robolectric.buildActivity(GirisActivity::class.java).setup()
        y = Robolectric.buildActivity(YarismaActivity::class.java).setup().get()
    }

    /**
     * A letter other than a to d finds no id, and the !! throws.
     */
    private fun buton(harf: String) = y.findViewById<Button>(
        mapOf("a" to R.id.buttonA, "b" to R.id.buttonB, "c" to R.id.buttonC, "d" to R.id.buttonD)[harf]!!)

    /**
     * With dogru "a" this gives "b"; with any other letter it gives "a".
     */
    private fun yanlisHarf() = listOf("a", "b", "c", "d").first { it != y.dogru }

    /** Presses the right or a wrong option and waits past the reveal and the next question. */
    private fun cevapla(dogruMu: Boolean) {
        buton(if (dogruMu) y.dogru else yanlisHarf()).performClick()
        Host.ilerle(6000)
    }

    private fun metin(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    @Test
    fun contestSecuresStreakAndEndsOnWrongAnswerWithSecuredPrizeOnly() {
        assertEquals(16, y.sorular.size)
        val ilkSoru = y.textView.text.toString()
        cevapla(true)
        assertEquals(1, y.sorulanSoru)
        assertFalse(ilkSoru == y.textView.text.toString())
        cevapla(true)
        cevapla(true)
        // Three right answers secure 3,000.
        assertEquals("Kazanç : 3,000 TL", y.kesinkazanc.text.toString())
        cevapla(true)
        // The wrong fifth answer pays only the secured 3,000, not the fourth step's amount.
        cevapla(false)
        val son = ShadowDialog.getLatestDialog()
        assertTrue(son.isShowing)
        assertEquals("Tebrikler 3,000 TL Kazandınız.", metin(son, R.id.kazanc))
        assertEquals("Kasa : 3,000 TL", metin(son, R.id.kasa))
        // A fresh Kasa reading 3000 shows the win was stored, not only shown.
        assertEquals(3000, Kasa(app).kasaMevcudu)

        son.findViewById<Button>(R.id.tekrar).performClick()
        Host.ilerle(10)
        assertTrue(y.isFinishing)
        assertEquals(YarismaActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // nextStartedActivity removes each intent it returns, so this is the one home started,
        // after the restart's.
        son.findViewById<Button>(R.id.home).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun confirmDialogComesFirstAndNoLeavesTheAnswerOpen() {
        // With mutabik stored, answers ask for confirmation first; the setUp screen was built
        // before it was stored, so a fresh one is built.
        Shared(app).setBool("mutabik", true)
        y = Robolectric.buildActivity(YarismaActivity::class.java).setup().get()
        buton(y.dogru).performClick()
        val onay = ShadowDialog.getLatestDialog()
        assertTrue(metin(onay, R.id.text).endsWith(app.getString(R.string.mutabik_misiniz)))
        // button2 declines: no step counts and the option stays enabled.
        onay.findViewById<Button>(R.id.button2).performClick()
        Host.ilerle(6000)
        assertEquals(0, y.sorulanSoru)
        assertTrue(buton(y.dogru).isEnabled)

        buton(y.dogru).performClick()
        // button1 accepts: the option disables at once, and the step counts only after the wait.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.button1).performClick()
        assertFalse(buton(y.dogru).isEnabled)
        Host.ilerle(6000)
        assertEquals(1, y.sorulanSoru)
    }

    @Test
    fun backShowsLeaveDialogAndLeavingDropsThePendingReveal() {
        val ekran = Robolectric.buildActivity(YarismaActivity::class.java).setup()
        y = ekran.get()
        buton(y.dogru).performClick()
        // Back during a pending reveal asks whether to leave.
        y.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.cikis_emin_misin), metin(dialog, R.id.text))
        dialog.findViewById<Button>(R.id.button2).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Destroyed before the wait ends, the screen never lands the pending reveal.
        ekran.pause().stop().destroy()
        Host.ilerle(6000)
        assertEquals(0, y.sorulanSoru)
    }

    @Test
    fun answersAndJokersWaitWhileARevealOrSwapIsPending() {
        buton(y.dogru).performClick()
        // A swap pressed during a pending reveal is ignored and degistir stays unused.
        y.degistir.performClick()
        Host.ilerle(6000)
        assertEquals(1, y.sorulanSoru)
        assertTrue(y.degistir.isEnabled)

        y.degistir.performClick()
        // An answer pressed during a pending swap is ignored: sorulanSoru stays 1 while
        // kacinciSoru moves to 2.
        buton("a").performClick()
        Host.ilerle(6000)
        assertEquals(1, y.sorulanSoru)
        assertEquals(2, y.kacinciSoru)
        assertTrue(buton("a").isEnabled)
    }

    @Test
    fun jokersProtectSwapEliminate() {
        y.koruma1.performClick()
        // A second protection joker is refused with a toast and koruma2 stays enabled.
        y.koruma2.performClick()
        assertEquals("Zaten koruma jokeri kullandınız!", ShadowToast.getTextOfLatestToast())
        assertTrue(y.koruma2.isEnabled)
        // A protected wrong answer still counts a step and uses up koruma1.
        cevapla(false)
        assertEquals(1, y.sorulanSoru)
        assertFalse(y.koruma1.isEnabled)

        // The swap shows sorular[2], the next entry, within 1800 and works once.
        y.degistir.performClick()
        Host.ilerle(1800)
        assertEquals(1, y.sorulanSoru)
        assertEquals(2, y.kacinciSoru)
        assertEquals(y.textView.text.toString(), y.convertJSONString(y.sorular[2].soru!!))
        assertFalse(y.degistir.isEnabled)

        // Eliminate blanks and disables two options, keeping the right one.
        y.ele.performClick()
        val harfler = listOf("a", "b", "c", "d")
        assertEquals(2, harfler.count { buton(it).text.isEmpty() && !buton(it).isEnabled })
        assertTrue(buton(y.dogru).text.isNotEmpty())
    }

    @Test
    fun hintIsBoughtOnlyWithAMillionAndVideoReportsLoadFailure() {
        // One short of the 1,000,000 price: buying is refused and the balance untouched.
        Kasa(app).kasaMevcudu = 999999
        y.ipucu.performClick()
        var dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.satinAl).performClick()
        assertEquals("Kasanızda yeterli bakiye yok. Video izleyerek bu jokeri kullanabilirsiniz.", ShadowToast.getTextOfLatestToast())
        assertEquals(999999, Kasa(app).kasaMevcudu)
        // The rewarded-video stub reports no fill on a later main-loop turn, hence the short wait.
        dialog.findViewById<Button>(R.id.videoizle).performClick()
        Host.ilerle(10)
        assertEquals("Video yüklenirken hata oluştu. Tekrar deneyiniz.", ShadowToast.getTextOfLatestToast())
        dialog.dismiss()

        // Exactly 1,000,000 buys the hint, emptying the balance; after 2200 the step counts with
        // no option pressed.
        Kasa(app).kasaMevcudu = 1000000
        y.ipucu.performClick()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.satinAl).performClick()
        assertEquals(0, Kasa(app).kasaMevcudu)
        assertFalse(y.ipucu.isEnabled)
        Host.ilerle(2200)
        assertEquals(1, y.sorulanSoru)
    }

    @Test
    fun protectionBreaksStreakAndCannotSaveTheLastStep() {
        cevapla(true)
        cevapla(true)
        y.koruma1.performClick()
        // The third answer, wrong but protected, counts but breaks the streak: nothing is secured,
        // ucluAsama becomes 1 and uclu1 shows 5,000.
        cevapla(false)
        assertEquals(3, y.sorulanSoru)
        assertEquals(0, y.kesinKazanc)
        assertEquals(1, y.ucluAsama)
        assertEquals("5,000", y.uclu1.text.toString())
        while (y.sorulanSoru < 13) cevapla(true)
        assertEquals(250000, y.kesinKazanc)

        y.koruma2.performClick()
        // At step 14 protection carries on to the last step, whose three-slot display shows only
        // 1,000,000.
        cevapla(false)
        assertEquals(14, y.sorulanSoru)
        assertEquals("1,000,000", y.uclu1.text.toString())
        assertEquals("", y.uclu2.text.toString())
        assertEquals("", y.uclu3.text.toString())

        y.koruma3.performClick()
        // On the last step protection does not help: the contest ends with the secured 250,000.
        cevapla(false)
        assertEquals("Kasa : 250,000 TL", metin(ShadowDialog.getLatestDialog(), R.id.kasa))
        assertEquals(250000, Kasa(app).kasaMevcudu)
    }

    @Test
    fun fifteenRightAnswersWinTheMillion() {
        while (y.sorulanSoru < 14) cevapla(true)
        cevapla(true)
        assertEquals("Tebrikler 1,000,000 TL Kazandınız.", metin(ShadowDialog.getLatestDialog(), R.id.kazanc))
        assertEquals(1000000, Kasa(app).kasaMevcudu)
    }
}
