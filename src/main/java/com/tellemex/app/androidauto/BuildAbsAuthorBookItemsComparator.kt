/*
 * Orders book summaries alphabetically by title regardless of case, so "apple" and "Apple" compare
 * equal.
 */
package com.tellemex.app.androidauto

import com.tellemex.app.core.model.BookSummary

import java.util.Comparator

import kotlin.comparisons.compareValues

internal class BuildAbsAuthorBookItemsComparator : Comparator<BookSummary> {
    override fun compare(a: BookSummary?, b: BookSummary?): Int = compareValues(a!!.title.lowercase(), b!!.title.lowercase())
}
