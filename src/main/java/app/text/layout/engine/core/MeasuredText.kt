package app.text.layout.engine.core

import app.text.compat.SpanPaint

/**
 * The measuring buffer of one paragraph while TextLayout breaks it into lines: its chars, their
 * advances and bidi levels, the paragraph direction (1 left-to-right, -1 right-to-left) and
 * whether it is all left-to-right (easy). Kept in a small pool.
 */
class MeasuredText private constructor() {
    var text: CharSequence? = null
    var textStart = 0
    var len = 0
    var pos = 0
    var widths: FloatArray? = null
    var chars: CharArray? = null
    var levels: ByteArray? = null
    var dir = 1
    var easy = true
    val workPaint = SpanPaint()

    companion object {
        private val pool = arrayOfNulls<MeasuredText>(3)

        @JvmStatic
        fun obtain(): MeasuredText {
            synchronized(pool) {
                for (i in pool.indices.reversed()) {
                    val measured = pool[i]
                    if (measured != null) {
                        pool[i] = null
                        return measured
                    }
                }
            }
            return MeasuredText()
        }

        /** Puts the buffer back into the pool; it keeps its arrays but no text. */
        @JvmStatic
        fun recycle(measured: MeasuredText?) {
            if (measured == null) return
            measured.text = null
            if (measured.len < 1000) {
                synchronized(pool) {
                    for (i in pool.indices) {
                        if (pool[i] == null) {
                            pool[i] = measured
                            return
                        }
                    }
                }
            }
        }
    }
}
