/*
 * Installed in the singleton component, so the returned manager is the same instance the rest of
 * the app gets injected.
 */
package com.tellemex.app.core.diagnostics

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hands the log manager to code the platform creates, which cannot take constructor injection.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface DiagnosticLoggingEntryPoint {
    fun diagnosticLogManager(): DiagnosticLogManager
}
