/*
 * Edits the order and visibility of two section lists in local state and hands them to the view
 * model only on Save. Each tab's rows live in their own state holder. rows points at the holder of
 * the tab shown, so dragging always edits the visible tab. The pending lists are seeded from the
 * view model's state when it first reports isLoaded.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * These labels are both the tab text and the selection key; the code below compares against
 * "Lists", so renaming one needs both places changed.
 */
private val NavidromeCustomizeTabs = listOf("Personalized", "Lists")

/**
 * Orders and hides the home sections ("Personalized") and the Browse lists ("Lists"). Edits stay on
 * this page until Save, which stores both tabs and goes back.
 */
@Composable
fun NavidromeCustomizeScreen(
    onBack: () -> Unit,
    viewModel: NavidromeCustomizeViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val selectedTab = remember { mutableStateOf(NavidromeCustomizeTabs.first()) }
    // The pending edits start from the saved state once it is read. The hidden ids keep their
    // holders, since the rows' click handlers keep the holders they were first given.
    val homeRows = remember(uiState.isLoaded) { mutableStateOf(uiState.homeSections) }
    // Keyed on isLoaded, which goes from false to true once, so later preference emissions never
    // overwrite edits in progress.
    val listRows = remember(uiState.isLoaded) { mutableStateOf(uiState.browseSections) }
    val pendingHiddenPersonalizedSectionIds = remember { mutableStateOf(uiState.hiddenHomeSectionIds) }
    val pendingHiddenListSectionIds = remember { mutableStateOf(uiState.hiddenBrowseSectionIds) }
    // Also runs on first composition with the default empty sets, then again when the stored
    // hidden ids arrive.
    LaunchedEffect(uiState.isLoaded) {
        pendingHiddenPersonalizedSectionIds.value = uiState.hiddenHomeSectionIds
        pendingHiddenListSectionIds.value = uiState.hiddenBrowseSectionIds
    }
    val rows = if (selectedTab.value == "Lists") listRows else homeRows

    val listState = rememberLazyListState()
    // Moves one row. With [A, B, C] and a drag from 0 to 2, removing A gives [B, C], and adding at
    // 2 gives [B, C, A].
    val reorderState = rememberReorderableLazyListState(listState) { from, to ->
        rows.value = rows.value.toMutableList().apply { add(to.index, removeAt(from.index)) }
    }

    // Save is enabled only once loaded, so it cannot store defaults over preferences not yet read.
    // It passes both tabs' edits, whichever tab is shown.
    NavidromeBackScaffold(
        title = "Customize",
        onBack = onBack,
        actions = {
            TextButton(
                enabled = uiState.isLoaded,
                onClick = {
                    viewModel.save(
                        homeRows.value.map { it.id },
                        pendingHiddenPersonalizedSectionIds.value,
                        listRows.value.map { it.id },
                        pendingHiddenListSectionIds.value,
                        onSaved = onBack,
                    )
                },
            ) { Text("Save") }
        },
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // The selected label's position in the list is the tab index.
            TabRow(selectedTabIndex = NavidromeCustomizeTabs.indexOf(selectedTab.value)) {
                NavidromeCustomizeTabs.forEach { tab ->
                    Tab(selected = selectedTab.value == tab, onClick = { selectedTab.value = tab }, text = { Text(tab) })
                }
            }
            val items = rows.value
            LazyColumn(state = listState, contentPadding = PaddingValues(16.dp, 8.dp)) {
                // Keys come from each item's id, so a row keeps its identity while it is dragged
                // to another index.
                items(count = items.size, key = NavidromeSearchItemKey({ it.id }, items)) { index ->
                    NavidromeCustomizeItems(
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
