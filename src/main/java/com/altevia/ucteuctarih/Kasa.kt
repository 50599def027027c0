/*
 * Stores the player's balance persistently through Shared under the kasaMevcudu key, defaulting to
 * 0; each read or write goes straight to storage.
 */
package com.altevia.ucteuctarih

import android.content.Context

class Kasa(context: Context) {

    val shared = Shared(context)

    val PREFERENCE_KASA = "kasa"
    val PREFERENCE_KASAMEVCUDU = "kasaMevcudu"

    var kasaMevcudu: Int
           get() = shared.getInt(PREFERENCE_KASAMEVCUDU, 0)
            set(yeniKasa) {
                shared.setInt(PREFERENCE_KASAMEVCUDU, yeniKasa)
            }
    
    fun kasayaEkle(tutar: Int) {
        kasaMevcudu += tutar
    }
}
