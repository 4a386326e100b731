/*
 * Orders libraries by name, ignoring case: both names are lowercased with Locale.ROOT, so the
 * result does not depend on the device locale, and "b" sorts after "Alpha".
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeLibrary
import java.util.Comparator
import java.util.Locale
import kotlin.comparisons.compareValues

internal object NavidromeLibraryNameComparator : Comparator<NavidromeLibrary> {
    override fun compare(a: NavidromeLibrary, b: NavidromeLibrary): Int {
        val left = a.name.lowercase(Locale.ROOT)
        val right = b.name.lowercase(Locale.ROOT)
        return compareValues(left, right)
    }
}
