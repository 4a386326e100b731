/*
 * Returns at once when disabled; otherwise it loops until cancelled, checking every 30 seconds and
 * refreshing once the feed is five minutes stale.
 */
package com.tellemex.app.ui.screens

import kotlinx.coroutines.delay

internal suspend fun runSilentRefreshTicker(model: HomeViewModel, enabled: Boolean) {
    if (!enabled) return
    while (true) {
        val nowMs = System.currentTimeMillis()
        if (nowMs - model.lastHomeFeedRefreshAtMs >= 5 * 60_000L) {
            model.refreshNetwork(false)
        }
        delay(30_000L)
    }
}
