/*
 * Suspending wrapper that returns readDiagnosticLogPreview's text for one fixed file.
 */
package com.tellemex.app.ui.screens

import java.io.File

internal class DiagnosticLogPreviewLoader(
    private val file: File,
) {
    suspend fun run(): String = readDiagnosticLogPreview(file)
}
