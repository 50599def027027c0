/*
 * Fetches the privacy policy through a Retrofit call and renders it in a WebView. The bundled
 * gizlilik_politikasi string is the fallback when offline, when the response has no body, or when
 * the call fails. A progress bar stays visible until one of those paths assigns htmlPrivacy and
 * calls setResult, which shows the WebView and loads the wrapped text.
 */
package com.altevia.ucteuctarih

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.altevia.ucteuctarih.model.ApiClient
import com.altevia.ucteuctarih.model.Gizlilik
import com.altevia.ucteuctarih.model.GizlilikInterface
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the privacy policy fetched from the API, or the bundled string resource when there is no
 * network or no answer.
 */
class GizlilikActivity : AppCompatActivity() {
    /**
     * Assigned on every path before setResult reads it; reading it earlier would throw because it
     * is lateinit.
     */
    lateinit var htmlPrivacy : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gizlilik)

        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // The WebView stays hidden until setResult makes it visible.
        findViewById<WebView>(R.id.webView).visibility = View.GONE
        if (internetKontrol()) {
            // Retrofit delivers enqueue callbacks on the Android main thread, so the view updates
            // inside them run on the UI thread.
            val apiService = ApiClient.getClient()?.create(GizlilikInterface::class.java)
            val call = apiService?.gizlilikGetir()

            call?.enqueue(object : Callback<Gizlilik> {
                override fun onResponse(call: Call<Gizlilik>, response: Response<Gizlilik>) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

                    // Without a body the bundled text is shown.
                    htmlPrivacy = response.body()?.page_content ?: getString(R.string.gizlilik_politikasi)
                    setResult()

                }

                // On failure the bundled text is shown, as when offline.
                override fun onFailure(call: Call<Gizlilik>, t: Throwable) {
                    t.printStackTrace()
                    Log.d("Hata : ", "${Unit}")
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    htmlPrivacy = getString(R.string.gizlilik_politikasi)
                    setResult()
                }


            })
        } else {

            // Offline, the user is told to connect for the current version, and the bundled text
            // is shown at once.
            toast("Güncel versiyonu için lütfen internet bağlantınızı açınız!")

            htmlPrivacy = getString(R.string.gizlilik_politikasi)
            setResult()
        }
    }

    private fun setResult() {
        findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
        // Html.fromHtml returns a Spanned, and concatenation uses its toString, so the body
        // receives the policy's text content rather than its markup, styled with the Poppins font
        // from assets and gray text.
        val htmlData = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Poppins-Medium_0.ttf\")}body{font-family: MyFont;color: #666666}</style></head><body>" + Html.fromHtml(htmlPrivacy) + "</body></html>"
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, htmlData, "text/html;charset=UTF-8", "utf-8",null)
    }

    private fun toast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    fun internetKontrol(): Boolean{
        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val networkInfo: NetworkInfo? = connMgr.activeNetworkInfo

        // Returns false when there is no active network; a network that is still connecting counts
        // as available.
        return if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
            true
        } else {
            false
        }

    }
}
