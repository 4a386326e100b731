/*
 * Returns null for any item, so every list item shares one content type.
 */
package com.tellemex.app.ui.screens


/**
 * Default key or content type that yields null for every item.
 */
object BookmarksBrowseItemsNullContentType : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? = null
}
