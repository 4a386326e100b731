/*
 * Checks a release list for a newer build, downloads its package and starts the system installer.
 * checkForUpdate fetches the list through fetchReleases, which parses it with parseReleases. It
 * then picks the highest version by compareVersionNames, and returns it only if it is above the
 * installed one. downloadAndInstall stores the package in the cache's updates folder and records
 * its path and version in SessionPreferences as a pending install. checkForStartupUpdate deletes
 * that package and clears the record once the installed version has caught up.
 */
package com.tellemex.app.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.FileProvider
import com.tellemex.app.BuildConfig
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.downloads.storage.downloadToFile
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray

/** A release on the releases host: its version, notes and the address of its package. */
data class AppUpdateInfo(
    val versionName: String,
    val body: String?,
    val downloadUrl: String?,
    val isPrerelease: Boolean,
)

/** Orders versions such as "v0.7.10" > "0.7.9"; one with a suffix ("0.8.0-beta.1") ranks below the plain one. */
internal fun compareVersionNames(a: String, b: String): Int {
    /**
     * Splits a name into its numeric parts and an optional pre-release suffix. Text after '+' is
     * dropped, so "1.2.0+7" equals "1.2.0".
     */
    fun split(version: String): Pair<List<Int>, String?> {
        val clean = version.trim().removePrefix("v").removePrefix("V")
        // A part that is not a number counts as 0, so "1.x" reads as 1.0 and an empty name reads
        // as 0.
        val numbers = clean.substringBefore('-').substringBefore('+').split('.').map { it.toIntOrNull() ?: 0 }
        return numbers to clean.substringAfter('-', "").substringBefore('+').ifEmpty { null }
    }
    val (numbersA, suffixA) = split(a)
    val (numbersB, suffixB) = split(b)
    /**
     * Missing parts count as 0, so "1.0" and "1.0.0" compare equal. For "v0.7.10" against "0.7.9",
     * the third part gives 10 > 9 and a positive result.
     */
    for (i in 0 until maxOf(numbersA.size, numbersB.size)) {
        val difference = numbersA.getOrElse(i) { 0 }.compareTo(numbersB.getOrElse(i) { 0 })
        if (difference != 0) return difference
    }
    return when {
        suffixA == suffixB -> 0
        // With equal numbers, a name with no suffix is the greater, so "0.8.0" beats
        // "0.8.0-beta.1". Two suffixes are compared as plain strings, so "rc.1" ranks above
        // "beta.2".
        suffixA == null -> 1
        suffixB == null -> -1
        else -> suffixA.compareTo(suffixB)
    }
}

/** The releases of a GitHub-style release list, drafts left out, in the host's order. */
internal fun parseReleases(body: String): List<AppUpdateInfo> {
    // Anything that is not a JSON array, an empty body included, makes JSONArray throw.
    // checkForUpdate catches that and turns it into an error result.
    val releases = JSONArray(body)
    return (0 until releases.length()).mapNotNull { releases.optJSONObject(it) }
        .filterNot { it.optBoolean("draft") }
        .mapNotNull { release ->
            val version = release.optString("tag_name").ifBlank { release.optString("name") }.trim().removePrefix("v")
            if (version.isEmpty()) return@mapNotNull null
            val assets = release.optJSONArray("assets") ?: JSONArray()
            val packages = (0 until assets.length()).mapNotNull { assets.optJSONObject(it) }
            // A release without an .apk asset falls back to its first asset of any kind. One with
            // no assets at all gets a null download address.
            val asset = packages.firstOrNull { it.optString("name").endsWith(".apk", ignoreCase = true) } ?: packages.firstOrNull()
            AppUpdateInfo(
                versionName = version,
                body = if (release.isNull("body")) null else release.optString("body").ifBlank { null },
                downloadUrl = asset?.optString("browser_download_url")?.ifBlank { null },
                isPrerelease = release.optBoolean("prerelease"),
            )
        }
}

/** Fetches and parses the release list at [url]. */
internal suspend fun OkHttpClient.fetchReleases(url: String): List<AppUpdateInfo> = withContext(Dispatchers.IO) {
    val request = Request.Builder().url(url).header("Accept", "application/vnd.github+json").build()
    newCall(request).execute().use { response ->
        if (!response.isSuccessful) throw IOException("The releases host answered ${response.code}.")
        parseReleases(response.body?.string().orEmpty())
    }
}

/**
 * In-app updates: checks the release list at the address stored in [SessionPreferences], downloads
 * a newer package into the cache and hands it to the system installer through the app's
 * FileProvider. Nothing runs when [BuildConfig.IN_APP_UPDATES_ENABLED] is off.
 */
@Singleton
class AppUpdateManager @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val okHttpClient: OkHttpClient,
    private val sessionPreferences: SessionPreferences,
    private val diagnosticLogManager: DiagnosticLogManager,
) {
    /**
     * A getter, so the cache folder is resolved again on each use.
     */
    private val updatesDirectory get() = File(appContext.cacheDir, "updates")

    /** The newest release above the installed version, or null when there is none. */
    suspend fun checkForUpdate(): AppResult<AppUpdateInfo?> {
        // In a build without in-app updates, the check reports success with no update rather than
        // an error.
        if (!BuildConfig.IN_APP_UPDATES_ENABLED) return AppResult.Success(null)
        val url = sessionPreferences.getUpdateReleasesUrl()
            ?: return AppResult.Error("No releases address is set.")
        val includePrereleases = sessionPreferences.state.first().updateIncludePrereleases
        return try {
            // Pre-releases are dropped unless the setting allows them, and then the highest
            // version is kept. It is returned only when strictly above the installed version: with
            // 0.7.9 installed, 0.7.10 is offered and 0.7.9 is not.
            val newest = okHttpClient.fetchReleases(url)
                .filter { includePrereleases || !it.isPrerelease }
                .maxWithOrNull { a, b -> compareVersionNames(a.versionName, b.versionName) }
            AppResult.Success(newest?.takeIf { compareVersionNames(it.versionName, BuildConfig.VERSION_NAME) > 0 })
        } catch (error: Exception) {
            diagnosticLogManager.log(TAG, "Update check failed", error)
            AppResult.Error(error.message ?: "The update check failed.")
        }
    }

    /**
     * The check made at start when the setting allows it; errors stay quiet. A package left from an
     * update that is now installed is removed first.
     */
    suspend fun checkForStartupUpdate(): AppUpdateInfo? {
        val preferences = sessionPreferences.state.first()
        val pendingVersion = preferences.pendingUpdateVersionName
        // A pending version at or below the installed one means its package is no longer needed.
        // This cleanup runs before the enabled and setting checks, so it happens even when startup
        // checks are off.
        if (pendingVersion != null && compareVersionNames(pendingVersion, BuildConfig.VERSION_NAME) <= 0) {
            preferences.pendingUpdateApkPath?.let { File(it).delete() }
            sessionPreferences.setPendingUpdateInstall(null, null)
        }
        if (!BuildConfig.IN_APP_UPDATES_ENABLED || !preferences.updateCheckOnStartup) return null
        // Any error result is dropped here and reads the same as having no update.
        return (checkForUpdate() as? AppResult.Success)?.value
    }

    /** Downloads the package of [update] (or reuses the one already fetched) and opens the installer. */
    suspend fun downloadAndInstall(update: AppUpdateInfo): AppResult<Unit> {
        if (!BuildConfig.IN_APP_UPDATES_ENABLED) return AppResult.Error("In-app updates are off in this build.")
        val url = update.downloadUrl ?: return AppResult.Error("This release has no package.")
        // One file name per version, so the check below can tell whether the file on disk belongs
        // to this release.
        val file = File(updatesDirectory, "TelleMex-${update.versionName}.apk")
        return try {
            val preferences = sessionPreferences.state.first()
            // An earlier download is reused only when the recorded pending version matches and the
            // file is still there. Otherwise every file in the folder is deleted first; when the
            // folder does not exist, listFiles returns null and that step is skipped.
            if (preferences.pendingUpdateVersionName != update.versionName || !file.isFile) {
                updatesDirectory.listFiles()?.forEach(File::delete)
                withContext(Dispatchers.IO) { okHttpClient.downloadToFile(url, file) {} }
                // The pending record is written only after the download returns, so a download
                // that throws leaves no record pointing at the file.
                sessionPreferences.setPendingUpdateInstall(file.path, update.versionName)
            }
            // startInstall is inside the try as well, so a failure to build the content URI or to
            // start the activity also comes back as an error result.
            startInstall(file)
            AppResult.Success(Unit)
        } catch (error: Exception) {
            diagnosticLogManager.log(TAG, "Update download failed", error)
            AppResult.Error(error.message ?: "The update could not be downloaded.")
        }
    }

    /** Hands the package to the installer, or first to the "install unknown apps" setting when the app may not install. */
    private fun startInstall(file: File) {
        // Without the install-unknown-apps permission, the user is sent to that setting instead,
        // and the install has to be started again after granting it.
        val intent = if (appContext.packageManager.canRequestPackageInstalls()) {
            // FileProvider.getUriForFile throws when the file lies outside the paths configured
            // for this authority.
            val uri = FileProvider.getUriForFile(appContext, "${BuildConfig.APPLICATION_ID}.fileprovider", file)
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${BuildConfig.APPLICATION_ID}"))
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private companion object {
        const val TAG = "AppUpdateManager"
    }
}
