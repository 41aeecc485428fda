/*
 * Each call as a function returns a fresh editor from the wrapped Preferences' prefs.
 */
package com.blankj.utilcode.util

import android.content.SharedPreferences
import app.view2.Preferences

class PreferencesEditorProvider(
    private val preferences: Preferences
) : () -> SharedPreferences.Editor {
    override fun invoke(): SharedPreferences.Editor {
        return preferences.prefs.edit()
    }
}
