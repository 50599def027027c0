/*
 * Launch screen that subscribes the device to the "gununsorusu" and "duyuru" messaging topics,
 * prepares the database, and after a delay replaces itself with MainActivity. A "soruCopy"
 * preference marks the first run: on that run the flag is stored and the database opened before
 * the redirect is scheduled.
 */
package com.altevia.ucteuctarih

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.messaging.FirebaseMessaging
import com.altevia.ucteuctarih.prefs.Database

class GirisActivity : AppCompatActivity() {
    private lateinit var mInterstitialAd: InterstitialAd
    var soruCopy = false
    var yonlendirmeGecikme = 1000L

    val shared = Shared(this)

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_giris)

        FirebaseMessaging.getInstance().subscribeToTopic("gununsorusu")
        FirebaseMessaging.getInstance().subscribeToTopic("duyuru")
        // Loads soruCopy before the first-run check below reads it.
        ayarlarCek()
        val db = Database(this)
        db.sorulduTabloOlustur()
        if (!soruCopy) {
            // Stored before the database work, so later launches skip this block.
            shared.setBool("soruCopy", true)
            db.open()
            yonlendirmeGecikme = 1000
        }

        yonlendir()
    }

    fun reklamYukle() {
        // Builds a new interstitial on each call, with the ad unit id taken from the gecis string
        // resource.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = this.getString(R.string.gecis)

        mInterstitialAd.loadAd(AdRequest.Builder().addTestDevice("10452D48B2745CC41C81ACFE352531AA").build())

    }

    fun internetKontrol(): Boolean{
        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val networkInfo: NetworkInfo? = connMgr.activeNetworkInfo

        if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
            return true
        } else {
            return false
        }

    }

    fun ayarlarCek() {
        soruCopy = shared.getBool("soruCopy", false)
    }

    fun yonlendir() {
        anasayfa()
    }

    fun anasayfa() {
        // Posted on the main looper from onCreate and run after yonlendirmeGecikme milliseconds,
        // 1000 by default.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                val yonlendir = Intent(this@GirisActivity, MainActivity::class.java)
                // finish only schedules this activity's destruction, so startActivity on the next
                // line still runs and MainActivity takes its place.
                finish()
                startActivity(yonlendir)
            }
        }, yonlendirmeGecikme)
    }

    fun guncelle(): Boolean {
        return true
    }
}
