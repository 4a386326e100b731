/*
 * Turns session preferences into the two section lists the Customize screen edits. Each list is
 * ordered by its stored order, with its hidden ids beside it. An edited set is written back in one
 * save call.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.ui.screens.ToggleSectionItem
import com.tellemex.app.ui.screens.orderedSections
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The saved order and hidden ids of the home sections and the Browse lists; [isLoaded] once read. */
data class NavidromeCustomizeUiState(
    val homeSections: List<ToggleSectionItem> = NavidromeHomeSections.toToggleItems(),
    val hiddenHomeSectionIds: Set<String> = emptySet(),
    val browseSections: List<ToggleSectionItem> = NavidromeBrowseSections.toToggleItems(),
    val hiddenBrowseSectionIds: Set<String> = emptySet(),
    val isLoaded: Boolean = false,
)

/**
 * Each pair is taken as id, then title.
 */
private fun List<Pair<String, String>>.toToggleItems() = map { (id, title) -> ToggleSectionItem(id, title) }

@HiltViewModel
class NavidromeCustomizeViewModel @Inject constructor(
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    /**
     * The first emission from preferences sets isLoaded; until then the state holds the defaults
     * in their built-in order.
     */
    val uiState: StateFlow<NavidromeCustomizeUiState> = sessionPreferences.state
        .map {
            // orderedSections receives the default items and the stored order for each list.
            NavidromeCustomizeUiState(
                orderedSections(NavidromeHomeSections.toToggleItems(), it.navidromeHomeSectionOrder),
                it.navidromeHiddenHomeSections,
                orderedSections(NavidromeBrowseSections.toToggleItems(), it.navidromeBrowseSectionOrder),
                it.navidromeHiddenBrowseSections,
                isLoaded = true,
            )
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, NavidromeCustomizeUiState())

    /** Saves both tabs, then runs [onSaved]. */
    fun save(
        homeOrder: List<String>,
        hiddenHomeSectionIds: Set<String>,
        browseOrder: List<String>,
        hiddenBrowseSectionIds: Set<String>,
        onSaved: () -> Unit = {},
    ) {
        // The four writes run one after another in a single coroutine, so onSaved runs only after
        // all of them complete. A write that throws stops the rest, and onSaved is not called.
        viewModelScope.launch {
            sessionPreferences.setNavidromeHomeSectionOrder(homeOrder)
            sessionPreferences.setNavidromeHiddenHomeSectionIds(hiddenHomeSectionIds)
            sessionPreferences.setNavidromeBrowseSectionOrder(browseOrder)
            sessionPreferences.setNavidromeHiddenBrowseSectionIds(hiddenBrowseSectionIds)
            onSaved()
        }
    }
}
