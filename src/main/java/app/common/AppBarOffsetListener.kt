/*
 * Converts each app bar offset to progress, the negated offset over the total scroll range, so
 * -150 of 300 gives 0.5.
 */
package app.common

import com.google.android.material.appbar.AppBarLayout

class AppBarOffsetListener(private val callback: (progress: Float) -> Unit) :
    AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        callback.invoke(verticalOffset*-1f / appBarLayout.totalScrollRange)
    }
}
