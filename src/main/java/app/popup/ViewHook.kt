package app.popup

import android.content.Context
import android.view.View

/** Styles a popup's view as it is built (set on ThreeDotListPopup by BaseApp). */
interface ViewHook {
    fun onBind(context: Context, view: View)
}
