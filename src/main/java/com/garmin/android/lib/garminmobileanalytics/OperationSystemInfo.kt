/*
 * Reports the OS name and version for the analytics headers, using reflection to tell HarmonyOS
 * apart from plain Android. Each value is computed once, lazily, and each runs the detection
 * itself. Any reflective failure falls back to the Android answer.
 */
package com.garmin.android.lib.garminmobileanalytics

import android.annotation.SuppressLint
import android.os.Build

internal object OperationSystemInfo {
    val osName: String by lazy {
        if (detectHarmonyOs()) {
            "Harmony"
        } else {
            "Android"
        }
    }

    val version: String by lazy {
        if (detectHarmonyOs()) {
            // Prefers the non-blank platform version property, then the value from the Harmony
            // version class, and last Build.VERSION.RELEASE.
            readPlatformVersion() ?: readSystemVersion()
        } else {
            Build.VERSION.RELEASE
        }
    }

    private fun readSystemVersion(): String {
        return runCatching {
            val systemVersionClass = Class.forName("ohos.system.version.SystemVersion")
            val method = systemVersionClass.getDeclaredMethod("getVersion")
            method.invoke(null)?.toString() ?: Build.VERSION.RELEASE
        }.getOrDefault(Build.VERSION.RELEASE)
    }

    @SuppressLint("PrivateApi")
    private fun readPlatformVersion(): String? {
        return runCatching {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val method = systemPropertiesClass.getDeclaredMethod("get", String::class.java)
            method.invoke(null, "hw_sc.build.platform.version")?.toString()?.takeIf { it.isNotBlank() }
        }.getOrNull()
    }

    private fun detectHarmonyOs(): Boolean {
        return runCatching {
            val capabilityClass = Class.forName("ohos.utils.system.SystemCapability")
            // Harmony is detected only when the capability class loads and its loader has no
            // parent. A missing class throws inside runCatching and gives false.
            val loader = capabilityClass.classLoader ?: return false

            return loader.parent == null
        }.getOrDefault(false)
    }
}
