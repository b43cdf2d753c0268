/*
 * Looks up an installed package's version code through the package manager and sends debug,
 * warning and error logging to one shared logger tagged "GNCS#". getVersionCode relies on
 * getPackageInfo, which logs a missing package instead of throwing, so callers get a fallback
 * value rather than an exception.
 */
package com.garmin.android.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import app.logging.GloggerApi
import org.slf4j.Logger

object GNCSCoreUtil {

    val logger: Logger by lazy { GloggerApi.getLogger("GNCS#") }

    @JvmStatic
    fun getVersionCode(appContext: Context, packageName: String?): Int {
        // Stays -1 for a null or empty name, a missing package manager, or a package that is not
        // installed.
        var versionCode = -1

        if (!TextUtils.isEmpty(packageName)) {
            getPackageInfo(appContext, packageName!!)?.let { packageInfo ->
                versionCode = packageInfo.versionCode
            }
        }

        return versionCode
    }

    fun getPackageInfo(appContext: Context, packageName: String): PackageInfo? {
        var packageInfo: PackageInfo? = null

        appContext.packageManager?.let { packageManager ->
            try {
                // With flags 0 no extra package details are requested; a NameNotFoundException is
                // logged and null is returned.
                packageInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                logError("GNCSCoreUtil.getPackageInfo", e)
            }
        }

        return packageInfo
    }

    @JvmStatic
    fun logException(e: Exception?) {
        e?.let { ex -> logError(ex.javaClass.name, ex) }
    }


    @JvmStatic
    fun logDebug(msg: String?) {
        logger.debug(msg)
    }

    @JvmStatic
    fun logError(source: String?, e: Exception?) {
        // A call with a null source or a null exception is dropped without logging.
        if (source != null && e != null) {
            logger.error(source, e)
        }
    }

    @JvmStatic
    fun logThrowable(source: String?, throwable: Throwable?) {
        if (source != null && throwable != null) {
            logger.error(source, throwable)
        }
    }

    @JvmStatic
    fun logWarning(msg: String) {
        logger.warn(msg)
    }
}
