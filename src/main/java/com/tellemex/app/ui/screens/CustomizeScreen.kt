/*
 * Edits the order and visibility of two section lists, one per tab, using a single reorderable
 * LazyColumn. Each tab keeps its pending order and its pending hidden-id set in remembered state,
 * seeded from CustomizeViewModel once the saved preferences are read. rows points at the pending
 * order of the visible tab, so a drag rewrites only that tab. Save sends both tabs' ids and hidden
 * sets to the view model and runs onChanged after they are stored.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * These labels also serve as tab identifiers: selection and rows compare against the literal
 * "Lists".
 */
private val CustomizeTabs = listOf("Personalized", "Lists")

/**
 * Orders and hides the Home shelves ("Personalized") and the Browse lists ("Lists"). Edits stay on
 * this page until Save, which stores both tabs and calls [onChanged]; [onClose] drops them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomizeScreen(
    onClose: () -> Unit,
    onChanged: () -> Unit,
    onAddServer: () -> Unit,
    viewModel: CustomizeViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val selectedTab = remember { mutableStateOf(CustomizeTabs.first()) }
    // The pending edits start from the saved state once it is read.
    val homeRows = remember(uiState.isLoaded) { mutableStateOf(uiState.homeSections) }
    val listRows = remember(uiState.isLoaded) { mutableStateOf(uiState.browseSections) }
    val pendingHiddenPersonalizedSectionIds = remember(uiState.isLoaded) { mutableStateOf(uiState.hiddenHomeSectionIds) }
    val pendingHiddenListSectionIds = remember(uiState.isLoaded) { mutableStateOf(uiState.hiddenBrowseSectionIds) }
    // Selects the state holder rather than its value, so the reorder callback writes to whichever
    // tab is visible when the drag ends.
    val rows = if (selectedTab.value == "Lists") listRows else homeRows

    val listState = rememberLazyListState()
    // Moves one row. Example: [A, B, C, D] moved from 0 to 2 becomes [B, C, D] after removeAt,
    // then [B, C, A, D] after add. The indices match list positions because the LazyColumn holds
    // only section rows.
    val reorderState = rememberReorderableLazyListState(listState) { from, to ->
        rows.value = rows.value.toMutableList().apply { add(to.index, removeAt(from.index)) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Customize") },
                navigationIcon = { IconButton(onClick = onClose) { Icon(Icons.Filled.Close, contentDescription = "Close") } },
                actions = {
                    TextButton(
                        enabled = uiState.isLoaded,
                        onClick = {
                            viewModel.save(
                                homeRows.value.map { it.id },
                                pendingHiddenPersonalizedSectionIds.value,
                                listRows.value.map { it.id },
                                pendingHiddenListSectionIds.value,
                                onSaved = onChanged,
                            )
                        },
                    ) { Text("Save") }
                },
            )
        },
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // The selected label's position in CustomizeTabs gives the TabRow index.
            TabRow(selectedTabIndex = CustomizeTabs.indexOf(selectedTab.value)) {
                CustomizeTabs.forEach { tab ->
                    Tab(selected = selectedTab.value == tab, onClick = { selectedTab.value = tab }, text = { Text(tab) })
                }
            }
            // Snapshot of the visible tab's order; count, key and row content all read this same
            // list.
            val items = rows.value
            LazyColumn(state = listState, contentPadding = PaddingValues(AppScreenHorizontalPadding, 8.dp)) {
                // Rows are keyed by section id, so a moved row keeps its identity during the drag
                // animation. Row content gets the pending hidden sets and their holders but no
                // view model, so a toggle stays pending until Save.
                items(
                    count = items.size,
                    key = ItemsKeyLambda({ it.id }, items),
                    contentType = ItemsContentTypeLambda({ "section" }, items),
                ) { index ->
                    ItemsContentLambda(
                        items,
                        reorderState,
                        items,
                        pendingHiddenListSectionIds.value,
                        pendingHiddenPersonalizedSectionIds.value,
                        selectedTab,
                        pendingHiddenListSectionIds,
                        pendingHiddenPersonalizedSectionIds,
                    ).invoke(this, index)
                }
            }
        }
    }
}
