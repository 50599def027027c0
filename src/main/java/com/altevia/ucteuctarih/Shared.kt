/*
 * Wraps the default shared preferences as typed boolean and int getters and setters keyed by
 * string. Every call fetches the preferences again from the held context.
 */
package com.altevia.ucteuctarih

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The app's kept settings. Screens build it in a field initializer, before their context is
 * attached, so the preferences are reached only when a value is read or written. Setters commit.
 */
class Shared(private val context: Context) {

    /**
     * A getter rather than a stored value, so each read or write asks PreferenceManager for the
     * preferences at that moment.
     */
    private val tercihler: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(context)

    fun getBool(key: String, varsayilan: Boolean) = tercihler.getBoolean(key, varsayilan)

    fun setBool(key: String, deger: Boolean) {
        // commit writes before it returns, so a Shared built right afterwards reads the new value,
        // as the tests do with a fresh Shared(app).
        tercihler.edit().putBoolean(key, deger).commit()
    }

    fun getInt(key: String, varsayilan: Int) = tercihler.getInt(key, varsayilan)

    fun setInt(key: String, deger: Int) {
        tercihler.edit().putInt(key, deger).commit()
    }
}
