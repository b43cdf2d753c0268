/*
 * Puts an in-memory GNCSApplicationsDatabase in place of the class's static instance and saves one
 * application. It then queries ApplicationsContentProvider twice: once with a projection naming a
 * real column, which returns that row, and once with a single entry naming two columns, which
 * returns null.
 */
package com.garmin.android.gncs.persistence.contentprovider

import android.net.Uri
import androidx.room.Room
import com.garmin.android.gncs.GNCSApplicationInfo
import com.garmin.android.gncs.persistence.GNCSApplicationsDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics

/** Another app reading the blocked applications through the shared provider, as AppManager.disabledPackages does. */
@RunWith(RobolectricTestRunner::class)
class ApplicationsContentProviderTest {

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aProjectionNamesOnlyTheTablesColumns() {
        // allowMainThreadQueries because the test saves and queries directly on its own thread.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), GNCSApplicationsDatabase::class.java)
            .allowMainThreadQueries().build()
        // The static instance is replaced so that code reaching the database through it gets this
        // one; the finally block clears it and closes the database.
        val instance = GNCSApplicationsDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        instance.set(null, db)
        try {
            // Saved with false, the row matches the selection enabled != 1 used below.
            db.applicationsDAO().saveApplication(GNCSApplicationInfo("com.example.mail", false))
            val uri = Uri.parse("content://com.garmin.android.apps.explore.gncs.ApplicationsContentProvider")
            // Built directly and queried by method call, so no provider registration with the
            // content resolver is involved.
            val provider = ApplicationsContentProvider()

            provider.query(uri, arrayOf("packageName"), "enabled != 1", null, null)!!.use {
                it.moveToFirst()
                assertEquals("com.example.mail", it.getString(0))
            }
            // One entry naming two columns is no column of the table.
            assertNull(provider.query(uri, arrayOf("packageName, enabled"), "enabled != 1", null, null))
        } finally {
            instance.set(null, null)
            db.close()
        }
    }
}
