/*
 * Main menu screen. On creation it initializes the Facebook, OneSignal and AdMob SDKs, opens the
 * question Database, restores the saved sound flag and starts the intro music only when that flag
 * is on. Its buttons open other activities, show the rules dialog or open a share chooser, and the
 * balance text is filled from Kasa. The ses field and the "ses" key in Shared are kept in step by
 * ayarlarCek and the sound button. girisSes is created in onCreate and released in onDestroy, and
 * reklamYukle has to run before gecisReklam.
 */
package com.altevia.ucteuctarih

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.altevia.ucteuctarih.prefs.Database
import com.onesignal.OneSignal

import java.text.NumberFormat
import java.util.Locale

class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate and used again in onDestroy, so it must be created before any other
     * method touches it.
     */
    lateinit var girisSes: MediaPlayer    /*giriş müziği*/
    /**
     * True means the intro music should play; it is loaded from Shared by ayarlarCek and flipped
     * by the sound button.
     */
    var ses = false

    /**
     * Assigned only in reklamYukle; reading it earlier, as gecisReklam does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mInterstitialAd: InterstitialAd       //Reklam için Tags

    @SuppressLint("ApplySharedPref")
    val shared: Shared = Shared(this)       //kalıcı hafıza için tanımladım
    var kasa = 0
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast.
     */
    var backPressedTime: Long = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        FacebookSdk.sdkInitialize(applicationContext)      //facebook
        AppEventsLogger.activateApp(this)
        //push notification sign girişleri
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init()


        val pDatabase = Database(this)
        pDatabase.open()
        Log.d("soru sayisi", "toplam " + pDatabase.soruSayisi())

        MobileAds.initialize(this, getString(R.string.admobID))

        // Must come after setContentView because it looks up sesButton, and before the start call
        // below so that ses holds the saved value.
        ayarlarCek()          /*sesin durumunu kalıcı hafızadan çeker*/


        //ses button için atama işlemleri
        girisSes = MediaPlayer.create(this, R.raw.giris)
        if (ses == true) girisSes.start()


        /*
    * ************************************************************
    *                          BUTONLARIN ATAMALARI YAPILDI
    *                          butonlara basıldığında olacaklar
    * ************************************************************
    * */

        val ayar = findViewById<Button>(R.id.ayar)  /*ayarlar atama işlemi*/
        val kurallar = findViewById<Button>(R.id.kurallar)      /*kurallar*/
        val hakkinda = findViewById<Button>(R.id.hakkinda)
        val gonder = findViewById<Button>(R.id.sorugonder)  /*soru gönder*/
        val play = findViewById<Button>(R.id.basla)
        val sesAC = findViewById<Button>(R.id.sesButton)
        val more = findViewById<Button>(R.id.more)


        /*btn ses kontrol atama işlemleri*/
        sesAC.setOnClickListener {

            // Each branch writes Shared before changing ses, so the stored flag and the field
            // always match after a tap.
            if (ses == true) {
                sesAC.setBackgroundResource(R.mipmap.sesacik)
                shared.setBool("ses", false)
                ses = false;
                if (girisSes.isPlaying) girisSes.pause()

            } else {
                shared.setBool("ses", true)
                ses = true;
                if (!girisSes.isPlaying) girisSes.start()
                sesAC.setBackgroundResource(R.mipmap.seskapali)
            }

        }

        /*yarışma button atamalar*/
        play.setOnClickListener {
            val yarisma = Intent(this, YarismaActivity::class.java)
            // Finishing the menu first removes it from the back stack, so pressing back in the
            // quiz does not return here.
            finish()
            startActivity(yarisma)

        }

        /*ayarlar button atamaları*/
        ayar.setOnClickListener {
            val ayarlar = Intent(this, Ayarlar::class.java)
            startActivity(ayarlar)
        }

        /*soru gönderme ekranı için button atamaları*/
        gonder.setOnClickListener {
            val soruGonder = Intent(this, SoruGonderActivity::class.java)

            startActivity(soruGonder)
        }

        /*hakkinda ekranı için button atamaları*/
        hakkinda.setOnClickListener {

            val hakk = Intent(this, HakkindaActivity::class.java)
            startActivity(hakk)

        }

        /*kurallar popup ekranı için button atamaları*/
        kurallar.setOnClickListener {

            val kural = Dialog(this) //kurallar popup değeri tanımlama
            kural.setContentView(R.layout.kurallar)
            // A transparent window background leaves only what the kurallar layout draws, and
            // setCancelable lets the back key close the dialog.
            kural.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            kural.setCancelable(true)
            kural.show()

        }

        more.setOnClickListener {

            val moreapp = Intent(this, MoreAppActivity::class.java)
            startActivity(moreapp)
        }

        findViewById<Button>(R.id.shop).setOnClickListener {
            startActivity(Intent(this, StoreActivity::class.java))
        }

        /*uygulamayı paylaşma için buttonun çalıştımı ve paylaşım popup ekranı için atamalar*/
        findViewById<Button>(R.id.paylas).setOnClickListener {
            // ACTION_SEND with text/plain carries a subject and a text body, and createChooser
            // makes the user pick the target app each time.
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"      //plain,png,mp3 vs

            val paylasildi = getString(R.string.paylas)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "3te3 Tarih Bilgi Yarışması")  //Burada paylaşım başlıgını koydum
            shareIntent.putExtra(Intent.EXTRA_TEXT, paylasildi)   //paylaşım metni
            startActivity(Intent.createChooser(shareIntent, "3te3 Tarih Bilgi Yarışması"))

        }

        // Runs after setContentView because it writes into kasaText.
        kasa()


    }

    /*    geçiş reklamını yükler    ****/
    fun reklamYukle() {


        // Each call makes a new ad object and replaces any earlier one, which drops that one's
        // listener.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.gecis)

        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    /*    geçiş reklamı yüklendiğinde gösterilir    ****/

    fun gecisReklam() {
        // Shows the ad as soon as it has finished loading; setting a listener again replaces this
        // one.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                mInterstitialAd.show()
            }
        }

    }

    /*    sesin durumunu kalıcı hafızadan çekip butona yansıtan fonksiyon    ****/
    fun ayarlarCek() {

        // The default true means that with no saved value the music plays, and the button then
        // shows the seskapali image.
        ses = shared.getBool("ses", true)
        if (ses == true) {
            findViewById<Button>(R.id.sesButton).setBackgroundResource(R.mipmap.seskapali)      //true ise açık
        } else {
            findViewById<Button>(R.id.sesButton).setBackgroundResource(R.mipmap.sesacik)        // false ise kapalı
        }

    }

    /*    kasa kısmını yazan fonksiyon    ****/
    private fun kasa() {
        val kasa = Kasa(this)

        val kasasi = kasa.kasaMevcudu          //sayısal olarak çeker database den kasa değerini
        //bu değeri yazan text değerine atama yaptım
        val kasaField = findViewById<TextView>(R.id.kasaText)
        // For a balance of 1234567 this shows "Kasa : 1.234.567 TL" in a Turkish locale and "Kasa
        // : 1,234,567 TL" in a US one.
        kasaField.text = "Kasa : " + numberFormat(kasasi) + " TL"
    }

    fun numberFormat(sayi: Int): String? {      // kasadaki sayıyı basamak ayıracı ile yazmak için

        // Converting to Double does not change the digits, because a whole number is formatted
        // with no fraction part; the default locale supplies the grouping separator.
        val parsed = sayi.toDouble()

        return NumberFormat.getNumberInstance(Locale.getDefault()).format(parsed)

    }

    /*    internet kontrol fonksiyonu    ****/
    fun internetKontrol() {

        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // activeNetworkInfo is null when there is no network at all, so both cases show the
        // dialog.
        if ((activeNetwork == null) || (!activeNetwork.isConnectedOrConnecting)) {
            val builder = AlertDialog.Builder(this@MainActivity)
            builder.setTitle("Bağlantı Sorunu")
            builder.setMessage("Sorular için internet erişimine ihtiyacımız var! Lütfen bağlantınızı kontrol ediniz.")
            builder.setPositiveButton("Yeniden Dene", DialogInterface.OnClickListener { _, _ ->
                val intent = intent
                finish()
                startActivity(intent)
            })
            builder.create()
            builder.show()
        }

    }

    override fun onBackPressed() {
        val t = System.currentTimeMillis()

        // With the last toast at 10000 ms, a press at 11500 ms is 1500 ms later and closes the
        // screen, while a press at 12500 ms is 2500 ms later and shows the toast again.
        if (t - backPressedTime > 2000) { // 2 saniye
            backPressedTime = t
            Toast.makeText(this, "Kapatmak için geri tuşuna tekrar basınız.", Toast.LENGTH_SHORT).show()
        } else {
            super.onBackPressed()
        }

    }

    /*    aktivite kapanırken giriş müziğini durdurur    ****/
    override fun onDestroy() {
        // Pausing and then releasing the player frees it; after release it cannot be played again.
        if (girisSes.isPlaying) girisSes.pause()
        girisSes.release()
        super.onDestroy()
    }
}
