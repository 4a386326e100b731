/*
 * Sorts radios by name, ignoring case, by lowercasing with Locale.ROOT and comparing code units,
 * so "Zed" and "zed" compare equal.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeRadio
import java.util.Comparator
import java.util.Locale
import kotlin.comparisons.compareValues

internal object NavidromeRadioNameComparator : Comparator<NavidromeRadio> {
    override fun compare(a: NavidromeRadio, b: NavidromeRadio): Int {
        val left = a.name.lowercase(Locale.ROOT)
        val right = b.name.lowercase(Locale.ROOT)
        return compareValues(left, right)
    }
}
