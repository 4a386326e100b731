package com.tellemex.app.ui.screens

import kotlin.jvm.internal.Lambda

/** Default content type for every item: none. */
object NullContentTypeLambda : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Returning null gives every row the same content type, so any composition can be reused for
     * any item.
     */
    override fun invoke(p1: Any?) = null
}
