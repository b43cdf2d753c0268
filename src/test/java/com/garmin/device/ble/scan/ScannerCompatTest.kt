/*
 * Grants BLUETOOTH_SCAN to the Robolectric application and checks that a ScannerCompat built on
 * it, with null, null and false for its other arguments, reports that it should scan.
 */
package com.garmin.device.ble.scan

import android.Manifest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics

/** The permission check that decides whether a connection may scan for its device. */
@RunWith(RobolectricTestRunner::class)
class ScannerCompatTest {

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun anAppWithTheScanPermissionMayScan() {
        val app = RuntimeEnvironment.getApplication()
        // The shadow application records the grant, so permission checks made on this context
        // succeed.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        assertTrue(ScannerCompat(app, null, null, false).shouldScan())
    }
}
