/*
 * Mirrors each emitted diagnostic log state's hasLogs flag into the view model's local state,
 * leaving the other fields untouched.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.diagnostics.DiagnosticLogState

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class DiagnosticLogStateCollector(
    private val viewModel: NavidromeSettingsViewModel,
) : FlowCollector<DiagnosticLogState> {
    override suspend fun emit(value: DiagnosticLogState) {
        // update repeats this copy if another write changes the state at the same moment.
        viewModel.mutableLocalState.update { it.copy(hasDiagnosticLogs = value.hasLogs) }
    }
}
