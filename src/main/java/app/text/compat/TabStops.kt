package app.text.compat

import android.text.style.TabStopSpan

/** The tab stops of a paragraph: its TabStopSpans, then every increment after the last one. */
class TabStops(increment: Int, spans: Array<out Any?>) {
    private var stops = IntArray(0)
    private var numStops = 0
    private var increment = 0

    init {
        reset(increment, spans)
    }

    fun reset(increment: Int, spans: Array<out Any?>?) {
        this.increment = increment
        var ns = 0
        if (spans != null) {
            var stops = this.stops
            for (o in spans) {
                if (o is TabStopSpan) {
                    if (ns == stops.size) {
                        stops = stops.copyOf(if (ns == 0) 10 else ns * 2)
                    }
                    stops[ns++] = o.tabStop
                }
            }
            if (ns > 1) {
                stops.sort(0, ns)
            }
            this.stops = stops
        }
        numStops = ns
    }

    /** The first stop after [h]. */
    fun nextTab(h: Float): Float {
        for (i in 0 until numStops) {
            val stop = stops[i]
            if (stop > h) {
                return stop.toFloat()
            }
        }
        return nextDefaultStop(h, increment)
    }

    companion object {
        /** The first multiple of [inc] after [h]. */
        @JvmStatic
        fun nextDefaultStop(h: Float, inc: Int): Float = ((h + inc) / inc).toInt() * inc.toFloat()
    }
}
