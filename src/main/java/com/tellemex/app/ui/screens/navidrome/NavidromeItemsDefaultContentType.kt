/*
 * Content-type function that returns null for every item it is given.
 */
package com.tellemex.app.ui.screens.navidrome

private object NavidromeItemsDefaultContentType : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? = null
}
