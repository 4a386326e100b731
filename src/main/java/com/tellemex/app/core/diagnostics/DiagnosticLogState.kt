package com.tellemex.app.core.diagnostics

/**
 * Whether any diagnostic log file is on disk.
 */
data class DiagnosticLogState(
    val hasLogs: Boolean = false,
)
