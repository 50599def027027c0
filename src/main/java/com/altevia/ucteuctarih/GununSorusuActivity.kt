/*
 * Runs a single daily question. onCreate fills the question, the four option buttons, the correct
 * letter and the reward from intent extras. A tap on any option goes through onClick into
 * verilenCevap, which records the pressed letter in basilan and asks for confirmation if the
 * mutabik setting is on. It then highlights and locks the buttons and, two seconds later, compares
 * basilan with dogru. dogru or yanlis paints the outcome and, after two more seconds, yarismaBitir
 * adds the reward to Kasa on a win and shows a popup that leads to the contest or home screen.
 */
package com.altevia.ucteuctarih

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import java.text.NumberFormat
import java.util.Locale

class GununSorusuActivity : AppCompatActivity(), View.OnClickListener {

    val shared = Shared(this)
    /**
     * Confirmation setting read by ayarlarCek; when true, each answer needs a Yes in a dialog
     * before it is locked in.
     */
    var mutabik = false
    /**
     * Reward amount from the odul extra, shown on screen and added to the balance only on a
     * correct answer.
     */
    var odul = 0
    /**
     * Correct option letter from the intent, compared with basilan; yanlis also matches it against
     * "a" to "d" to mark the right button, so any other value highlights nothing.
     */
    var dogru = ""
    /**
     * Letter of the last tapped option, set in verilenCevap before any confirmation and read when
     * the delayed check runs.
     */
    var basilan = ""
    // Holds the delayed reveal and result popup, so that they are dropped when the screen goes.
    val handler = Handler()

    /**
     * Assigned only when the reklam setting is on; otherwise it stays uninitialized and reading it
     * throws.
     */
    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gunun_sorusu)



        // Keeps the display awake during the timed reveal and hides the status bar.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        val soruText = findViewById<TextView>(R.id.soruText)
        soruText.text = intent.getStringExtra("soru")

        val buttonA = findViewById<Button>(R.id.buttonA)
        buttonA.text = intent.getStringExtra("a")

        val buttonB = findViewById<Button>(R.id.buttonB)
        buttonB.text = intent.getStringExtra("b")

        val buttonC = findViewById<Button>(R.id.buttonC)
        buttonC.text = intent.getStringExtra("c")

        val buttonD = findViewById<Button>(R.id.buttonD)
        buttonD.text = intent.getStringExtra("d")

        // Both extras are required: a missing value throws at the !!, and a non-numeric odul
        // throws NumberFormatException, so the screen cannot open without them.
        dogru = intent.getStringExtra("dogru")!!
        odul = intent.getStringExtra("odul")!!.toInt()

        val odulText = findViewById<TextView>(R.id.odulText)
        // For example, an odul of 2500 shows as "Ödül : 2.500 TL" under a Turkish locale.
        odulText.text = "Ödül : "+numberFormat(odul) +" TL"

        buttonListenerEkle()
        // Must run before any click so that verilenCevap sees the stored confirmation choice.
        ayarlarCek()

        // Ads default to on when no reklam value has been stored.
        val reklam = shared.getBool("reklam", true)

        if (reklam){

            MobileAds.initialize(this, getString(R.string.admobID))
            mAdView = findViewById(R.id.adView)
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)

        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {

            // Only the four option ids are handled; taps on other views are ignored.
            R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD -> {

                verilenCevap(v)

            }


        }
    }

    fun ayarlarCek() {
        mutabik = shared.getBool("mutabik", false)

    }

    @SuppressLint("ResourceType")
    fun verilenCevap(view: View?) {

        if (view == null) return

        // Button label of the chosen option, used only in the confirmation text.
        var verilenCevap = ""

        when (view.id) {

            R.id.buttonA -> {

                basilan = "a"
                verilenCevap = findViewById<Button>(R.id.buttonA).text.toString()

            }
            R.id.buttonB -> {

                basilan = "b"
                verilenCevap = findViewById<Button>(R.id.buttonB).text.toString()

            }

            R.id.buttonC -> {

                basilan = "c"
                verilenCevap = findViewById<Button>(R.id.buttonC).text.toString()


            }

            R.id.buttonD -> {

                basilan = "d"
                verilenCevap = findViewById<Button>(R.id.buttonD).text.toString()


            }


        }

        // With confirmation on, nothing is locked until Yes, so a No or a cancel leaves all
        // buttons usable and the next tap overwrites basilan.
        if (mutabik) {

            val dialogCustomDialog = Dialog(this)
            dialogCustomDialog.setContentView(R.layout.dialog)

            val text = dialogCustomDialog.findViewById<TextView>(R.id.text)
            val buttonEvet = dialogCustomDialog.findViewById<Button>(R.id.button1)
            val buttonHayir = dialogCustomDialog.findViewById<Button>(R.id.button2)

            buttonEvet.setOnClickListener {

                // Order matters: mark the choice, disable all four buttons so no second answer can
                // be given, then close the dialog and schedule the check.
                buttonSecimBG(view)

                tuslariKitle()

                dialogCustomDialog.dismiss()

                // Two-second pause before the result; the check reads basilan when it runs, and
                // that still holds this tap because the buttons are now locked.
                handler.postDelayed({

                    if (dogru == basilan) {

                        dogru(view.id)

                    } else {

                        yanlis(view)

                    }
                }, 2000)

            }
            buttonHayir.setOnClickListener {

                dialogCustomDialog.dismiss()
            }
            // The prompt repeats the chosen option text ahead of the mutabik_misiniz string.
            text.text = verilenCevap + " " + getString(R.string.mutabik_misiniz)
            buttonEvet.text = getString(R.string.evet)
            buttonHayir.text = getString(R.string.hayir)
            dialogCustomDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogCustomDialog.setCancelable(true)
            dialogCustomDialog.show()

        } else {

            // Without confirmation, the same mark, lock and delayed check run at once.
            buttonSecimBG(view)

            tuslariKitle()

            handler.postDelayed({

                if (dogru == basilan) {

                    dogru(view.id)

                } else {

                    yanlis(view)

                }
            }, 2000)

        }

    }

    /**
     * Paints the pending-selection background on the tapped button; a null or unknown view changes
     * nothing.
     */
    fun buttonSecimBG(view: View?) {

        when(view?.id){

            R.id.buttonA -> {

                findViewById<Button>(R.id.buttonA).setBackgroundResource(R.mipmap.buttonasecim)

            }

            R.id.buttonB -> {

                findViewById<Button>(R.id.buttonB).setBackgroundResource(R.mipmap.buttonbsecim)

            }

            R.id.buttonC -> {

                findViewById<Button>(R.id.buttonC).setBackgroundResource(R.mipmap.buttoncsecim)

            }

            R.id.buttonD -> {

                findViewById<Button>(R.id.buttonD).setBackgroundResource(R.mipmap.buttondsecim)

            }

        }
    }

    fun tuslariKitle(){

        findViewById<Button>(R.id.buttonA).isEnabled = false
        findViewById<Button>(R.id.buttonB).isEnabled = false
        findViewById<Button>(R.id.buttonC).isEnabled = false
        findViewById<Button>(R.id.buttonD).isEnabled = false

    }

    fun tuslariAc(){

        findViewById<Button>(R.id.buttonA).isEnabled = true
        findViewById<Button>(R.id.buttonB).isEnabled = true
        findViewById<Button>(R.id.buttonC).isEnabled = true
        findViewById<Button>(R.id.buttonD).isEnabled = true

    }

    /**
     * Paints the chosen button with its correct-answer background, then ends the round as a win
     * two seconds later, so a correct answer reaches the popup four seconds after it is locked in.
     */
    fun dogru(secimID: Int?) {

        if (secimID != null) {

            tuslariKitle()

            when (secimID) {

                R.id.buttonA -> {

                    findViewById<Button>(R.id.buttonA).setBackgroundResource(R.mipmap.buttonadogru)

                }

                R.id.buttonB -> {

                    findViewById<Button>(R.id.buttonB).setBackgroundResource(R.mipmap.buttonbdogru)
                }

                R.id.buttonC -> {

                    findViewById<Button>(R.id.buttonC).setBackgroundResource(R.mipmap.buttoncdogru)

                }

                R.id.buttonD -> {

                    findViewById<Button>(R.id.buttonD).setBackgroundResource(R.mipmap.buttonddogru)

                }

            }


        }

        // Scheduled even when secimID is null, so the round still ends.
        handler.postDelayed({


            yarismaBitir(true)

        }, 2000)

    }

    /**
     * Marks the tapped button as wrong and then, using the letter in dogru, marks the right one,
     * so both stay visible during the two seconds before the losing popup.
     */
    fun yanlis(view: View?) {

        if (view != null) {

            tuslariKitle()

            when (view.id) {

                R.id.buttonA -> {

                    findViewById<Button>(R.id.buttonA).setBackgroundResource(R.mipmap.buttonayanlis)


                }

                R.id.buttonB -> {

                    findViewById<Button>(R.id.buttonB).setBackgroundResource(R.mipmap.buttonbyanlis)
                }

                R.id.buttonC -> {

                    findViewById<Button>(R.id.buttonC).setBackgroundResource(R.mipmap.buttoncyanlis)

                }

                R.id.buttonD -> {

                    findViewById<Button>(R.id.buttonD).setBackgroundResource(R.mipmap.buttondyanlis)

                }

            }


        }

        when (dogru) {

            "a" -> {

                findViewById<Button>(R.id.buttonA).setBackgroundResource(R.mipmap.buttonadogru)


            }

            "b" -> {

                findViewById<Button>(R.id.buttonB).setBackgroundResource(R.mipmap.buttonbdogru)
            }

            "c" -> {

                findViewById<Button>(R.id.buttonC).setBackgroundResource(R.mipmap.buttoncdogru)

            }

            "d" -> {

                findViewById<Button>(R.id.buttonD).setBackgroundResource(R.mipmap.buttonddogru)

            }

        }

        handler.postDelayed({

            yarismaBitir(false)
        }, 2000)


    }

    /**
     * Reads the stored balance, adds the reward only on a win and writes it back, then shows the
     * result popup; nothing is subtracted on a loss.
     */
    fun yarismaBitir(kazandi: Boolean) {

        val kasa = Kasa(this)

        var kasaMevcudu = kasa.kasaMevcudu

        if (kazandi) {

            // For example, a balance of 1000 and an odul of 250 give 1250, which is stored and
            // then shown by the kasaText line.
            kasaMevcudu += odul

            kasa.kasaMevcudu = kasaMevcudu

        }


        val dialogCustomDialog = Dialog(this)
        dialogCustomDialog.setContentView(R.layout.bitirpopup)

        val kazanc = dialogCustomDialog.findViewById<TextView>(R.id.kazanc)
        val kasaText = dialogCustomDialog.findViewById<TextView>(R.id.kasa)
        val tekrar = dialogCustomDialog.findViewById<Button>(R.id.tekrar)
        val home = dialogCustomDialog.findViewById<Button>(R.id.home)
        tekrar.text = "Yarışmaya Git"

        tekrar.setOnClickListener {


            val i = Intent(this, YarismaActivity::class.java)
            // finish comes before startActivity, so this screen leaves the back stack and the
            // answered question cannot be returned to.
            finish()
            startActivity(i)



        }
        home.setOnClickListener {

            val i = Intent(this, MainActivity::class.java)
            finish()
            startActivity(i)

        }

        if(kazandi) {
            kazanc.text = "Tebrikler " + numberFormat(odul) + " TL Kazandınız."
        }else{
            kazanc.text = "Malesef para kazanamadınız."
        }
        // Reads the balance again from storage, so it shows the value just written.
        kasaText.text = "Kasa : "+numberFormat(kasa.kasaMevcudu)+" TL"

        dialogCustomDialog.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )

        // Not cancelable: the user must press one of the two buttons to leave.
        dialogCustomDialog.setCancelable(false)
        dialogCustomDialog.show()

    }


    fun buttonListenerEkle() {
        val buttonA = findViewById<Button>(R.id.buttonA)
        buttonA.setOnClickListener(this)

        val buttonB = findViewById<Button>(R.id.buttonB)
        buttonB.setOnClickListener(this)

        val buttonC = findViewById<Button>(R.id.buttonC)
        buttonC.setOnClickListener(this)

        val buttonD = findViewById<Button>(R.id.buttonD)
        buttonD.setOnClickListener(this)

    }


    /**
     * Back opens a leave prompt instead of closing. button1, labelled with hayir, only dismisses
     * it, and button2, labelled with cikis, opens MainActivity and finishes this screen.
     */
    override fun onBackPressed() {

        val dialogCustomDialog = Dialog(this)
        dialogCustomDialog.setContentView(R.layout.dialog)

        val text = dialogCustomDialog.findViewById<TextView>(R.id.text)
        val buttonEvet = dialogCustomDialog.findViewById<Button>(R.id.button1)
        val buttonHayir = dialogCustomDialog.findViewById<Button>(R.id.button2)

        buttonEvet.setOnClickListener {

            dialogCustomDialog.dismiss()

        }
        buttonHayir.setOnClickListener {

            val i = Intent(this, MainActivity::class.java)
            finish()
            startActivity(i)
        }
        text.text = getString(R.string.cikis_emin_misin2)
        buttonEvet.text = getString(R.string.hayir)
        buttonHayir.text = getString(R.string.cikis)
        dialogCustomDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogCustomDialog.setCancelable(true)
        dialogCustomDialog.show()

    }

    override fun onDestroy() {
        // Passing null removes every pending runnable on this handler, including the second delay
        // queued by dogru or yanlis.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Groups digits by the device locale; for example, 1500 becomes "1,500" in US English and
     * "1.500" in Turkish.
     */
    fun numberFormat(sayi: Int): String? {
        return NumberFormat.getNumberInstance(Locale.getDefault()).format(sayi.toDouble())
    }


}
