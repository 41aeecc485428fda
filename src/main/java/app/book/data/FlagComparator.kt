/*
 * Orders items as Labels by flag; a non-Label item throws ClassCastException.
 */
package app.book.data

import org.ElvaNor.arch.api.model.Label

class FlagComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) = compareValues((o1 as Label).flag, (o2 as Label).flag)
}
