package com.tellemex.app.ui.screens.auth

// Default content type for every library row: none.
internal object LibraryListSurfaceItemsNullContentType : Function1<Any?, Nothing?> {
    /**
     * Returning null for every row gives all rows one shared content type, so any row can reuse
     * another's composition.
     */
    override fun invoke(it: Any?): Nothing? = null
}
