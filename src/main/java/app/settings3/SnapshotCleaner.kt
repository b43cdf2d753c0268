package app.settings3

import android.content.Context
import android.content.ContextWrapper

import java.io.File
import java.util.UUID

import logging.Logger2

/**
 * Snapshot cleaner
 */
object SnapshotCleaner {

    /**
     * Delete the files in the directory storing snapshots
     */
    fun deleteAllSnapshots(context: Context) {
        // Any failure, including an I/O error, is logged and not rethrown.
        try {
            val wrapper = ContextWrapper(context)
            // getDir creates the directory if it does not exist yet.
            val directory: File = wrapper.getDir("snapshots", Context.MODE_PRIVATE)
            // listFiles() returns null when the directory cannot be listed, and then nothing is
            // deleted. Delete results are ignored.
            directory.listFiles()?.forEach {
                it.delete()
            } ?: return
        } catch (e: Throwable) {
            Logger2.logError(e)
        }
    }

    /**
     * Delete the corresponding snapshot in the directory; a missing snapshot is reported as an error
     */
    fun deleteSnapshot(context: Context, uuid: UUID) {
        try {
            val wrapper = ContextWrapper(context)
            val directory: File = wrapper.getDir("snapshots", Context.MODE_PRIVATE)
            // Snapshots are named "<uuid>.png". When none matches, first() throws
            // NoSuchElementException, which the catch below logs.
            val isCorrespondingFileFound = directory.listFiles()?.first { it.name == "${uuid}.png" } ?: return
            isCorrespondingFileFound.delete()
        } catch (e: Throwable) {
            Logger2.logError(e)
        }
    }
}
