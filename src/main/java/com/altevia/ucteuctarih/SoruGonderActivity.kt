/*
 * Collects a question, four options and the correct letter from a form and posts them as a string
 * map through Retrofit's SoruGonderInterface. Nothing is sent while any text field is blank. The
 * send button is disabled from the send until a reply or a failure arrives. Only the reply eklendi
 * closes the screen; the other known replies show a toast and leave the form open for another try.
 */
package com.altevia.ucteuctarih

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.altevia.ucteuctarih.model.ApiClient
import com.altevia.ucteuctarih.model.Cevap
import com.altevia.ucteuctarih.model.SoruGonderInterface
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends a player's question to the server in the database's format: the text, options a to d and
 * the letter of the right one.
 */
class SoruGonderActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_soru_gonder)

        // linkedMapOf keeps insertion order, so the blank field flagged below is always the
        // topmost one, and these keys become the request map's keys.
        val alanlar = linkedMapOf("soru" to findViewById<EditText>(R.id.soru),
            "a" to findViewById<EditText>(R.id.a), "b" to findViewById<EditText>(R.id.b),
            "c" to findViewById<EditText>(R.id.c), "d" to findViewById<EditText>(R.id.d))
        val dogruSecim = findViewById<RadioGroup>(R.id.dogru)
        val gonder = findViewById<Button>(R.id.gonder)

        gonder.setOnClickListener {
            // Only one field gets an error per press: with only d empty, d is flagged and no
            // request is made.
            val bos = alanlar.values.firstOrNull { it.text.toString().isBlank() }
            if (bos != null) {
                bos.error = "Lütfen bu alanı doldurunuz."
                return@setOnClickListener
            }
            // soru, a, b, c and d are copied from the fields and dogru is added, so six keys go
            // out.
            val soru = HashMap<String, String>()
            alanlar.forEach { (anahtar, alan) -> soru[anahtar] = alan.text.toString() }
            // Any checked id other than B, C or D, including -1 when no button is checked, sends
            // a.
            soru["dogru"] = when (dogruSecim.checkedRadioButtonId) {
                R.id.dogruB -> "b"
                R.id.dogruC -> "c"
                R.id.dogruD -> "d"
                else -> "a"
            }
            // Disabled while the request is in flight; every reply enables it again.
            gonder.isEnabled = false
            // getClient's result is nullable; if it is null, the safe calls below send nothing.
            val service = ApiClient.getClient()?.create(SoruGonderInterface::class.java)
            service?.soruGonder(soru)?.enqueue(object : Callback<Cevap> {
                override fun onFailure(call: Call<Cevap>, t: Throwable) {
                    gonder.isEnabled = true
                    toast("Hata oluştu internet bağlantınızı kontrol edip tekrar deneyiniz.")
                    Log.d("Hata", t.toString())
                }

                // Every reply re-enables the button first, whatever its body says.
                override fun onResponse(call: Call<Cevap>, response: Response<Cevap>) {
                    gonder.isEnabled = true
                    // A missing body or a cevap value not listed here matches no branch, so the
                    // only effect is the re-enabled button.
                    when (response.body()?.cevap) {
                        "eklendi" -> { toast("Sorunuz başarıyla gönderildi. Katkılarınız için teşekkürler."); finish() }
                        "eklenemedi", "key hatası" -> toast("Sistemsel bir hata oluştu. Daha sonra tekrar deneyiniz.")
                        "boş alan" -> toast("Lütfen tüm alanları doldurunuz.")
                    }
                }
            })
        }
    }

    fun toast(mesaj: String) {
        Toast.makeText(this, mesaj, Toast.LENGTH_LONG).show()
    }
}
