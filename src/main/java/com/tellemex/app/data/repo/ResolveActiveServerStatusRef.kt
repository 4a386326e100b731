/*
 * Adapts the repository's endpoint reachability check into a suspend function of a URL.
 */
package com.tellemex.app.data.repo

internal class ResolveActiveServerStatusRef(
    private val repository: NavidromeRepository,
) : suspend (String) -> Boolean {
    override suspend fun invoke(url: String): Boolean = repository.isEndpointReachable(url)
}
