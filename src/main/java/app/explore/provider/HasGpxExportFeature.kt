package app.explore.provider

import android.net.Uri
import android.os.ParcelFileDescriptor

/**
 * Implemented by the application: the GPX export of the on-demand GPX module, which the collection
 * content provider hands its GPX files to. Null while the module is not installed.
 */
interface HasGpxExportFeature {
    val gpxExportFeature: GpxExportFeature?

    interface GpxExportFeature {
        fun openFile(uri: Uri, mode: String): ParcelFileDescriptor?
    }
}
