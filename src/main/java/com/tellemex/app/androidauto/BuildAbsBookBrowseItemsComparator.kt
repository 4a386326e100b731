/*
 * Sorts book summaries alphabetically by lowercased title, so titles differing only in letter case
 * compare equal.
 */
package com.tellemex.app.androidauto

import com.tellemex.app.core.model.BookSummary

import java.util.Comparator

import kotlin.comparisons.compareValues

internal class BuildAbsBookBrowseItemsComparator : Comparator<BookSummary> {
    override fun compare(a: BookSummary?, b: BookSummary?): Int = compareValues(a!!.title.lowercase(), b!!.title.lowercase())
}
