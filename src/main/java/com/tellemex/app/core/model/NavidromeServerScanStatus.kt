/*
 * Reports whether a scan is in progress, with optional scanned and folder counts and a last-scan
 * label.
 */
package com.tellemex.app.core.model

data class NavidromeServerScanStatus(
    val scanning: Boolean,
    val scannedCount: Int? = null,
    val folderCount: Int? = null,
    val lastScanLabel: String? = null,
)
