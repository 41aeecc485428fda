/*
 * Recolors a NumberPicker's selection divider by writing a ColorDrawable of the main color into
 * its private mSelectionDivider field through reflection, then redrawing the picker. It also holds
 * an optional Listener, which TimeConfirmListener calls with the chosen total of minutes.
 */
package app.storage

import android.graphics.drawable.ColorDrawable
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import app.view2.AppUtils
import org.ElvaNor.audio.R
import java.lang.reflect.Field

class DividerTinter() {
    @JvmField
    var listener: Listener? = null

    interface Listener{
        fun onSelected(minute: Int)
    }

    fun tintDivider(picker: NumberPicker?) {
        if (picker == null) return
        if (d0.m.t.a.p.m.b1.a.y0()) return
        // tint the selection divider through the picker's private field
        val childCount: Int = picker.getChildCount()

        // The field write runs once per child view, so a picker with no children is left untinted.
        for (i in 0..childCount-1) {
            try {
                // If the field is missing or inaccessible, the exception is swallowed and the
                // default divider stays.
                val childField: Field = picker.javaClass.getDeclaredField("mSelectionDivider")
                childField.isAccessible = true
                childField.set(picker, ColorDrawable(ContextCompat.getColor(AppUtils.getContext(), R.color.main)))
                picker.invalidate()
            } catch (ignored: Exception) {
            }

        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }
}
