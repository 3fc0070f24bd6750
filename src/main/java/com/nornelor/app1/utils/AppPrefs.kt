/*
 * Wraps the private "mangatown" shared preferences and one editor created with them; instance
 * lazily builds a single shared copy from App.
 */
package com.nornelor.app1.utils

import android.content.Context
import android.content.SharedPreferences
import com.nornelor.app1.App

class AppPrefs(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("mangatown", Context.MODE_PRIVATE)
    val editor: SharedPreferences.Editor = preferences.edit()

    init {
        editor.apply()
    }

    companion object {
        val instance: AppPrefs by lazy { AppPrefs(App.instance) }
    }
}
