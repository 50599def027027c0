/*
 * Gson body returned by gizlilik.php, holding the page_content JSON field as a nullable string.
 */
package com.altevia.ucteuctarih.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Gizlilik {
    @SerializedName("page_content")
    @Expose
        var page_content: String?= null
}
