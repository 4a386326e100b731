/*
 * Exposes the manager's localResourceExists as a String-to-Boolean predicate; its body is
 * identical to LocalResourceCheck.
 */
package com.tellemex.app.downloads.manager

internal class SanitizedResourceCheck(
    private val receiver: BookDownloadManager
) : (String) -> Boolean {
    override fun invoke(resource: String): Boolean = receiver.localResourceExists(resource)
}
