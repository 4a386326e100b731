/*
 * Wraps the manager's localResourceExists as a String-to-Boolean function, usable wherever a
 * predicate is expected.
 */
package com.tellemex.app.downloads.manager

internal class LocalResourceCheck(
    private val receiver: BookDownloadManager
) : (String) -> Boolean {
    override fun invoke(resource: String): Boolean = receiver.localResourceExists(resource)
}
