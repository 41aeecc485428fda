/*
 * Shared no-op click listener that makes a view consume taps without acting on them.
 */
package app.fragment

import android.view.View

object EmptyClickListener:View.OnClickListener{
    override fun onClick(v: View?) {}
}
