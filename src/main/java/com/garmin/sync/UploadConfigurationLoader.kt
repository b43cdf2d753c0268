package com.garmin.sync

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import app.source.UrlSource

public class UploadConfigurationLoader {

    public class UploadConfigurationException : Exception(), UrlSource {
        /** Description of the exception's type. */
        public enum class Type {
            EMPTY_SERVER_RESPONSE,
            INVALID_SERVER_ENDPOINT,
            UNEXPECTED_SERVER_RESPONSE,
            NO_RESPONSE_ON_UPLOAD_CONFIG,
            OMT_EXCEPTION_MESSAGE,
            REMOTE_DEVICE_EXCEPTION,
            JSON_EXCEPTION,
            INVALID_UNIT_ID,
            ;
        }

        /** The source Url for this exception. */
        override var url: String? = null
            private set

        /** The type of error represented by this exception. */
        private var type: Type? = null

        /** The HTTP response code. */
        private var httpCode: Int? = null

        /** The Url source's id. */
        override val id: Int? get() = httpCode
    }

    public companion object {
        /**
         * Removes the cached entries of the given remote device, or all cached entries
         * when no device is given.
         */
        @SuppressLint("ApplySharedPref")
        public fun clearCache(context: Context, remoteDeviceId: Long? = null) {
            // Without a device id, every entry in the cache file is removed.
            if (remoteDeviceId == null) {
                getCachePreferences(context).edit()?.clear()?.commit()
            } else {
                // The trailing underscore prevents prefix clashes: device 42 removes "42_x" but
                // not "420_x".
                val keys = getCachePreferences(context).all.keys
                    .filter { it.startsWith("${remoteDeviceId}_") }
                    .toSet()
                // All removals go through one editor and are written in a single commit.
                val editor = getCachePreferences(context).edit()
                for (key in keys) {
                    editor.remove(key)
                }
                editor.commit()
            }
        }

        /**
         * One file, private to the app, holds cached entries for all devices.
         */
        public fun getCachePreferences(context: Context): SharedPreferences =
            context.getSharedPreferences("upload_config_cache_prefs", Context.MODE_PRIVATE)
    }
}
