package app.text.layout.engine.core

/**
 * The visual runs of one line: pairs of the run start (relative to the line start) and the run
 * length in the low 26 bits, with the bidi level from bit 26 up (bit 26 alone marks a
 * right-to-left run).
 */
class Directions(@JvmField val directions: IntArray) {
    companion object {
        const val RUN_LENGTH_MASK = 0x03ffffff
        const val RUN_RTL_FLAG = 1 shl 26

        @JvmField
        val DIRS_ALL_LEFT_TO_RIGHT = Directions(intArrayOf(0, RUN_LENGTH_MASK))

        @JvmField
        val DIRS_ALL_RIGHT_TO_LEFT = Directions(intArrayOf(0, RUN_LENGTH_MASK or RUN_RTL_FLAG))
    }
}
