/*
 * Robolectric tests of the splash and menu screens. The splash must subscribe to two messaging
 * topics, leave the question database with a soruldu table and 45 questions, and start
 * MainActivity exactly one second later. The menu shows a grouped balance, keeps the sound setting
 * across restarts, opens the rules dialog and a share chooser, and closes only on a second back
 * press.
 */
package com.altevia.ucteuctarih

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.widget.Button
import android.widget.TextView
import com.altevia.ucteuctarih.prefs.Database
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GirisMainTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Host.setUp()

    @Test
    fun splashSubscribesPreparesDatabaseAndOpensMenuAfterOneSecond() {
        Robolectric.buildActivity(GirisActivity::class.java).setup()
        // The subscribed topics are read back from the Firebase messaging instance.
        assertEquals(setOf("gununsorusu", "duyuru"), FirebaseMessaging.getInstance().subscribedTopics)
        val db = SQLiteDatabase.openDatabase(app.getDatabasePath("sorudb.db").path, null, 0)
        // The query fails if there is no soruldu table, so a row here proves the splash created
        // it.
        db.rawQuery("select count(*) from soruldu", null).use { assertTrue(it.moveToFirst()) }
        db.close()
        // A separate Database opened on the same file counts the 45 bundled questions.
        assertEquals(45, Database(app).apply { open() }.soruSayisi())

        // After 900 ms no activity has started yet.
        Host.ilerle(900)
        assertNull(shadowOf(app).nextStartedActivity)
        // The next 100 ms reach the one-second mark, and MainActivity is the next intent.
        Host.ilerle(100)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun menuShowsBalanceKeepsSoundOpensRulesAndShares() {
        // Kasa stores the balance before the menu is built, so the menu reads it on creation.
        Kasa(app).kasaMevcudu = 1234567
        val menu = Robolectric.buildActivity(MainActivity::class.java).setup()
        // 1234567 is shown with comma grouping, after the Kasa label.
        assertEquals("Kasa : 1,234,567 TL", menu.get().findViewById<TextView>(R.id.kasaText).text.toString())
        assertTrue(menu.get().girisSes.isPlaying)

        // Pressing the sound button stops the intro sound on the running screen.
        menu.get().findViewById<Button>(R.id.sesButton).performClick()
        assertFalse(menu.get().girisSes.isPlaying)
        // The screen is destroyed so that a new instance has to read the setting from storage.
        menu.pause().stop().destroy()
        val yeniden = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // On the new screen ses is false and the intro sound never starts, so the choice was
        // stored.
        assertFalse(yeniden.ses)
        assertFalse(yeniden.girisSes.isPlaying)

        yeniden.findViewById<Button>(R.id.kurallar).performClick()
        // The rules are shown as a dialog, not as a new activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        yeniden.findViewById<Button>(R.id.paylas).performClick()
        val secici = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, secici.action)
        // The chooser wraps the real share intent in EXTRA_INTENT, and its text must be the paylas
        // string resource.
        val paylas = secici.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(app.getString(R.string.paylas), paylas.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun backLeavesOnlyOnSecondPressWithinTwoSeconds() {
        val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first press only shows this toast and keeps the screen open.
        menu.onBackPressed()
        assertEquals("Kapatmak için geri tuşuna tekrar basınız.", ShadowToast.getTextOfLatestToast())
        assertFalse(menu.isFinishing)
        // The second press comes without any clock advance, so it falls inside the two-second
        // window and finishes the screen.
        menu.onBackPressed()
        assertTrue(menu.isFinishing)
    }
}
