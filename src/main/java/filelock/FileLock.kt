/*
 * Guards a named lock file across threads and, optionally, across processes. lock() first takes an
 * in-process ReentrantLock shared per file path, then an exclusive channel lock on the file. Each
 * lock() must be paired with unlock(), which releases both.
 */
package filelock

import android.annotation.SuppressLint
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class FileLock(
        name: String,
        lockDir: File,
        private val processLock: Boolean) {

    private val lockFile: File = File(lockDir, "$name.lck")
    /**
     * The lock is keyed by absolute path, so instances with the same name and directory share one
     * lock.
     */
    @SuppressLint("SyntheticAccessor")
    private val threadLock = lockFor(lockFile.absolutePath)
    private var channel: FileChannel? = null

    fun lock(createFile: Boolean = processLock) {
        threadLock.lock()
        if (createFile) {
            try {
                lockFile.parentFile?.mkdirs()
                channel = FileOutputStream(lockFile).channel
                channel?.lock()
            } catch (e: IOException) {
                try {
                    channel?.close()
                } catch (ignored: IOException) {
                }
                channel = null
            }
        }
    }

    fun unlock() {
        try {
            channel?.close()
        } catch (e: IOException) {
        }
        threadLock.unlock()
    }

    companion object {
        private val locks = hashMapOf<String, Lock>()
        fun lockFor(key: String) = synchronized(locks) {
            locks.getOrPut(key) { ReentrantLock() }
        }
    }
}
