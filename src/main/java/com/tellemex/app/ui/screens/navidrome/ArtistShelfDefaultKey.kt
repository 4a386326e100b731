/*
 * Ignores its argument and returns null for every item.
 */
package com.tellemex.app.ui.screens.navidrome

internal object ArtistShelfDefaultKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
