package com.altevia.ucteuctarih

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.Volley

class MySingleton(context: Context) {
    /**
     * Lazy, so the first imageLoader access also creates requestQueue.
     */
    val imageLoader: ImageLoader by lazy {
        ImageLoader(requestQueue, object : ImageLoader.ImageCache {
            // Without a sizeOf override, LruCache counts entries, so at most 20 bitmaps are kept
            // and the least recently used one is evicted.
            private val cache = LruCache<String, Bitmap>(20)
            override fun getBitmap(url: String): Bitmap? {
                return cache[url]
            }
            override fun putBitmap(url: String, bitmap: Bitmap) {
                cache.put(url, bitmap)
            }
        })
    }
    val requestQueue: RequestQueue by lazy {
        // applicationContext is key, it keeps you from leaking the
        // Activity or BroadcastReceiver if someone passes one in.
        Volley.newRequestQueue(context.applicationContext)
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        requestQueue.add(req)
    }

    companion object {
        // For Singleton instantiation
        @Volatile   //A volatile variable (field) is a variable
        //(field) whose value is never cached thread-locally
        //and where all reads and writes go directly to "main memory".
        private var INSTANCE: MySingleton? = null

        /**
         * The unsynchronized read is the fast path. The second check inside the lock stops
         * concurrent first calls from creating two instances. Later calls ignore their context.
         */
        fun getInstance(context: Context) =
            INSTANCE ?: synchronized(this) {
                INSTANCE
                    ?: MySingleton(context).also {
                        INSTANCE = it
                    }
            }
    }
}
