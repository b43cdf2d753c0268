package cx

import java.nio.charset.Charset

/** Kotlin's Charsets under their shortened name. */
object c_2 {
    @JvmField
    val b: Charset = Charsets.UTF_8
}
