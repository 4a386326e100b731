/*
 * Click callback object that passes the captured entity's name to the narrator click handler.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.NamedEntitySummary

private class NarratorClickAction(
    private val onNarratorClick: (String) -> Unit,
    private val entity: NamedEntitySummary,
) : () -> Unit {
    override fun invoke() {
        onNarratorClick(entity.name)
    }
}
