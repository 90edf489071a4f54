/*
 * Keeps one auth token in private shared preferences, held by a singleton that init must prepare
 * before any other call.
 */
package com.example.mt5clone.data

import android.content.Context
import android.content.SharedPreferences

object AuthManager {
    /**
     * Null until init runs; until then, saving and clearing do nothing and getToken returns null.
     */
    private var prefs: SharedPreferences? = null
    private const val TOKEN_KEY = "auth_token"
    private const val PREF_NAME = "mt5_auth"

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun saveToken(token: String) {
        // apply writes asynchronously, so the call returns before disk storage finishes.
        prefs?.edit()?.putString(TOKEN_KEY, token)?.apply()
    }

    fun getToken(): String? {
        return prefs?.getString(TOKEN_KEY, null)
    }

    fun clearToken() {
        prefs?.edit()?.remove(TOKEN_KEY)?.apply()
    }
}
