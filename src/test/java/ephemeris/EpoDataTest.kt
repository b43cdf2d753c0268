package ephemeris

import java.io.ByteArrayInputStream
import java.io.IOException
import org.junit.Test

/** EPO data blocks as the ephemeris sender reads them from the downloaded file. */
class EpoDataTest {

    @Test(timeout = 10_000, expected = IOException::class)
    fun anOffsetPastTheEndOfTheFileFailsTheReadInsteadOfSpinning() {
        EpoData(100).readFrom(ByteArrayInputStream(ByteArray(10)), 20, 0, 100)
    }
}
