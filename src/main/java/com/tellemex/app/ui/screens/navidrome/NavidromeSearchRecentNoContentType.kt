/*
 * Content-type function that returns null for every recent-search item, so these items share no
 * distinct content type.
 */
package com.tellemex.app.ui.screens.navidrome

private object NavidromeSearchRecentNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
