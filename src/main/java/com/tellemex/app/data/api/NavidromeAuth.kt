/*
 * Builds the Subsonic token credentials for a Navidrome session: fromPassword trims the address
 * and name, drops a trailing slash, draws a fresh random salt and keeps only the MD5 hex of
 * password plus salt.
 */
package com.tellemex.app.data.api

import java.security.MessageDigest
import java.security.SecureRandom

/**
 * A signed-in Navidrome session: the server and Subsonic token auth (token = md5(password + salt)).
 * The password itself is not kept here; one salt serves the session, so cover and stream URLs
 * built from it stay stable.
 */
data class NavidromeAuth(
    val baseUrl: String,
    val username: String,
    val token: String,
    val salt: String,
) {
    companion object {
        fun fromPassword(baseUrl: String, username: String, password: String): NavidromeAuth {
            // Eight random bytes become a 16-character lowercase hex salt, new on every call.
            val salt = ByteArray(8).also(SecureRandom()::nextBytes).toHex()
            return NavidromeAuth(baseUrl.trim().removeSuffix("/"), username.trim(), md5Hex(password + salt), salt)
        }

        private fun md5Hex(value: String): String =
            MessageDigest.getInstance("MD5").digest(value.toByteArray(Charsets.UTF_8)).toHex()

        private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
    }
}
