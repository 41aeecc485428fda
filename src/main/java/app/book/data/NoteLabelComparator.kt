/*
 * Orders NoteLabel entries by flag in descending string order because the two arguments are
 * compared swapped; every T must be a NoteLabel at runtime.
 */
package app.book.data

import app.util.compare.CollectionUtils
import org.ElvaNor.arch.api.model.NoteLabel

class NoteLabelComparator<T> : Comparator<T> {

    override fun compare(entity1: T, entity2: T): Int {
        return CollectionUtils.compareStrings(
            (entity2 as NoteLabel).flag, (entity1 as NoteLabel).flag
        )
    }
}
