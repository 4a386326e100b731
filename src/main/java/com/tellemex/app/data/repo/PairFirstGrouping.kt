/*
 * Lets a sequence of pairs feed Kotlin's Grouping operations, using each pair's first string as
 * the group key.
 */
package com.tellemex.app.data.repo

import kotlin.collections.Grouping
import kotlin.sequences.Sequence

internal class PairFirstGrouping<T>(
    private val source: Sequence<Pair<String, T>>,
) : Grouping<Pair<String, T>, String> {
    override fun sourceIterator(): Iterator<Pair<String, T>> = source.iterator()

    override fun keyOf(element: Pair<String, T>): String = element.first
}
