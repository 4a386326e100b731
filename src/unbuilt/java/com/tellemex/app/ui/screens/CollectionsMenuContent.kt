package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.NamedEntitySummary
import com.tellemex.app.ui.components.AppDropdownMenuItem

/**
 * Builds the two per-collection menu entries; the actions write into the shared state holders, so
 * callers must pass the same holders they read when showing dialogs.
 */
@Composable
private fun ColumnScope.CollectionsMenuContent(
    nameInput: MutableState<String>,
    collection: NamedEntitySummary,
    menuExpanded: MutableState<Boolean>,
    renameTarget: MutableState<NamedEntitySummary?>,
    deleteTarget: MutableState<NamedEntitySummary?>,
) {
    AppDropdownMenuItem(
        text = `ComposableSingletons$MainScreensKt`.`lambda$201671848$app`,
        onClick = remember(nameInput, collection) {
            CollectionsRenameAction(
                collection = collection,
                menuExpanded = menuExpanded,
                nameInput = nameInput,
                renameTarget = renameTarget,
            )
        },
    )
    AppDropdownMenuItem(
        text = `ComposableSingletons$MainScreensKt`.`lambda$_2004629857$app`,
        onClick = remember(collection) {
            CollectionsDeleteAction(
                collection = collection,
                menuExpanded = menuExpanded,
                deleteTarget = deleteTarget,
            )
        },
    )
}
