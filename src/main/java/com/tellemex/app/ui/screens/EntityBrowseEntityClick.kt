/*
 * Binds one entity to an optional click callback as a no-argument action; with no callback,
 * invoking it does nothing.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.NamedEntitySummary

internal class EntityBrowseEntityClick(
    private val onEntityClick: ((NamedEntitySummary) -> Unit)?,
    private val entity: NamedEntitySummary,
) : () -> Unit {
    override fun invoke() {
        onEntityClick?.invoke(entity)
    }
}
