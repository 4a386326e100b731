/*
 * Sorts servers by ascending createdAt; elements must be NavidromeServer or the cast throws.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeServer
import java.util.Comparator

class CreatedAtComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as NavidromeServer).createdAt, (b as NavidromeServer).createdAt)
    }
}
