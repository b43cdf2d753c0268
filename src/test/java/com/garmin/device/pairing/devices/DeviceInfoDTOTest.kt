/*
 * Checks that a DeviceInfoDTO built from a DeviceProfile takes its bleMacAddress from the address
 * the profile was given, and clears process-wide state after each test.
 */
package com.garmin.device.pairing.devices

import com.garmin.device.datatypes.DeviceProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.ProcessStatics

/** The device details built from a paired device's profile. */
@RunWith(RobolectricTestRunner::class)
class DeviceInfoDTOTest {

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aBleProfileGivesItsOwnAddressAsTheBleAddress() {
        // The fifth argument is the address that the assertion below expects to get back
        // unchanged.
        val profile = DeviceProfile(3_912_345_678L, 3_500, "inReach Mini", 410, "C4:AC:59:12:34:56", 1,
            emptySet(), null, false, 0)
        assertEquals("C4:AC:59:12:34:56", DeviceInfoDTO(profile).bleMacAddress)
    }
}
