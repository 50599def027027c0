/*
 * Runs Play Billing for one in-app product that turns ads off. A button press queries the
 * product's details and, if they come back, launches the purchase flow. The outcome arrives in
 * onPurchasesUpdated, which acknowledges a new purchase and stores reklam = false in Shared. The
 * billing client is created in onCreate and ended in onDestroy, so it lives only as long as this
 * screen.
 */
package com.altevia.ucteuctarih

import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams

/**
 * Sells one in-app product that removes the ads: a completed purchase sets "reklam" to false.
 */
class StoreActivity : AppCompatActivity(), PurchasesUpdatedListener {

    companion object {
        /**
         * The product id sent in the details query; ScreensTest also uses it as productId in a
         * Purchase it builds by hand.
         */
        const val REKLAM_KALDIR = "reklam_kaldir"
    }

    /**
     * Built in a field initializer; it reaches the preferences only when setBool runs, which is
     * after the activity has its context.
     */
    val shared = Shared(this)
    lateinit var billingClient: BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store)

        // This activity is the purchases listener, so every flow launched below reports back to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
        // The setup outcome is not recorded; when the connection has failed, the details query
        // below returns a non-OK code and takes the else branch.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {}
            override fun onBillingServiceDisconnected() {}
        })

        findViewById<Button>(R.id.satinAl).setOnClickListener {
            val params = SkuDetailsParams.newBuilder().setSkusList(listOf(REKLAM_KALDIR))
                .setType(BillingClient.SkuType.INAPP).build()
            // The result callback gets a response code and a possibly null product list.
            billingClient.querySkuDetailsAsync(params) { sonuc, urunler ->
                val urun = urunler?.firstOrNull()
                // Both an OK code and at least one product are needed; only the first entry is
                // used, since only one product id was asked for.
                if (sonuc.responseCode == BillingClient.BillingResponseCode.OK && urun != null) {
                    // Inside this lambda, this is still the activity, which launchBillingFlow
                    // needs in order to show the purchase screen.
                    billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(urun).build())
                } else {
                    toast("Mağazaya ulaşılamadı. Lütfen daha sonra tekrar deneyiniz.")
                }
            }
        }
    }

    override fun onPurchasesUpdated(sonuc: BillingResult, alimlar: MutableList<Purchase>?) {
        when (sonuc.responseCode) {
            // Only entries in the PURCHASED state count, so a pending purchase leaves the ad
            // setting alone. A null list does nothing.
            BillingClient.BillingResponseCode.OK -> alimlar?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.forEach { alim ->
                if (!alim.isAcknowledged) {
                    // A purchase not yet acknowledged is acknowledged here. The callback is empty,
                    // so the setting below is written without waiting for that result.
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(alim.purchaseToken).build()) {}
                }
                // reklam is the flag the other screens read; false turns ads off, and ScreensTest
                // shows the contest then restarts at once.
                shared.setBool("reklam", false)
                toast("Teşekkürler! Reklamlar kaldırıldı.")
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> toast("Satın alma iptal edildi.")
            else -> toast("Satın alma tamamlanamadı. Lütfen daha sonra tekrar deneyiniz.")
        }
    }

    private fun toast(mesaj: String) {
        Toast.makeText(this, mesaj, Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        // Releases the connection started in onCreate before the superclass teardown. The lateinit
        // is always set by then.
        billingClient.endConnection()
        super.onDestroy()
    }
}
