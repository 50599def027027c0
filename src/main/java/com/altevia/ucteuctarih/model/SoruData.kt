/*
 * One question row as exchanged with the server and the local sorular table. Every field is a
 * string, so DAO and Database convert id and seviye with Integer.valueOf before inserting them.
 */
package com.altevia.ucteuctarih.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SoruData {
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("soru")
    @Expose
    var soru: String? = null
    @SerializedName("cevap")
    @Expose
    var cevap: String? = null
    @SerializedName("seviye")
    @Expose
    var seviye: String? = null
}
