/*
 * Lets only the app with one fixed package name delete cached notifications; the check runs once
 * at construction, and each delete then suspends on the IO dispatcher.
 */
package com.garmin.android.gncs.persistence

import android.content.Context
import com.garmin.android.util.GNCSCoreUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Class to depict the operations allowed for Core Sample App
 */
class CoreSampleOperations (ctx: Context) {
    /**
     * Any other package makes construction throw a RuntimeException, so no instance exists there.
     */
    init {
        val currentProject = ctx.packageName
        if (currentProject != "com.garmin.coresample") {
            val errMsg = """[$currentProject] not allowed to use 'CoreSampleOperations'"""
            throw RuntimeException(errMsg)
        }
    }

    suspend fun deleteNotifsByPackageName(packageName: String) {
        // CacheManager queries the database synchronously, so this keeps callers off blocking
        // threads.
        withContext(Dispatchers.IO) {
            GNCSCoreUtil.logDebug("CoreSampleOperations.deleteNotifsByPackageName -> $packageName")
            CacheManager.deleteNotifsByPackageName(packageName)
        }
    }
}
