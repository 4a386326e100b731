/*
 * Records or clears the downloaded update's APK path and version name in one edit. Each value is
 * handled on its own: null or blank removes its key and anything else is stored trimmed, so one
 * can be set while the other is cleared.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun SessionPreferences.applyPendingUpdateInstall(
    apkPath: String?,
    versionName: String?,
    preferences: MutablePreferences
) {
    val normalized = apkPath?.takeIf { it.isNotBlank() }
    if (normalized == null) {
        preferences.remove(pendingUpdateApkPathKey)
    } else {
        preferences[pendingUpdateApkPathKey] = normalized.trim()
    }
    val normalizedVersionName = versionName?.takeIf { it.isNotBlank() }
    if (normalizedVersionName == null) {
        preferences.remove(pendingUpdateVersionNameKey)
    } else {
        preferences[pendingUpdateVersionNameKey] = normalizedVersionName.trim()
    }
}
