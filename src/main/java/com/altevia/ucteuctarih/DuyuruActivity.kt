/*
 * Shows a notification's content in a dialog with a transparent window background over this
 * activity, driven entirely by string extras of the launching intent. The "bildirim-turu" extra
 * picks one of three layouts: "1" shows only title and body, "2" adds a custom button label and an
 * optional image, and "3" reveals a four-option question with the correct option highlighted. The
 * button listener reads the same extra again to decide whether to close the screen or open a link,
 * and closing goes through onBackPressed, which finishes the activity.
 */
package com.altevia.ucteuctarih

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso

class DuyuruActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_duyuru)

        val dialog = Dialog(this)
        dialog.setContentView(R.layout.duyuru)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val baslik = dialog.findViewById<TextView>(R.id.baslik)
        val icerik = dialog.findViewById<TextView>(R.id.icerik)
        val button = dialog.findViewById<Button>(R.id.button)
        val layout = dialog.findViewById<LinearLayout>(R.id.soru_linear)

        baslik.text = intent.getStringExtra("baslik")
        icerik.text = intent.getStringExtra("icerik")

        // Any other value, or a missing extra, leaves the dialog with title and body only.
        when (intent.getStringExtra("bildirim-turu")) {
            "1" -> {

            }
            "2" -> {
                button.text = intent.getStringExtra("url-button")
                // The literal "resim-yok" means no image; any other value is handed to Picasso as
                // the image address, which loads it asynchronously into duyuru_resim.
                if (intent.getStringExtra("resim-url") != "resim-yok") {
                    val resim = dialog.findViewById<ImageView>(R.id.duyuru_resim)
                    Picasso.get().load(intent.getStringExtra("resim-url").toString()).into(resim)
                }
            }
            "3" -> {
                // The question block is made visible only here, for type "3".
                layout.visibility = View.VISIBLE
                val soru = dialog.findViewById<TextView>(R.id.soru)
                val a = dialog.findViewById<TextView>(R.id.a)
                val b = dialog.findViewById<TextView>(R.id.b)
                val c = dialog.findViewById<TextView>(R.id.c)
                val d = dialog.findViewById<TextView>(R.id.d)

                soru.text = intent.getStringExtra("soru")
                a.text = intent.getStringExtra("a")
                b.text = intent.getStringExtra("b")
                c.text = intent.getStringExtra("c")
                d.text = intent.getStringExtra("d")


                // The "dogru" extra names the right option by its letter, "a" to "d"; any other
                // value highlights none of them.
                when (intent.getStringExtra("dogru")) {
                    "a" -> {
                        a.setBackgroundResource(R.mipmap.dogrubg)
                    }
                    "b" -> {
                        b.setBackgroundResource(R.mipmap.dogrubg)

                    }
                    "c" -> {
                        c.setBackgroundResource(R.mipmap.dogrubg)

                    }
                    "d" -> {
                        d.setBackgroundResource(R.mipmap.dogrubg)

                    }
                }

            }
        }

        // Cancelling with the back key dismisses the dialog without running the button listener
        // below.
        dialog.setCancelable(true)
        dialog.show()

        button.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                when (intent.getStringExtra("bildirim-turu")) {
                    "1" -> {
                        dialog.dismiss()
                        onBackPressed()
                    }
                    "2" -> {
                        // Addresses of five characters or fewer count as absent; for example
                        // "none" (length 4) closes the screen, while a longer address opens the
                        // viewer and leaves this activity open behind it.
                        if (intent.getStringExtra("url").length > 5) {
                            val web = Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url")))
                            startActivity(web)
                            dialog.dismiss()
                        } else {
                            dialog.dismiss()
                            onBackPressed()
                        }

                    }
                    "3" -> {
                        dialog.dismiss()
                        onBackPressed()
                    }
                }
            }
        })

    }

    /**
     * Finishes directly, so both the system back key and the internal calls above close this
     * screen.
     */
    override fun onBackPressed() {
        finish()
    }
}
