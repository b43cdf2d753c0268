/*
 * Serves collection data and GPX exports through Android's content provider interface, building on
 * FileProvider so that GPX URIs fall back to its own query handling. Once the base class has
 * initialized, injection fills the lateinit collaborators and a subscription forwards collection
 * database changes to the notifier on the IO scheduler. Each URI is turned into a ChangeItem, and
 * query picks a data source call for each kind.
 */
package com.garmin.explore.contentprovider.collection

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import androidx.core.content.FileProvider
import app.coordinates.repo.CursorQuery
import app.explore.provider.ChangeItem
import app.explore.provider.CollectionAuthority
import app.explore.provider.ContentChangeNotifier
import app.explore.provider.HasGpxExportFeature
import collection.database.CollectionChangeSource
import collection.database.CollectionDatabaseChange
import collection.database.observeChangeWindow
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CollectionContentProvider: FileProvider() {
    /**
     * This is lazy because a provider has no context until the system attaches it. The first
     * lookup happens after that, so the package name used as the authority is available by then.
     */
    private val uriMatcher by lazy {
        val authority = context!!.packageName
        CollectionUriMatcher(CollectionAuthority(authority))
    }

    @Inject
    lateinit var appContext: Context
    @Inject
    lateinit var dataSource: CursorQuery
    @Inject
    lateinit var changeHandler: ContentChangeNotifier
    @Inject
    internal lateinit var scheduler: CollectionChangeSource


    /**
     * Injection has to run before the subscription reads scheduler, otherwise the lateinit access
     * throws.
     */
    override fun onCreate(): Boolean =
        super.onCreate().also {
            dagger.android.AndroidInjection.inject(this)

            scheduler
                .observeChangeWindow(500L, TimeUnit.MILLISECONDS, 10L)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(::onChange, ::onError)
        }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        // This throws a ClassCastException if the application does not implement
        // HasGpxExportFeature, and a plain Exception if it does but exposes no feature.
        val prov = (appContext.applicationContext as HasGpxExportFeature).gpxExportFeature
            ?: throw Exception("Gpx Export feature not present")

        return prov.openFile(uri, mode)
    }

    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor? {
        // An unknown URI makes the matcher throw IllegalArgumentException, which reaches the
        // caller. The three GPX kinds are answered by FileProvider's own query.
        return when (val item = uriMatcher.matchUri(uri)) {
            ChangeItem.GpxRootItem -> dataSource.queryAll()
            ChangeItem.TagItem -> dataSource.queryAllRecent()
            ChangeItem.CollectionRootItem -> dataSource.queryAllSummaries()
            ChangeItem.LineRootItem -> dataSource.queryAllLinesSummary()
            is ChangeItem.MetadataItem -> dataSource.queryByUuid(item.uuid)
            is ChangeItem.PointItem -> dataSource.queryByUuidFiltered(item.uuid)

            is ChangeItem.LineItem -> dataSource.queryByUuidSecondary(item.uuid)

            is ChangeItem.GpxCollectionItem,
            is ChangeItem.GpxLinesItem,
            is ChangeItem.GpxWtpItem -> super.query(uri, projection, queryArgs, cancellationSignal)

            is ChangeItem.LineGpxItem -> super.query(uri, projection, queryArgs, cancellationSignal)
        }
    }

    private fun onChange(
        changes: CollectionDatabaseChange
    ) {
        changeHandler.notifyChange(changes)
    }

    private fun onError(error: Throwable) {
        timber.log.Timber.e(error)
    }
}
