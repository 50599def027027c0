/*
 * Test support shared by every Robolectric class. setUp prepares the JVM and Robolectric for the
 * app's network, media and image code. The other helpers stop and restart the quiz server, move
 * the main looper's clock, or wait for real network replies.
 */
package com.altevia.ucteuctarih

import android.os.Looper
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import quizserver.QuizServer
import java.net.URI
import java.time.Duration

/** The host's part that Android plays on a device: set up before every test and by the start. */
object Host {
    /** One quiz server stand-in on one port for the whole run: ApiClient keeps its first base URL. */
    lateinit var server: QuizServer

    fun setUp() {
        // Retrofit hands its callbacks to the main looper only on Android's VM.
        System.setProperty("java.vm.name", "Dalvik")
        // The server is started only once per JVM, and its URL goes into the quiz.server.url
        // system property before any screen builds a client.
        if (!::server.isInitialized) server = QuizServer().start().also { System.setProperty("quiz.server.url", it.url) }
        // Every media file reports a 100 ms duration and no preparation delay, so the app's
        // MediaPlayer calls succeed.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        // Sets up Picasso's content provider by hand, since no manifest start-up runs it here.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** Runs blok with the quiz server down, then brings it back on the same port. */
    fun sunucuKapaliyken(blok: () -> Unit) {
        // The port is read before stopping so the new server can take the same one.
        val port = URI(server.url).port
        server.stop()
        // The server is restarted in finally, so it comes back even when blok throws; the same
        // port matters because ApiClient keeps the first URL.
        try { blok() } finally { server = QuizServer(port).start() }
    }

    /** Runs the main looper's clock forward by ms. */
    fun ilerle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets network answers come back to the main looper until kosul holds. */
    fun bekle(kosul: () -> Boolean) {
        // A ten-second real-time deadline.
        val son = System.currentTimeMillis() + 10_000
        // Alternates 20 ms of looper time with 20 ms of real sleep, so replies from background
        // threads get posted and then run on the main looper.
        while (!kosul() && System.currentTimeMillis() < son) {
            ilerle(20)
            Thread.sleep(20)
        }
        // Checks once more after the loop, so a condition met on the last pass still passes and a
        // timeout throws.
        check(kosul()) { "timed out" }
    }
}
