/*
 * Opens the encrypted preferences file mobile.auth.sec and, while the plain preferences from
 * MobileAuthSharedPrefsMgr still hold entries, moves them all into it. openEncryptedPrefs drives
 * the flow. needsMigration checks whether the plain file has anything, and migrate copies it
 * through copyEntries. Only after a successful copy is the plain file cleared. A failed copy
 * empties the encrypted file again and yields null, leaving the plain data in place for the next
 * attempt.
 */
package com.garmin.android.library.mobileauth.biz

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.util.createEncryptedPrefs

internal class MobileAuthEncryptedSharedPrefsMigrator {
    private val logger by lazy { MobileAuthUtil.getNamedLogger("EncryptedSharedPrefsMigrator") }

    /**
     * Returns true only if every value had a supported type; the first unsupported value stops the
     * loop and returns false.
     */
    private fun copyEntries(encryptedFileEditor: SharedPreferences.Editor, unencryptedEntries: MutableMap<String, *>): Boolean {
        logger.debug("copy")

        try {
            for ((key, value) in unencryptedEntries) {
                // A null value is stored as a null string.
                if (value is String || value == null) {
                    encryptedFileEditor.putString(key, value as String?)
                } else if (value is Int) {
                    encryptedFileEditor.putInt(key, value)
                } else if (value is Boolean) {
                    encryptedFileEditor.putBoolean(key, value)
                } else if (value is Float) {
                    encryptedFileEditor.putFloat(key, value)
                } else if (value is Long) {
                    encryptedFileEditor.putLong(key, value)
                } else {
                    // Any type other than these five, for example a string set, aborts the copy.
                    throw Exception("not handling type [$value]")
                }
            }
            encryptedFileEditor.commit()
            return true
        } catch (e: Exception) {
            // Entries put before the failure are committed as well, and migrate then clears the
            // encrypted file.
            encryptedFileEditor.commit()

            //something went wrong
            logger.error("copy", e)
        }

        return false
    }

    fun openEncryptedPrefs(appContext: Context): SharedPreferences? {
        val encryptedFile: SharedPreferences
        try {
            // If the encrypted file cannot be created or opened, null is returned before the plain
            // file is read.
            encryptedFile = createEncryptedPrefs(appContext, "mobile.auth.sec")
        } catch (e: Exception) {
            logger.error("creating/opening encrypted file", e)
            return null
        }

        val unencryptedPrefs = MobileAuthSharedPrefsMgr.getSharedPrefs(appContext)

        if (needsMigration(unencryptedPrefs)) {
            val success = migrate(encryptedFile, unencryptedPrefs)

            if (success) {
                // The encrypted copy was committed synchronously before this, so the asynchronous
                // apply only removes data that already exists in the new file.
                unencryptedPrefs.edit().clear().apply()
                logger.debug("success")
            } else {
                return null
            }
        }

        return encryptedFile
    }

    @SuppressLint("ApplySharedPref")
    private fun migrate(encryptedPrefs: SharedPreferences, unencryptedPrefs: SharedPreferences): Boolean {
        logger.debug("migrate")
        val encryptedFileEditor = encryptedPrefs.edit()
        val map = unencryptedPrefs.all
        val success = copyEntries(encryptedFileEditor, map)
        if (!success) {
            // Removes the partial copy so it does not sit beside the plain file, which is kept
            // intact.
            encryptedPrefs.edit().clear().commit()
            return false
        }
        return true
    }

    private fun needsMigration(unencryptedPrefs: SharedPreferences): Boolean {
        // Any single entry triggers migration. Because a successful migration empties the plain
        // file, later opens skip this step.
        if (unencryptedPrefs.all.isNotEmpty()) {
            logger.debug("needs migration TRUE")
            return true
        }
        return false
    }
}
