/*
 * Carries a scan's title and detail text plus an optional status; isRunning defaults to true
 * unless set.
 */
package com.tellemex.app.core.model

data class NavidromeServerScanProgress(
    val title: String,
    val detail: String,
    val status: NavidromeServerScanStatus? = null,
    val isRunning: Boolean = true,
)
