/*
 * Keeps a key-to-string configuration map that starts from a bundled defaults resource and is
 * replaced by the parsed body of a remote request. refresh compares the last successful update
 * time in shared preferences with the cache expiration, then either starts fetchConfig or only
 * notifies observers. fetchConfig runs the fetch on a supervisor coroutine scope, on the IO
 * dispatcher, and starts a new job only when no earlier job is active. Every job, whether it
 * succeeds or fails, ends in resetAndNotify. Builder collects host, project, credentials and
 * conditions, and installs the response cache before it constructs the instance.
 */
package com.garmin.android.runtimeconfig

import android.content.Context
import android.content.SharedPreferences
import app.remoteconfig.FetchInfo
import app.remoteconfig.RemoteConfigCache
import app.remoteconfig.RemoteConfigParser
import app.remoteconfig.RemoteConfigRequest
import app.remoteconfig.RemoteConfigUtil
import app.remoteconfig.RemoteConfiguration
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import oauth.signing.OAuth1Credential
import org.slf4j.Logger
import java.io.File

internal class GCRemoteConfiguration private constructor(
    appContext: Context, defaults: Int,
    private val request: RemoteConfigRequest,
    private val cacheExpiration: Long,
    conditions: List<String>
): RemoteConfiguration() {
    private val logger: Logger by lazy { RemoteConfigUtil.createLogger("GCRemoteConfiguration") }
    private val preferences: SharedPreferences
    /**
     * Only a non-null parsed response replaces this map, so getValue returns default values until
     * a fetch succeeds and keeps the last good values after a failure.
     */
    private var configValues: Map<String, String> = RemoteConfigUtil.parseDefaultConfigAsMap(appContext, defaults)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineName("GCRemoteConfiguration"))
    private var fetchJob: Job? = null
    private var fetchInfo: FetchInfo? = null
    private val conditions = RemoteConfigParser(conditions)
    init {
        preferences = appContext.getSharedPreferences("remote-config", Context.MODE_PRIVATE)
    }

    override fun fetchConfig() {
        // Without usable credentials it returns before any job starts, so observers are not
        // notified on this path.
        if(!request.hasCredentials())
        {
            logger.warn("fetchConfig: unusable oAuth1 credential")
            return
        }
        // A running job makes this call a no-op. resetAndNotify clears fetchJob, which lets a
        // later call start a new fetch.
        if (fetchJob?.isActive != true) {
            fetchJob = scope.launch {
                try {
                    fetchRemoteConfig()
                } catch(e: Throwable) {
                    // This also catches the IllegalStateException from checkNotNull in
                    // fetchRemoteConfig for unexpected status codes.
                    logger.warn("fetchConfig: failed, fallback to last remote config", e)
                } finally {
                    resetAndNotify()
                }
            }
        } else {
            logger.debug("fetchConfig: in progress...")
        }
    }

    override fun refresh() {
        val lastModified = preferences.getLong(TAG_REMOTE_CONFIG_LAST_UPDATE, 0)
        // cacheExpiration is in seconds. With the default 3600 and a last update at 1,000,000 ms,
        // the expiration is 4,600,000 ms. When no update has been stored, the default 0 puts the
        // expiration in the past, so a fetch starts.
        val expiration = (lastModified + (cacheExpiration * 1000))
        if(expiration < System.currentTimeMillis()) {
            fetchConfig()
        } else {
            logger.debug("reload: ignoring, remote config cache is still fresh")
            // A fresh cache still triggers the observer callback, so callers see the same
            // notification on both paths.
            resetAndNotify()
        }
    }

    private fun resetAndNotify() {
        dump()
        setChanged()
        notifyObservers()
        // This runs in the job's finally block. Clearing fetchJob here is what lets the next
        // fetchConfig call launch again.
        fetchJob = null
    }

    override fun getValue(key: String): String? = configValues[key]

    override fun toDebugString(): String {
        try {
            val sb = StringBuilder()
            with(configValues.entries) {
                forEach {
                    sb.append(it.key)
                    sb.append(": ")
                    sb.append(it.value)
                    sb.append("\r\n")
                }
            }
            return sb.toString()
        } catch (ex: Exception) {
            logger.error("getConfiguration", ex)
            return ""
        }
    }

    private suspend fun fetchRemoteConfig(): Unit = withContext(Dispatchers.IO){
        val info = FetchInfo()
        info.fetchTimeMillis = System.currentTimeMillis()
        val response = request.fetch()
        info.lastFetchStatus = response.statusCode
        // The time and status are recorded before the response is judged, so they also describe
        // failed fetches.
        fetchInfo = info
        val rawConfig = when (response.statusCode) {
            HTTP_OK -> {
                conditions.parse(response.body)
            }
            HTTP_NOT_MODIFIED -> {
                logger.debug("fetchRemoteConfig: remote config is up-to-date")
                // On a 304 the body comes from RemoteConfigCache, keyed by the response URL. If
                // nothing is cached, rawConfig is null and the check below throws.
                RemoteConfigCache.getInstance().load(response.url)?.run {
                    conditions.parse(this.body)
                }
            }
            else -> null
        }
        if (rawConfig != null) {
            configValues = rawConfig
            // The update time is written only after a successful parse, so failed fetches leave
            // refresh treating the cache as stale.
            preferences.edit()
                .putLong(TAG_REMOTE_CONFIG_LAST_UPDATE, info.fetchTimeMillis)
                .apply()
        }
        // Any status other than 200 or 304 yields null here and ends the fetch with an exception.
        checkNotNull(rawConfig) {"unexpected response: ${response.statusCode} ${response.body}"}
    }

    companion object {
        private const val HTTP_OK = 200
        private const val HTTP_NOT_MODIFIED = 304
        const val TAG_REMOTE_CONFIG_LAST_UPDATE = "REMOTE_CONFIG_LAST_UPDATE"
    }

    class Builder(private val context: Context, private val defaultConfig: Int): RemoteConfigManager.ConfigSource() {
        private var host: String = ""
        private var project: String = ""
        private var credentials: OAuth1Credential? = null
        private var conditions: List<String> = emptyList()
        /**
         * The value is in seconds. refresh multiplies it by 1000 to compare it with milliseconds.
         */
        private var cacheExpiration: Long = 60L * 60L // 1h
        override fun provider(): RemoteConfigManager.Provider {
            return RemoteConfigManager.Provider.GarminConnect
        }

        fun setHost(host: String): Builder {
            this.host = host
            return this
        }

        fun setProject(project: String): Builder {
            this.project = project
            return this
        }

        fun setOAuthCredentials(consumerKey: String, consumerSecret: String, userToken: String, userSecret: String): Builder {
            // OAuth1Credential takes the user token and secret first, then the consumer key and
            // secret. Each value is trimmed.
            credentials = OAuth1Credential(userToken.trim(), userSecret.trim(), consumerKey.trim(), consumerSecret.trim())
            return this
        }

        fun setConditions(conditions: List<String>): Builder {
            this.conditions = conditions
            return this
        }

        fun setCacheExpiration(cacheExpiration: Long): Builder {
            this.cacheExpiration = cacheExpiration
            return this
        }

        override fun createConfig(): RemoteConfiguration {
            // The cache is installed before construction so that the 304 branch of
            // fetchRemoteConfig can load stored bodies.
            RemoteConfigCache.install2(File(context.cacheDir, "remote-config"))
            return GCRemoteConfiguration(context, defaultConfig, RemoteConfigRequest(host, project,
                credentials ?: OAuth1Credential("", "", "", "")), cacheExpiration, conditions)
        }
    }
}
