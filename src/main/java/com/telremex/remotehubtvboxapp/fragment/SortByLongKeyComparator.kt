/*
 * Orders Pairs by their second value read as a Long, ascending.
 */
package com.telremex.remotehubtvboxapp.fragment

class SortByLongKeyComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        return ((o1 as Pair<*, *>).second as Number).toLong()
            .compareTo(((o2 as Pair<*, *>).second as Number).toLong())
    }
}
