/*
 * Wraps the manager's localResourceExists as a String-to-Boolean predicate, as syncDownloadedIds
 * uses.
 */
package com.tellemex.app.downloads.manager

internal class SyncResourceCheck(
    private val receiver: BookDownloadManager
) : (String) -> Boolean {
    override fun invoke(resource: String): Boolean = receiver.localResourceExists(resource)
}
