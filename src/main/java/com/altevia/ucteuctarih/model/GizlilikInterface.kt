/*
 * Retrofit GET on gizlilik.php with a fixed X-API-KEY header; Gson maps the reply into a Gizlilik.
 */
package com.altevia.ucteuctarih.model

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers

interface GizlilikInterface {
    @Headers("X-API-KEY: YOUR_API_KEY")
    @GET("gizlilik.php")
    fun gizlilikGetir(
    ) : Call<Gizlilik>
}
