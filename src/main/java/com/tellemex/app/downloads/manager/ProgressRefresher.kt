/*
 * Wraps the manager's suspending refreshProgress so callers can invoke it like a function.
 */
package com.tellemex.app.downloads.manager

internal class ProgressRefresher(
    private val receiver: BookDownloadManager
) {
    suspend operator fun invoke() {
        receiver.refreshProgress()
    }
}
