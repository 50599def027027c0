/*
 * Drives a cold start end to end: after Host.setUp it builds GirisActivity, lets Host.ilerle(1000)
 * pass, takes the next activity intent the application recorded, builds MainActivity from that
 * intent and prints the screen's class name with its kasaText text.
 */
package com.altevia.ucteuctarih

import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as the launcher does, on Robolectric: `mvn -q test -Dtest=Start`. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        Host.setUp()
        Robolectric.buildActivity(GirisActivity::class.java).setup()
        Host.ilerle(1000)
        val acilan = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val ekran = Robolectric.buildActivity(MainActivity::class.java, acilan).setup().get()
        println(ekran.javaClass.simpleName + ": " + ekran.findViewById<TextView>(R.id.kasaText).text)
    }
}
