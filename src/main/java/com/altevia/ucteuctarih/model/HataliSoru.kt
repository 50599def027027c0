/*
 * Request body for hataliSoruGonder: Gson writes soruID and aciklama under the same JSON keys,
 * both taken from the constructor.
 */
package com.altevia.ucteuctarih.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HataliSoru(soruID: String, aciklama: String) {
    @SerializedName("soruID")
    @Expose
    var soruID: String? = soruID
    @SerializedName("aciklama")
    @Expose
    var aciklama: String? = aciklama
}
