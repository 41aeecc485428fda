/*
 * Orders HomeModel.ListBean items ascending by orderNumber; other element types fail the cast.
 */
package org.ElvaNor.home

import org.ElvaNor.arch.api.model.HomeModel

class OrderComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues((p0 as HomeModel.ListBean).orderNumber, (p1 as HomeModel.ListBean).orderNumber)
    }
}
