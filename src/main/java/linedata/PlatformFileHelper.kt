/*
 * Platform hooks for the store: error logging, a main-thread check and the storage directory.
 */
package linedata

import java.io.File

interface PlatformFileHelper {
    fun logError(e: Throwable, formatString: String, vararg args: Any?)
    fun assertNotOnMainThread()
    fun libraryLineDataDir(): File
}
