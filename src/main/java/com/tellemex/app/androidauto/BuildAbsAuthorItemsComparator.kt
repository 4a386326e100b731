/*
 * Orders named entities alphabetically by name, ignoring case: both names are lowercased first, so
 * "alice" sorts before "Bob".
 */
package com.tellemex.app.androidauto

import com.tellemex.app.core.model.NamedEntitySummary

import java.util.Comparator

import kotlin.comparisons.compareValues

internal class BuildAbsAuthorItemsComparator : Comparator<NamedEntitySummary> {
    override fun compare(a: NamedEntitySummary?, b: NamedEntitySummary?): Int = compareValues(a!!.name.lowercase(), b!!.name.lowercase())
}
