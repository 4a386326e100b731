/*
 * Decides whether a silent refresh may run. It allows one only when data already exists, the
 * device is online, and a non-blank library id is set.
 */
package com.tellemex.app.ui.screens

internal class SilentRefreshCondition {
    operator fun invoke(
        hasAnyData: Boolean,
        isOffline: Boolean,
        activeLibraryId: String?,
    ): Boolean = hasAnyData &&
            !isOffline &&
            !activeLibraryId.isNullOrBlank()
}
