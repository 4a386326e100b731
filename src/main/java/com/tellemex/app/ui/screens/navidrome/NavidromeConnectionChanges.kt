/*
 * Lets a view model reload when the app switches servers or addresses; the callback runs in
 * viewModelScope until the view model is cleared.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.data.repo.NavidromeRepository
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * Calls [onChange] whenever the active server or its effective base URL changes; the first status
 * is only recorded.
 */
fun ViewModel.observeNavidromeConnectionChanges(repository: NavidromeRepository, onChange: () -> Unit) {
    viewModelScope.launch {
        // Changes to other fields of the status do not trigger onChange, and a null status
        // compares as the pair (null, null).
        repository.connectionStatus
            .distinctUntilChangedBy { it?.serverId to it?.effectiveBaseUrl }
            .drop(1)
            .collect { onChange() }
    }
}
