/*
 * Declares a provider that opens a file descriptor for a URI and mode, created by a factory from a
 * context, a LibraryDao and a LineDataStore.
 */
package app.explore.provider

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import app.library.entity.LibraryDao
import linedata.LineDataStore

interface ContentFileProvider {
    fun openFile(uri: Uri, mode: String): ParcelFileDescriptor?

    interface Dependencies {
        val context: Context
        val dataStore: LibraryDao
        val settings: LineDataStore
    }

    interface Factory {
        fun create(dependencies: Dependencies): ContentFileProvider
    }
}
