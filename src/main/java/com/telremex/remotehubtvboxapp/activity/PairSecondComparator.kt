/*
 * Orders pairs by their second element, read as a Number and compared as a Long.
 */
package com.telremex.remotehubtvboxapp.activity

class PairSecondComparator<T> : Comparator<Pair<*, *>> {
    override fun compare(o1: Pair<*, *>, o2: Pair<*, *>) : Int = compareValues(
        (o1.second as Number).toLong(), (o2.second as Number).toLong()
    )
}
