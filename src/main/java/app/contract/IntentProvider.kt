/*
 * Declares start, select and finish callbacks, plus methods that build one Intent from a Context
 * or return several.
 */
package app.contract

import android.content.Context
import android.content.Intent

interface IntentProvider {

    fun onStart()

    fun onSelect(name: String)

    fun createIntent(context: Context): Intent

    fun getIntents():Array<Intent>

    fun onFinish()

}
