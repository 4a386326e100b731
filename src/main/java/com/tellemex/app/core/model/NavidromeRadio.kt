/*
 * Describes a radio station by id, name and stream URL; homePageUrl may be null.
 */
package com.tellemex.app.core.model

data class NavidromeRadio(
    val id: String,
    val name: String,
    val streamUrl: String,
    val homePageUrl: String?,
)
