/*
 * Android implementation of the platform hooks used by the line data store. Errors go to Logger2,
 * and the data directory comes from the app's private storage. The main-thread check is there for
 * callers to run before slow file access.
 */
package linedata

import android.content.Context
import android.os.Looper
import logging.Logger2
import java.io.File

class AndroidPlatformFileHelper(private val context: Context) : PlatformFileHelper {

    override fun logError(e: Throwable, formatString: String, vararg args: Any?) {
        Logger2.error(e, formatString, *args)
    }

    override fun assertNotOnMainThread() {
        if (!isMainThreadAllowed() && isOnMainThread()) {
            val message = "Cannot access library line data on the main thread\n" +
                    "since it may potentially lock the UI for a long period of time."
            throw IllegalStateException(message)
        }
    }

    // Main-thread access is currently always allowed, so the assertion never fires
    fun isMainThreadAllowed(): Boolean {
        return true
    }

    fun isOnMainThread(): Boolean {
        // The code is on the UI thread exactly when the main looper's thread is the calling
        // thread.
        return Looper.getMainLooper().thread == Thread.currentThread()
    }

    override fun libraryLineDataDir(): File {
        // getDir creates the directory if it is missing, so callers always get a directory to
        // write into.
        return context.getDir("library_line_data", Context.MODE_PRIVATE)
    }

}
