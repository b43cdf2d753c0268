/*
 * Reads the device list that the Garmin Messenger app exposes through its content provider,
 * turning each row's unitId into a Device and every outcome into a QueryResult. A one-shot read
 * checks installation, queries the provider and validates each row. observeQueryResult chains two
 * callback flows, package broadcasts and then provider changes, and re-runs the same read on each
 * change. Failures are returned as ExceptionResult values rather than thrown.
 */
package devices

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.devicefeatures.DeviceRepository
import app.devicefeatures.DeviceRepository.Device
import app.devicefeatures.DeviceRepository.QueryResult
import kotlin.reflect.KClass
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * This class reads the list of devices the Garmin Messenger app knows about.
 *
 * The Garmin Messenger app must be installed for this class to work.
 */
class GarminMessengerAppDeviceRetrieverImpl(context: Context) : DeviceRepository {

    /**
     * Catches any Throwable, including errors that readDevices lets through because they are not
     * DeviceRetrieverException, so callers always receive a QueryResult.
     */
    override fun getQueryResult(): QueryResult =
        try {
            readDeviceQueryResult()
        } catch (e: Throwable) {
            QueryResult.ExceptionResult(e)
        }

    /**
     * Every package broadcast, plus the initial null, re-checks installation. flatMapLatest then
     * cancels the previous inner flow, which unregisters its observer. Even a repeated true
     * restarts the observer and its initial query.
     */
    override fun observeQueryResult(): Flow<QueryResult> =
        packageManagerHelper.isAppInstalledFlow(GARMIN_MESSENGER_PACKAGE_NAME).flatMapLatest { isInstalled ->
            if (!isInstalled) {
                flowOf(QueryResult.AppNotInstalled)
            } else {
                // conflate keeps only the newest pending change signal while a query runs, so a
                // burst of provider changes causes at most one extra query after the current one.
                contentResolverHelper.contentObserverCallbackFlow(devicesUri()).conflate().map { getQueryResult() }
            }
        }

    /**
     * Checks installation before querying, so a missing app yields AppNotInstalled instead of a
     * query failure.
     */
    private fun readDeviceQueryResult(): QueryResult {
        if (!isGarminMessengerInstalled()) {
            return QueryResult.AppNotInstalled
        }

        val uri = devicesUri()
        val cursor = try {
            contentResolver.query(
                /* uri = */ uri,
                /* projection = */ arrayOf(COLUMN_UNIT_ID),
                /* selection= */ null,
                /* selectionArgs= */ null,
                /* sortOrder = */ null,
            )
        } catch (e: Throwable) {
            return QueryResult.ExceptionResult(e)
        }
        // use closes the cursor even when readDevices throws. A null cursor from query maps to
        // NullCursor.
        return cursor?.use { readDevices(it) } ?: QueryResult.NullCursor
    }

    private fun readDevices(cursor: Cursor) =
        try {
            val unitIdColumnIndex = cursor.columnIndex(COLUMN_UNIT_ID)
            // cursor.count is only a capacity hint. Rows are read by moveToNext until it returns
            // false.
            val devices = buildList<Device>(cursor.count) {
                while (cursor.moveToNext()) {
                    // read the unit id as an Int, checking the column's type first
                    val valueType: KClass<*> = Int::class
                    val expectedType = when (valueType) {
                        ByteArray::class -> Cursor.FIELD_TYPE_BLOB
                        Float::class -> Cursor.FIELD_TYPE_FLOAT
                        Int::class -> Cursor.FIELD_TYPE_INTEGER
                        String::class -> Cursor.FIELD_TYPE_STRING
                        else -> throw IllegalArgumentException(valueType.simpleName)
                    }
                    // The null check runs before the type check, so a null cell reports
                    // UnexpectedlyNullInColumnException rather than a type mismatch.
                    if (cursor.isNull(unitIdColumnIndex)) {
                        throw UnexpectedlyNullInColumnException(valueType)
                    }
                    val actualType = cursor.getType(unitIdColumnIndex)
                    if (actualType != expectedType) {
                        throw WrongTypeInColumnException(valueType, actualType)
                    }
                    val value: Any? = when (valueType) {
                        ByteArray::class -> cursor.getBlob(unitIdColumnIndex)
                        Float::class -> cursor.getFloat(unitIdColumnIndex)
                        Int::class -> cursor.getInt(unitIdColumnIndex)
                        String::class -> cursor.getString(unitIdColumnIndex)
                        else -> throw IllegalArgumentException(valueType.simpleName)
                    }
                    // toUInt keeps the bit pattern, so a stored -1 becomes 4294967295u.
                    val unitId = (value as Int).toUInt()
                    add(Device(unitId))
                }
            }
            QueryResult.Success(devices)
        } catch (e: DeviceRetrieverException) {
            // Only the three DeviceRetrieverException subclasses are caught here; any other
            // exception propagates up to getQueryResult.
            QueryResult.ExceptionResult(e)
        }

    private fun devicesUri(): Uri {
        // Appends a "devices" path segment to the provider's base URI.
        val baseUri = Uri.parse(CONTENT_URI)
        return Uri.withAppendedPath(baseUri, "devices")
    }

    /**
     * getColumnIndex returns -1 for an absent column; that case becomes ColumnNotFoundException,
     * which readDevices turns into ExceptionResult.
     */
    private fun Cursor.columnIndex(columnName: String) =
        getColumnIndex(columnName).takeIf { it != -1 }
            ?: throw ColumnNotFoundException(columnName)

    private fun isGarminMessengerInstalled(): Boolean =
        packageManagerHelper.isInstalled(GARMIN_MESSENGER_PACKAGE_NAME)

    private val packageManagerHelper = PackageManagerHelper(context)

    private val contentResolverHelper = ContentResolverHelper(context)

    private val contentResolver: ContentResolver = context.contentResolver

    class PackageManagerHelper(
        private val context: Context,
        private val packageManager: PackageManager = context.packageManager
    ) {

        /**
         * Emits the broadcast action for each package add, change, replace or removal until the
         * collector cancels, and then unregisters the receiver. Callers ignore the values and use
         * the emissions only as triggers.
         */
        fun packageManagerChangeCallbackFlow(): Flow<String?> {
            val intentFilter = IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED)
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_CHANGED)
                addAction(Intent.ACTION_PACKAGE_REPLACED)
                addDataScheme("package")
            }
            return callbackFlow {
                val receiver = PackageChangeReceiver(channel = this)
                context.registerReceiver(receiver, intentFilter)
                // The initial null is sent after registering, so a package change right after this
                // first check is still delivered.
                this.send(null) // emit current state
                awaitClose { context.unregisterReceiver(receiver) }
            }
        }

        fun isAppInstalledFlow(packageName: String): Flow<Boolean> {
            return packageManagerChangeCallbackFlow().map {
                isInstalled(packageName)
            }
        }

        /**
         * getPackageInfo throws NameNotFoundException for an unknown package, which maps to false.
         */
        fun isInstalled(packageName: String): Boolean = try {
            packageManager.getPackageInfo(packageName, /*flags*/ 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    class ContentResolverHelper(
        private val context: Context,
        private val contentResolver: ContentResolver = context.contentResolver
    ) {

        /**
         * Observes the URI and its descendants (notifyForDescendants is true). onChange runs on
         * the given handler, by default the main looper. It emits once immediately so collectors
         * read the current state before any change.
         */
        fun contentObserverCallbackFlow(uri: Uri, handler: Handler? = null): Flow<Unit> =
            callbackFlow {
                val observer = ContentObserverAdapter(channel = this, handler = handler ?: Handler(Looper.getMainLooper()))
                contentResolver.registerContentObserver(uri, true, observer)
                this.send(Unit) // emit current state
                awaitClose {
                    contentResolver.unregisterContentObserver(observer)
                }
            }
    }

    companion object {
        private const val GARMIN_MESSENGER_PACKAGE_NAME = "com.garmin.android.apps.messenger"
        private const val CONTENT_URI = "content://$GARMIN_MESSENGER_PACKAGE_NAME.contentprovider.devices"

        // column names
        private const val COLUMN_UNIT_ID = "unitId"
    }

    /**
     * Sealed, so readDevices can catch exactly these column errors.
     */
    sealed class DeviceRetrieverException(message: String) : RuntimeException(message)

    /**
     * actualType is the Cursor FIELD_TYPE_* code returned by getType.
     */
    class WrongTypeInColumnException(expectedType: KClass<*>, actualType: Int) :
        DeviceRetrieverException("expected: ${expectedType.java.canonicalName}, actual: $actualType")

    class UnexpectedlyNullInColumnException(expectedType: KClass<*>) :
        DeviceRetrieverException("null, expected: ${expectedType.java.canonicalName}")

    class ColumnNotFoundException(columnName: String) : DeviceRetrieverException("Column $columnName not found")
}
