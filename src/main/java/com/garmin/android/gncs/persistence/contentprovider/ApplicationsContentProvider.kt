package com.garmin.android.gncs.persistence.contentprovider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import com.garmin.android.gncs.GNCSApplicationInfo
import com.garmin.android.gncs.persistence.GNCSApplicationsDatabase
import com.garmin.android.util.GNCSCoreUtil

/**
 * Implements a [ContentProvider] to expose the list of applications and whether Smart Notifications are enabled
 * for each of them.
 */
class ApplicationsContentProvider : ContentProvider() {
    companion object {
        /**
         * Retrieves the effective [Uri] to access [ApplicationsContentProvider]. The portion of the URI prior to the
         * path will begin with 'content://' and end with '.gncs.ApplicationsContentProvider'. The host is the first
         * installed package of the known hosting packages, or the package of [appContext] if none is installed.
         *
         * @param appContext The current application context.
         */
        fun getContentProviderUri(appContext: Context): Uri {
            // Lists out the packages hosting the ApplicationsContentProvider we can validate the existence of
            val potentialApps = listOf(
                "com.garmin.coresample",
                "com.garmin.android.apps.connectmobile",
                "com.garmin.android.apps.golf",
                "com.garmin.android.apps.dive",
                "com.garmin.android.apps.explore",
                "com.garmin.android.apps.explore.develop",
                "com.garmin.android.marine")

            // Iterate across the potential applications looking for the first that's installed that exists in the list
            // above then build up the Uri
            val knownHostingPackage = potentialApps.firstOrNull { isPackageInstalled(appContext, it) }
                ?: appContext.packageName

            return Uri.parse("content://$knownHostingPackage.gncs.ApplicationsContentProvider")
        }

        /** Checks to see if the passed in [packageName] exists as an installed package. */
        private fun isPackageInstalled(context: Context, packageName: String): Boolean =
            context.packageManager?.run {
                try { getPackageInfo(packageName, 0) } catch (e: Throwable) { null } != null
            } ?: false
    }

    /**
     * Removes the packages supplied in the selection args array from the stored applications. If no package names
     * are supplied, no package is removed. Returns the number of packages removed before the first failure.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) =
        if (isValid(uri) && selectionArgs?.isNotEmpty() == true) {
            var removedCount = 0
            try {
                selectionArgs.forEach {
                    // The list of package names should be provided through the selection args array
                    GNCSCoreUtil.logDebug("ApplicationsContentProvider.delete -> removing package [$it] from disabled apps")
                    val packageName = it
                    GNCSApplicationsDatabase.getInstance().applicationsDAO().removeApplication(packageName)
                    removedCount++
                }
            } catch (t: Throwable) {
                // Stop at the first package that couldn't be removed
            }
            removedCount
        } else {
            // Invalid URI or no package names were passed in, so nothing gets removed
            0
        }

    override fun getType(uri: Uri): String? = null

    /**
     * Saves the package from the supplied [ContentValues] argument along with its enabled state.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? =
        if (isValid(uri)) {
            try {
                values?.run {
                    val hostUri = uri // Base for the URI returned after the insert
                    val packageName = values.getAsString("packageName") ?: return null
                    val filterEnabled =  values.getAsBoolean("enabled") ?: return null
                    GNCSCoreUtil.logDebug("ApplicationsContentProvider.insert -> insert package [$packageName] as enabled $filterEnabled")
                    // Insert the Info into the Database
                    GNCSApplicationsDatabase.getInstance().applicationsDAO()
                        .saveApplication(GNCSApplicationInfo(packageName, filterEnabled))
                    // Return back the updated URI
                    hostUri.buildUpon().appendPath(packageName).build()
                }
            } catch (t: Throwable) {
                null
            }
        } else {
            null
        }

    /**
     * Retrieves rows of the 'application_info' table. In SQL syntax, this would look like
     * 'SELECT [projection] FROM application_info WHERE [selection]'. If you only wanted to obtain the package names,
     * you could specify 'packageName' as the projection value. A non-empty [selection] is required.
     *
     * @param uri The [Uri] specifying what we want to read refer to [getContentProviderUri].
     * @param projection The table's columns to return in the resulting cursor; all columns if null.
     * @param selection A clause to filter which rows ought to be returned.
     * @param selectionArgs Arguments for the passed in [selection].
     * @param sortOrder Not used.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) =
        if (isValid(uri) && !selection.isNullOrEmpty()) {
            try {
                // The projection may name only the table's columns. As SQLiteQueryBuilder's strict mode does, the
                // selection is compiled as given and run wrapped in parentheses, so it cannot end the WHERE clause.
                val builder = SQLiteQueryBuilder().apply {
                    tables = "application_info"
                    setProjectionMap(mapOf("packageName" to "packageName", "enabled" to "enabled"))
                    setStrict(true)
                }
                GNCSApplicationsDatabase.getInstance().run {
                    openHelper.readableDatabase.compileStatement(builder.buildQuery(projection, selection, null, null, null, null)).close()
                    query(builder.buildQuery(projection, "($selection)", null, null, null, null), selectionArgs)
                }
            } catch (t: Throwable) {
                null
            }
        } else {
            null
        }

    override fun onCreate() = true

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    /** Common validation for all calls to the ContentProvider. The authority must end with '.gncs.ApplicationsContentProvider'. */
    private fun isValid(uri: Uri) = uri.authority?.endsWith(".gncs.ApplicationsContentProvider") == true
}
