/*
 * Passes seek bar values to the callback truncated toward zero, so 3.9 becomes 3.
 */
package app.common

import carbon.widget.SeekBar

class SeekBarValueListener(private val callback: (value: Int) -> Unit) :
    SeekBar.OnValueChangedListener {
    override fun onValueChanged(seekBar: SeekBar, value: Float) {
        callback(value.toInt())
    }
}
