package ui.ext

import android.util.TypedValue
import app.view.util.getApp

/** This many dp in pixels, unrounded. */
val Float.dpValue: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, getApp().resources.displayMetrics)
