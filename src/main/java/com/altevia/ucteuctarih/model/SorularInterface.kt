/*
 * Retrofit GET on sorular/retrofit.php that returns the whole question list as a JSON array of
 * SoruData, consumed by Database.soruGuncelle.
 */
package com.altevia.ucteuctarih.model

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers

interface SorularInterface {
    @Headers("X-API-KEY: YOUR_API_KEY")
    @GET("sorular/retrofit.php")
    fun tumSorulariGetir(
    ) : Call<List<SoruData>>
}
