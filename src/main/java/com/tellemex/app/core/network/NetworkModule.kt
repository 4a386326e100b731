/*
 * Provides the single OkHttpClient every HTTP caller receives. Its interceptor writes one
 * diagnostics line per call, and DiagnosticLogManager drops that line unless logging is on.
 */
package com.tellemex.app.core.network

import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /**
     * The one HTTP client of the app. Each call is logged to diagnostics as method, host, path,
     * status and time; query strings are left out because Subsonic sends credentials there.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(diagnosticLogManager: DiagnosticLogManager): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                // Example: a GET of /api/libraries?x=1 logs as "GET <host>/api/libraries";
                // encodedPath keeps percent-escapes as they were sent.
                val target = "${request.method} ${request.url.host}${request.url.encodedPath}"
                val startedAtMs = System.currentTimeMillis()
                try {
                    // Runs once per attempt, so each retry of a request logs its own line.
                    chain.proceed(request).also { response ->
                        diagnosticLogManager.log(
                            "HTTP",
                            "$target -> ${response.code} (${System.currentTimeMillis() - startedAtMs} ms)",
                        )
                    }
                } catch (error: IOException) {
                    // Only IOException is logged here. The rethrow keeps the failure visible to
                    // the caller, such as the retry in executeRequestWithRetry.
                    diagnosticLogManager.log("HTTP", "$target failed", error)
                    throw error
                }
            }
            .build()
}
