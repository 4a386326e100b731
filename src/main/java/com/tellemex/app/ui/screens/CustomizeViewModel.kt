/*
 * Turns SessionPreferences state into CustomizeUiState. Each tab's default section list is
 * reordered by the saved id order through orderedSections, and the hidden-id sets are passed
 * through. save writes the four preferences one after another and then runs its callback.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The saved order and hidden ids of the Home shelves and the Browse lists; [isLoaded] once read. */
data class CustomizeUiState(
    val homeSections: List<ToggleSectionItem> = HomeSections,
    val hiddenHomeSectionIds: Set<String> = emptySet(),
    val browseSections: List<ToggleSectionItem> = BrowseListSections,
    val hiddenBrowseSectionIds: Set<String> = emptySet(),
    val isLoaded: Boolean = false,
)

@HiltViewModel
class CustomizeViewModel @Inject constructor(
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    /**
     * Collection starts eagerly, but the first value is the default CustomizeUiState with isLoaded
     * false. Every mapped emission sets isLoaded true, which is what seeds the screen's pending
     * edits and enables Save.
     */
    val uiState: StateFlow<CustomizeUiState> = sessionPreferences.state
        .map {
            CustomizeUiState(
                orderedSections(HomeSections, it.homeSectionOrder),
                it.hiddenHomeSections,
                orderedSections(BrowseListSections, it.browseSectionOrder),
                it.hiddenBrowseSections,
                isLoaded = true,
            )
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, CustomizeUiState())

    /** Saves both tabs, then runs [onSaved]. */
    fun save(
        homeOrder: List<String>,
        hiddenHomeSectionIds: Set<String>,
        browseOrder: List<String>,
        hiddenBrowseSectionIds: Set<String>,
        onSaved: () -> Unit = {},
    ) {
        // The four writes run in order inside one coroutine. onSaved runs only after the last
        // write returns; if a write throws, onSaved is not reached.
        viewModelScope.launch {
            sessionPreferences.setHomeSectionOrder(homeOrder)
            sessionPreferences.setHiddenHomeSectionIds(hiddenHomeSectionIds)
            sessionPreferences.setBrowseSectionOrder(browseOrder)
            sessionPreferences.setHiddenBrowseSectionIds(hiddenBrowseSectionIds)
            onSaved()
        }
    }
}
