/*
 * Gson model for the server's reply to submissions, holding its cevap field.
 */
package com.altevia.ucteuctarih.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Cevap {
    @SerializedName("cevap")
    @Expose
    var cevap: String? = null
}
