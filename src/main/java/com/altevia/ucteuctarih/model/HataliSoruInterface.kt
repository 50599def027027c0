/*
 * Retrofit POST to hatali-soru/retrofit.php that sends a HataliSoru as the JSON body with a fixed
 * X-API-KEY header and parses the reply as Cevap.
 */
package com.altevia.ucteuctarih.model

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface HataliSoruInterface {
    @Headers("X-API-KEY: YOUR_API_KEY")
    @POST("hatali-soru/retrofit.php")

    fun hataliSoruGonder(
        @Body hataliSoru : HataliSoru
    ) : Call<Cevap>
}
