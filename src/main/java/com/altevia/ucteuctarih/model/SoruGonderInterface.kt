/*
 * Retrofit POST to soruekle/retrofit.php. Gson sends the string map as one flat JSON object, and
 * the reply parses into Cevap.
 */
package com.altevia.ucteuctarih.model

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface SoruGonderInterface {
    @Headers("X-API-KEY: YOUR_API_KEY")
    @POST("soruekle/retrofit.php")

    fun soruGonder(
        @Body soru : Map<String, String>
    ) : Call<Cevap>
}
