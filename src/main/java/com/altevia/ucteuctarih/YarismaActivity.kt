/*
 * Runs one contest of a fifteen-question quiz with a prize ladder. Questions come from the local
 * Database, and yarisma shows the one at kacinciSoru. An answer locks the options and waits; then
 * dogru or yanlis reveals the result and, after a further delay on the shared handler, loads the
 * next question or ends in yarismaBitir. A streak of three correct answers, tracked by uclu and
 * ucluAsama, secures the current prize in kesinKazanc, which yarismaBitir adds to Kasa. Jokers
 * (ele, degistir, koruma, ipucu), banner, interstitial and rewarded ads, and error reports sent
 * with Retrofit share the same screen and flags.
 */
package com.altevia.ucteuctarih

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.altevia.ucteuctarih.model.ApiClient
import com.altevia.ucteuctarih.model.Cevap
import com.altevia.ucteuctarih.model.HataliSoru
import com.altevia.ucteuctarih.model.HataliSoruInterface
import com.altevia.ucteuctarih.model.SoruData
import com.altevia.ucteuctarih.prefs.Database

import java.text.NumberFormat
import java.util.Collections
import java.util.Locale

import kotlinx.android.synthetic.main.activity_yarisma.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class YarismaActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Letter of the correct option for the shown question, read from the "dogru" key of its answer
     * JSON and compared against basilan.
     */
    var dogru : String = ""
    /**
     * Questions loaded by soruCek; kacinciSoru indexes into this list.
     */
    var sorular: ArrayList<SoruData> = arrayListOf()
    lateinit var cevaplar : JSONObject
    /**
     * When true, each answer tap first asks for confirmation in a dialog.
     */
    var mutabik = false
    /**
     * Index into sorular. It moves on every advance and also on a degistir swap, so it can run
     * ahead of sorulanSoru.
     */
    var kacinciSoru : Int = 0
    lateinit var isaretSes : MediaPlayer
    lateinit var beklemeSes : MediaPlayer
    lateinit var dogruSes : MediaPlayer
    lateinit var yanlisSes : MediaPlayer
    lateinit var jokerSes : MediaPlayer
    /**
     * Letter of the option the player tapped, set in verilenCevap.
     */
    var basilan : String = ""
    lateinit var mAdView : AdView
    private lateinit var mInterstitialAd : InterstitialAd
    var korumaHakki = booleanArrayOf(false,false,false)
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    /**
     * True while the koruma joker covers the current question, so a wrong answer continues instead
     * of ending the contest. yarisma clears it for each new question, so it lasts one question.
     */
    var koruma = false
    /**
     * Correct flags for the three steps of the current streak; all three must be true at stage 3
     * to secure a prize.
     */
    var uclu = booleanArrayOf(false,false,false)
    /**
     * Streak stage, 1 to 3. dogru sets it to 0 after a secured prize and the advance then makes it
     * 1 again; a wrong answer sets it straight back to 1.
     */
    var ucluAsama : Int = 1
    /**
     * Position on the prize ladder, 0 to 14, and the index into paralar; only answered questions
     * move it.
     */
    var sorulanSoru : Int = 0
    /**
     * Prize secured by streaks. This, not the ladder value reached, is what yarismaBitir pays out.
     */
    var kesinKazanc : Int = 0
    /**
     * Amounts shown on the three streak rows; 0 marks a step past the last question and is shown
     * blank.
     */
    var uclupara = arrayOf(1000,2000,3000)
    var kacDogru = BooleanArray(15)
    /**
     * Set when the streak rows show a result colour, so yarisma restores their plain backgrounds
     * on the next question.
     */
    var ucluBgSifirla = false
    /**
     * Prize ladder, one amount per question, indexed by sorulanSoru.
     */
    var paralar = arrayOf(1000,2000,3000,5000,7500,10000,15000,25000,50000,75000,100000,250000,500000,750000,1000000)
    /**
     * Whether sounds play; persisted under "ses".
     */
    var ses : Boolean = true
    val shared = Shared(this)
    // Holds the delayed reveals and advances, so that they are dropped when the screen goes.
    val handler = Handler()

    /**
     * Order matters: ayarlarCek needs the inflated layout for sesButton, and tuslariKitle runs
     * before soruCek so that, when the database returns no questions and yarisma never runs, the
     * options stay locked.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_yarisma)
        MobileAds.initialize(this,getString(R.string.admobID))
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        ayarlarCek()
        // Ads load only while the "reklam" preference is true, which is its default.
        if (shared.getBool("reklam",true)) { reklamYukle() }
        buttonListenerEkle()
        tuslariKitle()
        soruCek()
        isaretSes = MediaPlayer.create(this,R.raw.isaret)
        beklemeSes = MediaPlayer.create(this,R.raw.bekleme)
        dogruSes = MediaPlayer.create(this,R.raw.dogru)
        yanlisSes = MediaPlayer.create(this,R.raw.yanlis)
        jokerSes = MediaPlayer.create(this,R.raw.joker)
        // Toggles sound and stores the choice; the sesacik image is shown while sound is off and
        // seskapali while it is on, the same pairing ayarlarCek uses.
        sesButton.setOnClickListener {
            if (ses) {
                sesButton.setBackgroundResource(R.mipmap.sesacik)
                shared.setBool("ses", false)
                ses = false
            }
            else {
                shared.setBool("ses", true)
                ses = true
                sesButton.setBackgroundResource(R.mipmap.seskapali)
            }
        }
    }

    /**
     * Opens the database and takes the contest question set; the first question is shown only if
     * at least one came back.
     */
    fun soruCek() {
        val database = Database(this)
        database.open()
        sorular = database.getYarismaSoruGetir()
        if (sorular.size > 0) { yarisma() }
    }

    /**
     * Reads the confirmation and sound preferences; mutabik defaults to false and ses to true.
     */
    fun ayarlarCek() {
        mutabik = shared.getBool("mutabik",false)
        ses = shared.getBool("ses",true)
        if (ses){ sesButton.setBackgroundResource(R.mipmap.seskapali) }
        else { sesButton.setBackgroundResource(R.mipmap.sesacik) }
    }

    fun buttonListenerEkle() {
        koruma1.setOnClickListener(this)
        koruma2.setOnClickListener(this)
        koruma3.setOnClickListener(this)
        buttonA.setOnClickListener(this)
        buttonB.setOnClickListener(this)
        buttonC.setOnClickListener(this)
        buttonD.setOnClickListener(this)
        degistir.setOnClickListener(this)
        ele.setOnClickListener(this)
        ipucu.setOnClickListener(this)
        hatabildir.setOnClickListener { hataliSoru() }
    }

    /**
     * Requests a banner for the adView from the layout, then starts loading the interstitial used
     * on restart.
     */
    fun reklamYukle() {
        val adView = AdView(this)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = getString(R.string.banner)
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().addTestDevice("10452D48B2745CC41C81ACFE352531AA").build()
        mAdView.loadAd(adRequest)
        gecisReklamYukle()
    }

    /**
     * Builds a new interstitial on each call. When ads are off mInterstitialAd stays
     * uninitialised, so callers must check "reklam" first, as the restart button does.
     */
    fun gecisReklamYukle() {
        if (shared.getBool("reklam",true)) {
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd.adUnitId = getString(R.string.gecis)
            mInterstitialAd.loadAd(AdRequest.Builder().addTestDevice("10452D48B2745CC41C81ACFE352531AA").build())
        }
    }

    override fun onClick(v: View?) {
        // While an answer or a swap waits for its reveal all options are locked, and so are the
        // jokers.
        if (!buttonA.isEnabled && !buttonB.isEnabled && !buttonC.isEnabled && !buttonD.isEnabled) return
        // Routes every registered button except hatabildir, which has its own listener.
        when(v?.id){
            R.id.ele -> ele()
            R.id.ipucu -> ipucu()
            R.id.degistir -> degistir()
            R.id.buttonA,R.id.buttonB,R.id.buttonC,R.id.buttonD -> verilenCevap(v)
            R.id.koruma1,R.id.koruma2,R.id.koruma3 -> koruma(v)
        }
    }

    /**
     * Shows the question at kacinciSoru. It refreshes the streak rows, clears koruma, unlocks and
     * resets the four options, and decodes question and answer texts before parsing the answers as
     * a JSON object with keys "a" to "d" and "dogru". An index past the end of sorular or a
     * missing key throws.
     */
    fun yarisma(){
        if (ucluBgSifirla) { ucluBosBg() }
        uclu1.text = numberFormat(uclupara[0])
        // Second and third steps are blank once ucluParaAyarla has set them to 0 near the end of
        // the ladder.
        uclu2.text = if (uclupara[1] != 0) numberFormat(uclupara[1]) else ""
        uclu3.text = if (uclupara[2] != 0) numberFormat(uclupara[2]) else ""
        koruma = false
        tuslariAc()
        buttonA.setBackgroundResource(R.mipmap.buttonayeni)
        buttonB.setBackgroundResource(R.mipmap.buttonbyeni)
        buttonC.setBackgroundResource(R.mipmap.buttoncyeni)
        buttonD.setBackgroundResource(R.mipmap.buttondyeni)
        val clearSoru = sorular[kacinciSoru].soru.toString()
        val clearCevaplar = sorular[kacinciSoru].cevap.toString()
        val soru = convertJSONString(clearSoru)
        val json = convertJSONString(clearCevaplar)
        cevaplar = JSONObject(json)
        dogru = cevaplar.getString("dogru")
        textView.text = soru
        buttonA.text = cevaplar.getString("a")
        buttonB.text = cevaplar.getString("b")
        buttonC.text = cevaplar.getString("c")
        buttonD.text = cevaplar.getString("d")
    }

    fun convertJSONString(data : String) : String {
        // Order matters. "\r\n" is replaced before lone "\n" and "\r" so a Windows line break
        // becomes one space, not two. Backslashes are stripped before "&quot;" becomes a quote, so
        // the inserted quotes survive.
        return data.replace("\\", "").replace("&quot;","\"").replace("\r\n", " ").replace("\n", " ").replace("\r", " ")
    }

    /**
     * Records the tapped letter in basilan, shows the selection, locks the options and after 2800
     * ms calls dogru or yanlis. With mutabik on, those steps wait for the dialog's first button;
     * the second button or cancelling leaves the question open.
     */
    @SuppressLint("ResourceType")
    fun verilenCevap(view : View?){
        if (view != null) {
            var verilenCevap = ""
            when(view.id){
                R.id.buttonA -> { basilan = "a" ; verilenCevap = buttonA.text.toString() }
                R.id.buttonB -> { basilan = "b" ; verilenCevap = buttonB.text.toString() }
                R.id.buttonC -> { basilan = "c" ; verilenCevap = buttonC.text.toString() }
                R.id.buttonD -> { basilan = "d" ; verilenCevap = buttonD.text.toString() }
            }
            if (mutabik){
                val dialog = Dialog(this)
                dialog.setContentView(R.layout.dialog)
                val text : TextView = dialog.findViewById(R.id.text)
                val button1 : Button = dialog.findViewById(R.id.button1)
                val button2 : Button = dialog.findViewById(R.id.button2)
                button1.setOnClickListener {
                    buttonSecimBG(view)
                    tuslariKitle()
                    dialog.dismiss()
                    if (ses) {
                        isaretSes.start()
                        // The waiting sound starts 900 ms after the selection sound; both are
                        // skipped when sound is off.
                        handler.postDelayed({ beklemeSes.start() }, 900)
                    }
                    // The letter check runs when the delayed task fires, comparing basilan with
                    // dogru of the shown question.
                    handler.postDelayed({ if (dogru == basilan) { dogru(view.id) } else { yanlis(view) } }, 2800)
                }
                button2.setOnClickListener { dialog.dismiss() }
                text.text = "$verilenCevap ${getString(R.string.mutabik_misiniz)}"
                button1.text = getString(R.string.evet)
                button2.text = getString(R.string.hayir)
                // A transparent window background lets the dialog layout's own shape show.
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.setCancelable(true)
                dialog.show()
            }
            else{
                buttonSecimBG(view)
                tuslariKitle()
                if (ses) {
                    isaretSes.start()
                    handler.postDelayed({ beklemeSes.start() }, 900)
                }
                handler.postDelayed({ if (dogru == basilan) { dogru(view.id) } else { yanlis(view) } }, 2800)
            }
        }
        // Records the shown question's id as asked in the database; a null id makes the !! throw.
        val database = Database(this)
        database.open()
        val fkID = sorular[kacinciSoru]
        database.soruldu(fkID.id!!.toInt())
    }

    fun buttonSecimBG(view : View?){
        when(view?.id){
            R.id.buttonA -> buttonA.setBackgroundResource(R.mipmap.buttonasecim)
            R.id.buttonB -> buttonB.setBackgroundResource(R.mipmap.buttonbsecim)
            R.id.buttonC -> buttonC.setBackgroundResource(R.mipmap.buttoncsecim)
            R.id.buttonD -> buttonD.setBackgroundResource(R.mipmap.buttondsecim)
        }
    }

    /**
     * Disabling all four options also blocks the jokers, since onClick returns early when none is
     * enabled.
     */
    fun tuslariKitle(){
        buttonA.isEnabled = false
        buttonB.isEnabled = false
        buttonC.isEnabled = false
        buttonD.isEnabled = false
    }

    fun tuslariAc(){
        buttonA.isEnabled = true
        buttonB.isEnabled = true
        buttonC.isEnabled = true
        buttonD.isEnabled = true
    }

    /**
     * Shows the correct answer, advances the streak and, after 2200 ms, moves to the next question
     * or ends after the fifteenth. secimID names the button to colour; ipucu also calls this
     * directly.
     */
    fun dogru(secimID : Int?){
        if (ses) { dogruSes.start() }
        if (secimID != null) {
            tuslariKitle()
            when(secimID){
                R.id.buttonA -> { buttonA.setBackgroundResource(R.mipmap.buttonadogru) }
                R.id.buttonB -> { buttonB.setBackgroundResource(R.mipmap.buttonbdogru) }
                R.id.buttonC -> { buttonC.setBackgroundResource(R.mipmap.buttoncdogru) }
                R.id.buttonD -> { buttonD.setBackgroundResource(R.mipmap.buttonddogru) }
            }
        }
        ucluDogruKontrol()
        // Three correct answers in a row secure the current prize
        if (ucluAsama == 3 && uclu[0] && uclu[1] && uclu[2]){ kesinKazanc = paralar[sorulanSoru]
            // Example: correct answers to questions 0, 1 and 2 reach stage 3 at sorulanSoru 2, so
            // kesinKazanc becomes paralar[2] = 3000, and ucluParaAyarla fills the rows with 5000,
            // 7500 and 10000.
            ucluParaAyarla()
            kesinkazanc.text = "Kazanç : ${numberFormat(kesinKazanc)} TL"
            // Set to 0 so the advance below brings the next streak back to stage 1.
            ucluAsama = 0
            ucluBgSifirla = true
        }
        handler.postDelayed({
            kacDogru[sorulanSoru] = true
            // At sorulanSoru 14, the last question, the contest ends instead of advancing.
            if (sorulanSoru < 14) {
                kacinciSoru++
                sorulanSoru++
                ucluAsama++
                yarisma()
            }
            else { yarismaBitir() }
        },2200)
    }

    /**
     * Shows the wrong choice and the correct one, breaks the streak and recomputes the streak
     * prizes from the current position. After 2200 ms it continues only if koruma covers this
     * question and questions remain; otherwise yarismaBitir pays out kesinKazanc.
     */
    fun yanlis(view: View?){
        if (ses) { yanlisSes.start() }
        if (view != null) {
            tuslariKitle()
            when(view.id){
                R.id.buttonA -> { buttonA.setBackgroundResource(R.mipmap.buttonayanlis) }
                R.id.buttonB -> { buttonB.setBackgroundResource(R.mipmap.buttonbyanlis) }
                R.id.buttonC -> { buttonC.setBackgroundResource(R.mipmap.buttoncyanlis) }
                R.id.buttonD -> { buttonD.setBackgroundResource(R.mipmap.buttondyanlis) }
            }
        }
        when(dogru){
            "a" -> buttonA.setBackgroundResource(R.mipmap.buttonadogru)
            "b" -> buttonB.setBackgroundResource(R.mipmap.buttonbdogru)
            "c" -> buttonC.setBackgroundResource(R.mipmap.buttoncdogru)
            "d" -> buttonD.setBackgroundResource(R.mipmap.buttonddogru)
        }
        ucluYanlisKontrol()
        ucluParaAyarla()
        handler.postDelayed({
            kacDogru[sorulanSoru] = false
            // Unlike dogru, ucluAsama is not advanced here, since ucluYanlisKontrol has already
            // set it to 1.
            if (koruma && sorulanSoru < 14) {
                kacinciSoru++
                sorulanSoru++
                yarisma()
            }
            else { yarismaBitir() }
        },2200)
    }

    // Fills the next three prize steps; steps beyond the last question are 0
    fun ucluParaAyarla(){
        // Example: sorulanSoru 0 gives paralar[1..3], that is 2000, 3000 and 5000.
        if (sorulanSoru < 12){ for (i : Int in 0..2){ uclupara[i] = paralar[sorulanSoru+1+i] } }
        else if (sorulanSoru == 12){
            uclupara[0] = paralar[sorulanSoru+1]
            uclupara[1] = paralar[sorulanSoru+2]
            uclupara[2] = 0
        }
        else if (sorulanSoru == 13) { uclupara[0] = paralar[sorulanSoru+1]; uclupara[1] = 0; uclupara[2] = 0 }
    }

    /**
     * Adds only the secured kesinKazanc to the Kasa balance and shows a dialog that cannot be
     * cancelled. Restarting relaunches this activity with its own intent; with ads on, the restart
     * waits for the interstitial to close or fail to load.
     */
    fun yarismaBitir() {
        val kasa = Kasa(this)
        val kasaUpdate : Int = kasa.kasaMevcudu + kesinKazanc
        kasa.kasaMevcudu = kasaUpdate
        val bitirDialog = Dialog(this)
        bitirDialog.setContentView(R.layout.bitirpopup)
        val kazanc : TextView = bitirDialog.findViewById(R.id.kazanc)
        val kasaText : TextView = bitirDialog.findViewById(R.id.kasa)
        val tekrar : Button = bitirDialog.findViewById(R.id.tekrar)
        val anasayfa : Button = bitirDialog.findViewById(R.id.home)
        val hata : Button = bitirDialog.findViewById(R.id.hatabutton)
        tekrar.setOnClickListener {
            toast("Yarışma Başlatılıyor..")
            // Without ads no interstitial is loaded, so the contest restarts at once.
            if (!shared.getBool("reklam",true)) { val intent = intent; finish(); startActivity(intent); return@setOnClickListener }
            gecisReklamYukle()
            // The listener is attached right after loadAd is called, and the ad is shown as soon
            // as it loads.
            mInterstitialAd.adListener = object : AdListener() {
                override fun onAdLoaded() { mInterstitialAd.show() }
                override fun onAdOpened() {}
                override fun onAdFailedToLoad(errorCode : Int) { val intent = intent; finish(); startActivity(intent) }
                override fun onAdClicked() {}
                override fun onAdLeftApplication() {}
                override fun onAdClosed() { val intent = intent; finish(); startActivity(intent)}
            }
        }
        // Home finishes this screen and opens MainActivity.
        anasayfa.setOnClickListener { val intent = Intent(this, MainActivity::class.java); finish(); startActivity(intent) }
        hata.setOnClickListener { hataliSoru() }
        if (kesinKazanc > 0){ kazanc.text = "Tebrikler ${numberFormat(kesinKazanc)} TL Kazandınız." }
        else{ kazanc.text = "Malesef para kazanamadınız." }
        kasaText.text = "Kasa : ${numberFormat(kasaUpdate)} TL"
        bitirDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bitirDialog.setCancelable(false)
        bitirDialog.show()
    }

    /**
     * Colours the row for stage 1, 2 or 3 and marks that step correct.
     */
    fun ucluDogruKontrol() {
        when(ucluAsama){
            1 -> { uclu1.setBackgroundResource(R.mipmap.uclubgaltdogru); uclu[0] = true }
            2 -> { uclu2.setBackgroundResource(R.mipmap.uclubgortadogru); uclu[1] = true }
            3 -> { uclu3.setBackgroundResource(R.mipmap.uclubgustdogru); uclu[2] = true }
        }
    }

    /**
     * Colours the failed row, then restarts the streak at stage 1 with all flags cleared and has
     * yarisma reset the row backgrounds.
     */
    fun ucluYanlisKontrol() {
        when(ucluAsama){
            1 -> uclu1.setBackgroundResource(R.mipmap.uclubgaltyanlis)
            2 -> uclu2.setBackgroundResource(R.mipmap.uclubgortayanlis)
            3 -> uclu3.setBackgroundResource(R.mipmap.uclubgustyanlis)
        }
        ucluAsama = 1
        ucluBgSifirla = true
        for (i : Int in 0..2){ uclu[i] = false }
    }

    /**
     * Restores the plain row backgrounds and clears the reset flag, so yarisma does this once per
     * result.
     */
    fun ucluBosBg(){
        uclu1.setBackgroundResource(R.mipmap.uclubgalt)
        uclu2.setBackgroundResource(R.mipmap.uclubgorta)
        uclu3.setBackgroundResource(R.mipmap.uclubgust)
        ucluBgSifirla = false
    }

    /**
     * Activates one of the three protection buttons for the current question and disables that
     * button for the rest of the contest. A tap while one is active only shows a toast; once
     * yarisma clears koruma, another unused button can be taken.
     */
    fun koruma(view : View?) {
        if (!koruma) {
            if (view != null) {
                if (ses) { jokerSes.start() }
                when (view.id) {
                    R.id.koruma1 -> { korumaHakki[0] = true; koruma = true; koruma1.isEnabled = false; koruma1.setBackgroundResource(R.mipmap.korumadisable) }
                    R.id.koruma2 -> { korumaHakki[1] = true; koruma = true; koruma2.isEnabled = false; koruma2.setBackgroundResource(R.mipmap.korumadisable) }
                    R.id.koruma3 -> { korumaHakki[2] = true; koruma = true; koruma3.isEnabled = false; koruma3.setBackgroundResource(R.mipmap.korumadisable) }
                }
            }
        }
        else { toast("Zaten koruma jokeri kullandınız!") }
    }

    /**
     * Swaps the current question for the next one in sorular. Only kacinciSoru moves, so the
     * replacement is played for the same prize step and streak stage. The button stays disabled
     * for the rest of the contest.
     */
    fun degistir(){
        if (ses) { jokerSes.start() }
        kacinciSoru++
        degistir.setBackgroundResource(R.mipmap.degistirdis)
        degistir.isEnabled = false
        // Reveals the skipped question's answer, and the next question loads 1800 ms later. The
        // options stay locked until then.
        tuslariKitle()
        // cevaplar still holds the skipped question's answers here, since yarisma has not run yet.
        when(cevaplar.getString("dogru")){
            "a" -> buttonA.setBackgroundResource(R.mipmap.buttonadogru)
            "b" -> buttonB.setBackgroundResource(R.mipmap.buttonbdogru)
            "c" -> buttonC.setBackgroundResource(R.mipmap.buttoncdogru)
            "d" -> buttonD.setBackgroundResource(R.mipmap.buttonddogru)
        }
        handler.postDelayed({ yarisma() },1800)
    }

    /**
     * Removes two wrong options: the correct letter maps to 1 to 4, randomSayi returns the other
     * numbers shuffled, and the first two are blanked and disabled. Example: with dogru "c",
     * randomSayi(3) shuffles 1, 2 and 4, and two of those buttons are cleared.
     */
    fun ele(){
        if (ses) { jokerSes.start() }
        ele.isEnabled = false
        ele.setBackgroundResource(R.mipmap.eledis)
        val atilacak = when(dogru){
            "a" -> 1
            "b" -> 2
            "c" -> 3
            "d" -> 4
            else -> 0
        }
        val array = randomSayi(atilacak)
        for (i : Int in 0..1){
            println(i)
            when(array[i]){
                1 -> {buttonA.text = ""; buttonA.isEnabled = false}
                2 -> {buttonB.text = ""; buttonB.isEnabled = false}
                3 -> {buttonC.text = ""; buttonC.isEnabled = false}
                4 -> {buttonD.text = ""; buttonD.isEnabled = false}
            }
        }
    }

    /**
     * Opens the balance dialog. Buying costs 1,000,000 from Kasa and answers the question at once
     * through dogru with the correct button; watching a rewarded video adds its reward to the
     * balance.
     */
    fun ipucu(){
        val kasaDialog = Dialog(this)
        kasaDialog.setContentView(R.layout.kasapopup)
        val kasatext : TextView = kasaDialog.findViewById(R.id.kasa)
        val satinAl : Button = kasaDialog.findViewById(R.id.satinAl)
        val videoizle : Button = kasaDialog.findViewById(R.id.videoizle)
        val kasa = Kasa(this)
        val kasaMevcudu : Int = kasa.kasaMevcudu
        kasatext.text = "Kasa : ${numberFormat(kasaMevcudu)} TL"
        satinAl.setOnClickListener {
            // kasaMevcudu is the balance read when the dialog opened.
            if (kasaMevcudu >= 1000000){
                if (ses) { jokerSes.start() }
                kasa.kasaMevcudu = kasaMevcudu - 1000000
                ipucu.setBackgroundResource(R.mipmap.ipucudis)
                ipucu.isEnabled = false
                when (dogru){
                    "a" -> dogru(buttonA.id)
                    "b" -> dogru(buttonB.id)
                    "c" -> dogru(buttonC.id)
                    "d" -> dogru(buttonD.id)
                }
                kasaDialog.dismiss()
            }
            else {
                toast("Kasanızda yeterli bakiye yok. Video izleyerek bu jokeri kullanabilirsiniz.")
            }
        }
        videoizle.setOnClickListener {
            toast("Video Yükleniyor...")
            val adRequest = AdRequest.Builder().build()
            // The listener is set just after loadAd, and a loaded video is shown immediately.
            mRewardedVideoAd.loadAd(getString(R.string.odulID),adRequest)
            mRewardedVideoAd.rewardedVideoAdListener = object : RewardedVideoAdListener {
                override fun onRewardedVideoAdLoaded() { mRewardedVideoAd.show() }
                override fun onRewardedVideoAdOpened() { }
                override fun onRewardedVideoStarted() { }
                override fun onRewarded(rewardItem: RewardItem?) {
                    val kasa = Kasa(this@YarismaActivity)
                    // If no reward item arrives, 100000 is added.
                    val kasaGuncel : Int = kasa.kasaMevcudu + (rewardItem?.amount ?: 100000)
                    kasa.kasaMevcudu = kasaGuncel
                    kasatext.text = "Kasa : ${numberFormat(kasaGuncel)} TL"
                    toast("Kasanıza ${rewardItem?.amount}TL eklendi.")
                }
                override fun onRewardedVideoAdClosed() { }
                override fun onRewardedVideoAdLeftApplication() { }
                override fun onRewardedVideoAdFailedToLoad(p0: Int) { toast("Video yüklenirken hata oluştu. Tekrar deneyiniz.") }
                override fun onRewardedVideoCompleted() { }
            }
        }
        kasaDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        kasaDialog.setCancelable(true)
        kasaDialog.show()
    }

    // Returns the answer numbers other than the given one, shuffled
    fun randomSayi(sayi: Int): ArrayList<Int> {
        val liste = arrayListOf(1, 2, 3, 4)
        // Kotlin's remove on a list of Int removes the value, not an index; a number outside 1 to
        // 4, such as 0, removes nothing and all four come back.
        liste.remove(sayi)
        Collections.shuffle(liste)
        return liste
    }

    /**
     * Formats with the device locale's grouping, for example 1000000 as "1,000,000" under an
     * English locale.
     */
    fun numberFormat(sayi : Int) : String? {
        val format = NumberFormat.getNumberInstance(Locale.getDefault())
        return format.format(sayi.toDouble())
    }

    /**
     * Lets the player report the current or previous question with a description sent through
     * Retrofit. "Previous" means sorular[kacinciSoru - 1], so that choice is disabled on the first
     * question.
     */
    fun hataliSoru(){
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.hatalisoru)
        val aciklama : EditText = dialog.findViewById(R.id.aciklama)
        val gonder : Button = dialog.findViewById(R.id.hatagonder)
        val secim : RadioGroup = dialog.findViewById(R.id.hangiSoru)
        if (kacinciSoru == 0){ dialog.findViewById<RadioButton>(R.id.oncekiSoru).isEnabled = false }
        dialog.findViewById<RadioButton>(R.id.buSoru).isChecked = true
        gonder.setOnClickListener{
            val aciklamaText = aciklama.text.toString()
            var hangiSoruID = ""
            when(secim.checkedRadioButtonId){
                R.id.buSoru -> hangiSoruID = sorular[kacinciSoru].id.toString()
                R.id.oncekiSoru -> hangiSoruID = sorular[kacinciSoru-1].id.toString()
            }
            // Needs more than 15 characters: 15 is refused, 16 is sent.
            if (aciklamaText.length > 15){
                // Disabled while the request runs so a second tap cannot send it twice; both
                // callbacks enable it again.
                gonder.isEnabled = false
                val client = ApiClient.getClient()
                val service = client?.create(HataliSoruInterface::class.java)
                val hataSoru = HataliSoru(hangiSoruID,aciklamaText)
                service?.hataliSoruGonder(hataSoru)?.enqueue(object : Callback<Cevap> {
                    override fun onFailure(call: Call<Cevap>, t: Throwable) {
                        gonder.isEnabled = true
                        toast("Hata oluştu internet bağlantınızı kontrol edip tekrar deneyiniz.")
                        Log.d("Hata",t.toString())
                    }
                    override fun onResponse(call: Call<Cevap>, response: Response<Cevap>) {
                        gonder.isEnabled = true
                        // Only "eklendi" closes the dialog; the other known replies show a toast,
                        // and an unknown or missing reply does nothing.
                        val cevap = response.body()?.cevap
                        cevap?.let {
                            when(it){
                                "eklendi" -> { toast("Bildiriminiz başarıyla gönderildi. Katkılarınız bizi daha da güçlendirecek.") ; dialog.dismiss() }
                                "eklenemedi" -> toast("Sistemsel bir hata oluştu. Daha sonra tekrar deneyiniz.")
                                "boş alan" -> toast("Açıklama kısmı yeterli değil.")
                                "key hatası" -> toast("Sistemsel bir hata oluştu. Daha sonra tekrar deneyiniz.")
                            }
                        }
                    }
                })
            }
            else{
                aciklama.error = "Lütfen en az 15 karakter kullanarak hatayı açıklayınız."
            }
        }
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        dialog.show()
    }

    fun toast(mesaj : String){
        Toast.makeText(this,mesaj, Toast.LENGTH_LONG).show()
    }

    /**
     * Back asks before leaving: the first button keeps playing, and the second opens MainActivity
     * and finishes this screen.
     */
    override fun onBackPressed() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog)
        val text : TextView = dialog.findViewById(R.id.text)
        val button1 : Button = dialog.findViewById(R.id.button1)
        val button2 : Button = dialog.findViewById(R.id.button2)
        button1.setOnClickListener { dialog.dismiss() }
        button2.setOnClickListener { val intent = Intent(this, MainActivity::class.java); finish(); startActivity(intent) }
        text.text = getString(R.string.cikis_emin_misin)
        button1.text = getString(R.string.devam_et_button)
        button2.text = getString(R.string.cikis)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        dialog.show()
    }

    override fun onPause() {
        super.onPause()
        // The rewarded video ad is paused and resumed with the activity's lifecycle.
        mRewardedVideoAd.pause(this)
    }

    override fun onResume() {
        super.onResume()
        mRewardedVideoAd.resume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mRewardedVideoAd.destroy(this)
        handler.removeCallbacksAndMessages(null)
        // Releases the five sound players created in onCreate.
        arrayOf(isaretSes, beklemeSes, dogruSes, yanlisSes, jokerSes).forEach { it.release() }
    }

}
