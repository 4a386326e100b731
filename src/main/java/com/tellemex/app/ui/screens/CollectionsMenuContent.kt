/*
 * Fills a dropdown column with Rename and Delete entries for one collection. Each entry's click is
 * an action object built from the collection and the caller's MutableState holders. The caller
 * owns the expanded flag, the name input and both targets, so this menu keeps no state of its own.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.NamedEntitySummary
import com.tellemex.app.ui.components.AppDropdownMenuItem

@Composable
internal fun ColumnScope.CollectionsMenuContent(
    nameInput: MutableState<String>,
    collection: NamedEntitySummary,
    menuExpanded: MutableState<Boolean>,
    renameTarget: MutableState<NamedEntitySummary?>,
    deleteTarget: MutableState<NamedEntitySummary?>,
) {
    AppDropdownMenuItem(
        text = { Text("Rename") },
        onClick = remember(nameInput, collection) {
            RenameCollectionAction(
                collection = collection,
                menuExpanded = menuExpanded,
                nameInput = nameInput,
                renameTarget = renameTarget,
            )
        },
    )
    AppDropdownMenuItem(
        text = { Text("Delete") },
        onClick = remember(collection) {
            DeleteCollectionAction(
                collection = collection,
                menuExpanded = menuExpanded,
                deleteTarget = deleteTarget,
            )
        },
    )
}
