/*
 * Serves paired-device lists to other apps through a content provider that recognises two
 * authorities sharing one path. query maps the URI to a DevicesQueryType through a lazily built
 * UriMatcher and returns a new DevicesCursor built from DeviceStore. GBLE auth data is included
 * only for the InReach authority, and an unmatched URI yields null. insert, update, delete and
 * getType throw UnsupportedOperationException.
 */
package contentprovider

import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.android.apps.explore.R
import device.pairing.DeviceStore
import dagger.android.DaggerContentProvider

/**
 * Handles the routing of provider requests to the appropriate [DevicesCursor]
 * based on the uri used.
 *
 */
class DevicesProvider : DaggerContentProvider() {

    /**
     * These lateinit fields must be set before query runs; reading one while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var devicesRepository: DeviceStore

    lateinit var registeredDeviceDao: RegisteredDeviceDao

    lateinit var appContext: Context

    /**
     * Built on first use rather than at construction, because both authorities are formatted with
     * appContext's package name; the two authorities map the same path to codes 1 and 2.
     */
    private val uriMatcher: UriMatcher by lazy {
        val matcher = UriMatcher(UriMatcher.NO_MATCH)
        matcher.addURI(appContext.getString(R.string.inReach_devices_provider_authority, appContext.packageName),
                appContext.getString(R.string.devices_provider_path),
                DevicesQueryType.InReachApp.value)
        matcher.addURI(appContext.getString(R.string.thirdParty_devices_provider_authority, appContext.packageName),
                appContext.getString(R.string.devices_provider_path),
                DevicesQueryType.ThirdPartyApp.value)

        matcher
    }

    override fun onCreate(): Boolean {
        // DaggerContentProvider's onCreate performs the injection, so it must run before any field
        // is read.
        super.onCreate()

        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        val queryType = matchQueryType(uri)

        return when (queryType) {
            // InReach requests receive GBLE auth data and third-party requests do not; projection,
            // selection, selectionArgs and sortOrder are ignored for both.
            DevicesQueryType.InReachApp -> createCursor(includeAuth = true)
            DevicesQueryType.ThirdPartyApp -> createCursor(includeAuth = false)

            null -> null
        }
    }

    private fun createCursor(includeAuth: Boolean): DevicesCursor {
        return DevicesCursor(devicesRepository.buildDeviceList(includeAuth))
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun getType(uri: Uri): String? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    /**
     * Determines the [DevicesQueryType] based on the supplied [uri]
     *
     * @param uri A [Uri] that represents a request to this provider
     * @return A [DevicesQueryType] that was requested
     */
    private fun matchQueryType(uri: Uri): DevicesQueryType? {
        // Compares each type's code with the matcher result; NO_MATCH is -1, which no type uses,
        // so an unknown URI falls through to null.
        DevicesQueryType.values().forEach {
            if (it.value == uriMatcher.match(uri)) {
                return it
            }
        }
        return null
    }
}
