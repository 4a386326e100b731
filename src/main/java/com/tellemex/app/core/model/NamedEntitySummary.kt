package com.tellemex.app.core.model

/**
 * An author, narrator, series, collection or playlist by name; subtitle is a short line such as
 * "3 books".
 */
data class NamedEntitySummary(
    val id: String,
    val name: String,
    val subtitle: String? = null,
    val imageUrl: String? = null,
    val description: String? = null,
)
