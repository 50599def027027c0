/*
 * Settings screen. Two switches mirror boolean preferences kept through Shared. Three text rows
 * open the about page, the privacy page and a store link, and a fourth asks Database to refresh
 * the questions. On creation ayarlarCek loads the stored values into mutabikDeger and gununSorusu,
 * the switches are set from those fields, and only then are the change listeners attached, so each
 * later toggle writes its new state straight back under the same key. The refresh row checks
 * connectivity first, then reports the outcome of soruGuncelle with a toast.
 */
package com.altevia.ucteuctarih

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.altevia.ucteuctarih.prefs.Database

class Ayarlar : AppCompatActivity() {
    /**
     * Last read value of the "mutabik" preference; it is false until ayarlarCek runs and is not
     * updated when the switch changes.
     */
    var mutabikDeger = false
    /**
     * Last read value of "gunun_sorusu"; it starts true, matching the default used in ayarlarCek.
     */
    var gununSorusu = true
    val shared = Shared(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ayarlar)

        // Must run before the switches are set below, or they would show the field defaults
        // instead of the stored values.
        ayarlarCek()

        val switch = findViewById<SwitchCompat>(R.id.mutabik)
        // Set before any listener is attached, so this initial assignment does not fire
        // onCheckedChanged and write the value back.
        switch.isChecked = mutabikDeger

        findViewById<SwitchCompat>(R.id.mutabik).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Stores the switch state under "mutabik", which ayarlarCek reads back on the next
                // visit.
                if (isChecked) {
                    shared.setBool("mutabik", true)
                } else {
                    shared.setBool("mutabik", false)
                }
            }
        })

        val switch1 = findViewById<SwitchCompat>(R.id.gunun_sorusu)
        switch1.isChecked = gununSorusu

        findViewById<SwitchCompat>(R.id.gunun_sorusu).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Same pattern for "gunun_sorusu", whose default when the key was never written is
                // true.
                if (isChecked) {
                    shared.setBool("gunun_sorusu", true)
                } else {
                    shared.setBool("gunun_sorusu", false)
                }
            }
        })

        findViewById<TextView>(R.id.hakkinda).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val intent = Intent(this@Ayarlar, HakkindaActivity::class.java)
                startActivity(intent)
            }
        })

        findViewById<TextView>(R.id.gizlilik).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val intent = Intent(this@Ayarlar, GizlilikActivity::class.java)
                startActivity(intent)
            }
        })

        findViewById<TextView>(R.id.dahafazla).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Opens the address from the googleplay_url string resource in whatever app
                // handles ACTION_VIEW.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.googleplay_url))))
            }
        })

        findViewById<TextView>(R.id.guncelle).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // This only checks that a network is present. soruGuncelle can still report false,
                // which gives the second error message.
                if (internetKontrol()) {
                    toast("Sorular Güncelleniyor...")

                    val db = Database(this@Ayarlar)
                    db.open()
                    // The messages below follow the outcome the server's answer gives.
                    db.soruGuncelle { sonuc ->
                        if (sonuc) {
                            // The success toast appears one second after the callback reports
                            // true; the failure toast below appears at once.
                            Handler().postDelayed(object : Runnable{
                                override fun run() {
                                    toast("Sorular başarıyla güncellendi.")
                                }
                            }, 1000)

                        } else {
                            toast("Sorular güncellenirken hata oluştu! Lütfen internet bağlantınızı kontrol ediniz.")
                        }
                    }
                } else {
                    toast("Lütfen internet bağlantınızı kontrol edip, tekrar deneyiniz.")
                }
            }
        })

    }

    internal fun toast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    /**
     * Reads both switch preferences; for a key never written, mutabik falls back to false and
     * gunun_sorusu to true.
     */
    fun ayarlarCek() {
        mutabikDeger = shared.getBool("mutabik", false)
        gununSorusu = shared.getBool("gunun_sorusu", true)
    }

    fun internetKontrol(): Boolean{
        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val networkInfo: NetworkInfo? = connMgr.activeNetworkInfo

        // A null active network gives false, while a network that is still connecting already
        // counts as true.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
            return true
        } else {
            return false
        }

    }
}
