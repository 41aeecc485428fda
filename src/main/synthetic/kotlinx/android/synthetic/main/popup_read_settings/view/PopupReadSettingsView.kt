// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout popup_read_settings (View receivers).
package kotlinx.android.synthetic.main.popup_read_settings.view

import android.view.View
import android.widget.ViewFlipper
import org.ElvaNor.CAGLite.R

val View.view_flipper: ViewFlipper get() = findViewById<ViewFlipper>(R.id.view_flipper)
