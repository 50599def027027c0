/*
 * Lazily builds and caches one Retrofit client with Gson conversion. Its base URL comes from the
 * quiz.server.url system property when that property is set.
 */
package com.altevia.ucteuctarih.model

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * Read once, when the object initializes; getClient never re-reads it.
     */
    val BASE_URL : String = System.getProperty("quiz.server.url", "https://quiz-server.example/")
    private var retrofit: Retrofit? = null

    fun getClient(): Retrofit? {
        if (retrofit==null) {
            retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofit
    }

}
