package com.tellemex.app.ui.screens

/** A series position as shown on a card: "3" for 3.0, "2.5" as is; null without one. */
fun formatSeriesOrderLabel(seriesSequence: Double?): String? = seriesSequence?.let {
    if (it % 1.0 == 0.0) it.toLong().toString() else it.toString()
}

private val seriesSequencePatterns = listOf(
    Regex("#\\s*(\\d+(?:\\.\\d+)?)"),
    Regex("\\b(?:book|volume|vol\\.?|part)\\s*(\\d+(?:\\.\\d+)?)", RegexOption.IGNORE_CASE),
)

/** The series position a text names, as in "Sherlock Holmes #2" or "Part 3"; null when none. */
fun extractSeriesSequenceFromText(text: String): Double? =
    seriesSequencePatterns.firstNotNullOfOrNull { it.find(text)?.groupValues?.get(1)?.toDoubleOrNull() }
