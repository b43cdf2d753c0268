package ephemeris

import org.junit.Assert.assertEquals
import org.junit.Test

/** GPS ephemeris data requests as the device sends them. */
class EphemerisDataRequestTest {

    @Test
    fun aLongUserNameStillParsesThePassword() {
        val mid = "0123456789ABCDEF".toByteArray()
        val userName = "a".repeat(112).toByteArray()
        val password = "secret".toByteArray()
        val data = byteArrayOf(0, mid.size.toByte()) + mid + byteArrayOf(userName.size.toByte()) + userName +
            byteArrayOf(password.size.toByte()) + password

        val request = EphemerisDataRequest(data)

        assertEquals("a".repeat(112), request.userName)
        assertEquals("secret", request.password)
    }

    @Test
    fun theAckCarriesTheResponseFlagAndTheDataAvailableCode() {
        // As EphemerisDataHandler answers a request for a format that it does not support.
        val response = GpsEphemerisResponse()
        response.setResponse((-128).toByte())
        response.setDataAvailable(1)

        assertEquals(0x81.toByte(), response.data[0])
    }
}
