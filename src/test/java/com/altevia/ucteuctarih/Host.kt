package com.altevia.ucteuctarih

import android.os.Looper
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import quizserver.QuizServer
import java.time.Duration

/** The host's part that Android plays on a device: set up before every test and by the start. */
object Host {
    /** One quiz server stand-in for the whole run: ApiClient keeps its first base URL. */
    val server: QuizServer by lazy {
        QuizServer().start().also { System.setProperty("quiz.server.url", it.url) }
    }

    fun setUp() {
        // Retrofit hands its callbacks to the main looper only on Android's VM.
        System.setProperty("java.vm.name", "Dalvik")
        server
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** Runs the main looper's clock forward by ms. */
    fun ilerle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets network answers come back to the main looper until kosul holds. */
    fun bekle(kosul: () -> Boolean) {
        val son = System.currentTimeMillis() + 10_000
        while (!kosul() && System.currentTimeMillis() < son) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        check(kosul()) { "timed out" }
    }
}
