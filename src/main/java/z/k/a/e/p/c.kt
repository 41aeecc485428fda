package z.k.a.e.p

/**
 * The audio screens' list and colour helpers under their short generated name: a one-track
 * queue, shuffling a queue around its current track, reversing a list, and the lyric highlight
 * colours that the lyric font dialog offers.
 */
object c {

    /** A mutable list holding just this element. */
    @JvmStatic
    fun <T> O2(element: T): MutableList<T> = mutableListOf(element)

    /** Shuffles the queue with the track at [current] moved to the front; callers then play position 0. */
    @JvmStatic
    fun <T> U2(queue: MutableList<T>, current: Int) {
        if (queue.isEmpty()) return
        if (current in queue.indices) {
            val track = queue.removeAt(current)
            queue.shuffle()
            queue.add(0, track)
        } else {
            queue.shuffle()
        }
    }

    /** Reverses the list in place (ascending order of a list kept newest first). */
    @JvmStatic
    fun <T> F3(list: MutableList<T>) = list.reverse()

    /**
     * The lyric highlight colour of a choice in the lyric font dialog: 1 yellow, 2 orange, 3 light
     * pink, 4 green, 5 red, 6 purple, 7 pink, 8 blue; anything else is yellow.
     */
    @JvmStatic
    fun e1(index: Int): Int = when (index) {
        2 -> 0xFFFF9800.toInt()
        3 -> 0xFFF48FB1.toInt()
        4 -> 0xFF4CAF50.toInt()
        5 -> 0xFFF44336.toInt()
        6 -> 0xFF9C27B0.toInt()
        7 -> 0xFFE91E63.toInt()
        8 -> 0xFF2196F3.toInt()
        else -> 0xFFFFC107.toInt()
    }
}
