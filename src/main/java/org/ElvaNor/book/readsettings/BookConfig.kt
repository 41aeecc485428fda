/*
 * Exposes two string-set preferences and lets a caller follow preference changes for as long as a
 * lifecycle lives. Registering stores the listener, adds it to i_3 and observes the owner; the
 * owner's destroy event removes that listener from i_3.
 */
package org.ElvaNor.book.readsettings

import android.content.SharedPreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.view2.n

class BookConfig : n("Book"), LifecycleObserver {
        init {
                k(true)
        }

        /**
         * Both properties pass the same key "__utilcode__" to n.f, with an empty HashSet as the
         * default.
         */
        var booksNeedUpdate: Set<String> by n.f("__utilcode__", HashSet<String>())
        var booksOpened: Set<String> by n.f("__utilcode__", HashSet<String>())

        /**
         * Only the most recent listener is kept, so onDestroy unregisters just that one.
         */
        var prefListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

        /** Calls [listener] on changes of the "Book" preferences until [owner] is destroyed. */
        fun registerPreferenceChangeListener(owner: LifecycleOwner, listener: SharedPreferences.OnSharedPreferenceChangeListener) {
                prefListener = listener
                i_3.registerOnSharedPreferenceChangeListener(listener)
                owner.lifecycle.addObserver(this)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
                prefListener?.let { i_3.unregisterOnSharedPreferenceChangeListener(it) }
        }
}
