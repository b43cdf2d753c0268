/*
 * Keeps per-package notification blocking in a local database and, when settings are shared across
 * apps, mirrors it to and from a content provider. Only blocked packages are stored. Enabling a
 * package deletes its row, so a missing row means enabled. Reads ask the provider first and copy
 * its answer into the local database. They fall back to the database when sharing is off, when the
 * query returns null or when anything throws. Writes go through saveInternal and removeInternal,
 * whose notifyProvider flag decides whether the provider is updated too. init must run before any
 * method that touches appContext.
 */
package com.garmin.android.gncs

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import com.garmin.android.gncs.persistence.GNCSApplicationsDatabase
import com.garmin.android.gncs.persistence.contentprovider.ApplicationsContentProvider
import com.garmin.android.gncs.settings.SmartNotificationsConfig
import com.garmin.android.util.GNCSCoreUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * [AppManager] handles notification preferences for an application.
 */
object AppManager {

    /**
     * This stays unset until init runs. Reaching it earlier throws
     * UninitializedPropertyAccessException, which the surrounding try blocks log and treat as a
     * failure.
     */
    private lateinit var appContext: Context

    fun init(appContext: Context) {
        AppManager.appContext = appContext
    }

    /**
     * Removes application from the blocked list, thus enabling it.
     */
    fun enable(packageName: String) {
        GlobalScope.launch(Dispatchers.IO) {
            removeInternal(packageName, true)
        }
    }

    /**
     * Parses a JSON array of objects and turns each object's packageName into a blocked entry. On
     * any error it logs and returns the entries read so far: [{"packageName":"a"},{}] yields only
     * a, and malformed text yields an empty list.
     */
    internal fun String.toBlockedApps(): List<GNCSApplicationInfo> {
        val result = ArrayList<GNCSApplicationInfo>()

        try {
            JSONArray(this).let { jsonArray ->
                result.ensureCapacity(jsonArray.length())
                for (i in 0 until jsonArray.length()) {
                    result.add(
                        GNCSApplicationInfo(
                            jsonArray.getJSONObject(i).getString("packageName"),
                            false
                        )
                    )
                }
            }
        } catch (th: Throwable) {
            GNCSCoreUtil.logThrowable("AppManager.toBlockedApps", th)
        }
        return result
    }

    @SuppressLint("ApplySharedPref")
    internal suspend fun upgradeInternal() {
        withContext(Dispatchers.IO) {
            val applicationsDAO =
                GNCSApplicationsDatabase.getInstance().applicationsDAO()
            // A non-empty table means the migration has already run, which keeps the upgrade from
            // running twice.
            if (applicationsDAO.getApplicationCount() > 0) {
                GNCSCoreUtil.logDebug("GNCSSettings.performUpgrade -> no upgrade to perform, already converted to use DB")
                return@withContext
            }

            // This marker row makes the table non-empty even when there is no legacy list, so the
            // count check above skips every later run.
            applicationsDAO.saveApplication(GNCSApplicationInfo("com.garmin.gncs.upgraded", false))

            val sharedPref: SharedPreferences =
                appContext.getSharedPreferences("gncs", Context.MODE_PRIVATE)
            val blockedPackageNames = sharedPref.getString("blocked_notifications", null)
            blockedPackageNames?.let {
                // The legacy key is removed synchronously with commit. The string already read is
                // then parsed and stored as blocked rows.
                sharedPref.edit().remove("blocked_notifications").commit()
                val blockedApps = blockedPackageNames.toBlockedApps()
                applicationsDAO.saveApplications(blockedApps)
                GNCSCoreUtil.logDebug("GNCSSettings.performUpgrade -> not upgrading because user has already set list of apps")
            }
        }
    }

    /**
     * Returns the packages whose notifications are blocked.
     * Falls back to the local database when settings are not shared or the shared query fails.
     */
    fun disabledPackages(): List<String> {
        try {
            if (SmartNotificationsConfig.getInstance().isSharingSettingsAcrossApps()) {
                GNCSCoreUtil.logDebug("AppManager.disabledPackages -> GNCS is sharing settings across applications")
                // If the query returns null, use is skipped and execution falls through to the
                // local database. A non-null cursor is closed by use, even on the early return.
                appContext.getContentResolver().query(
                    ApplicationsContentProvider.getContentProviderUri(appContext),
                    arrayOf("packageName"),
                    "enabled != 1",
                    null, null
                )?.use { cursor ->
                    val disabledPackages = ArrayList<String>()
                    while (cursor.moveToNext()) {
                        val packageName: String = cursor.getString(0)
                        disabledPackages.add(packageName)
                        GNCSCoreUtil.logDebug("AppManager.disabledPackages -> adding [$packageName] to disabled packages")
                    }
                    // The provider's answer is copied into the local database as disabled entries,
                    // so later local reads include these packages.
                    GNCSApplicationsDatabase.getInstance().applicationsDAO()
                        .saveApplications(disabledPackages.map { GNCSApplicationInfo(it, false) })
                    return disabledPackages
                }
            }
        } catch (th: Throwable) {
            GNCSCoreUtil.logThrowable("AppManager.disabledPackages", th)
        }
        GNCSCoreUtil.logDebug("AppManager.disabledPackages -> GNCS is not sharing settings across applications")
        return GNCSApplicationsDatabase.getInstance().applicationsDAO().disabledPackages()
    }

    /**
     * Tells whether notifications of the given package are enabled.
     * Falls back to the local database when settings are not shared or the shared query fails.
     */
    fun isPackageEnabled(packageName: String): Boolean {
        try {
            if (SmartNotificationsConfig.getInstance().isSharingSettingsAcrossApps()) {
                appContext.getContentResolver().query(
                    ApplicationsContentProvider.getContentProviderUri(appContext),
                    arrayOf("enabled"),
                    "packageName = ?",
                    arrayOf(packageName), null
                )?.use { cursor ->
                    val enabled = !(cursor.moveToFirst() && cursor.getInt(0) != 1)
                    // notifyProvider is false, so the value just read from the provider is stored
                    // locally without being written back to it.
                    saveInternal(GNCSApplicationInfo(packageName, enabled), false)
                    return enabled
                }
            }
        } catch (th: Throwable) {
            GNCSCoreUtil.logThrowable("AppManager.isPackageEnabled", th)
        }
        val applicationInfo = GNCSApplicationsDatabase.getInstance().applicationsDAO()
            .getApplicationInfo(packageName)
        // A package with no local row is enabled. Only a stored row whose enabled is false returns
        // false.
        return !(applicationInfo != null && !applicationInfo.enabled)
    }

    internal fun removeInternal(packageName: String, notifyProvider: Boolean) {
        try {
            GNCSApplicationsDatabase.getInstance().applicationsDAO().removeApplication(packageName)
            // The package name is passed as a selection argument with a null selection, so the
            // provider decides how to match it.
            if (notifyProvider && SmartNotificationsConfig.getInstance().isSharingSettingsAcrossApps()) {
                appContext.getContentResolver().delete(
                    ApplicationsContentProvider.getContentProviderUri(appContext),
                    null, arrayOf<String>(packageName)
                )
            }
        } catch (th: Throwable) {
            GNCSCoreUtil.logThrowable("AppManager.removeInternal", th)
        }
    }

    /**
     * Blocks or enables the notifications that corresponds with the given application.
     * If enabling, this can result in removing the application from the blocked list so must be done in a background thread.
     *
     * @param appInfo                    The package of the application to store settings.
     */
    fun save(appInfo: GNCSApplicationInfo) {
        GlobalScope.launch(Dispatchers.IO) { saveInternal(appInfo, true) }
    }

    internal fun saveInternal(appInfo: GNCSApplicationInfo, notifyProvider: Boolean) {
        try {
            // Enabled packages are never stored. Enabling removes the row, which fits the
            // missing-row-means-enabled rule used by the readers.
            if (appInfo.enabled) {
                removeInternal(appInfo.packageName, notifyProvider)
                return
            }
            GNCSApplicationsDatabase.getInstance().applicationsDAO().saveApplication(appInfo)
            if (notifyProvider && SmartNotificationsConfig.getInstance().isSharingSettingsAcrossApps()) {
                // At this point enabled is always false, so the provider receives a blocked entry.
                val contentValues = ContentValues(2)
                contentValues.put("packageName", appInfo.packageName)
                contentValues.put("enabled", appInfo.enabled)
                appContext.getContentResolver()
                    .insert(ApplicationsContentProvider.getContentProviderUri(appContext), contentValues)
            }
        } catch (th: Throwable) {
            GNCSCoreUtil.logThrowable("AppManager.saveInternal", th)
        }
    }

    /**
     * Upgrade persistence.
     */
    fun upgrade() {
        // This is launched on the default dispatcher, and upgradeInternal moves its work to IO.
        // Any failure is only logged.
        GlobalScope.launch {
            try {
                upgradeInternal()
            } catch (th: Throwable) {
                GNCSCoreUtil.logThrowable("AppManager.upgrade", th)
            }
        }
    }
}
