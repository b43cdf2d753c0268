/*
 * Carries the settings for one ad hoc transfer, derives a log tag from them and builds the file
 * UUID.
 */
package app.adhoc

import clock.Clock
import com.garmin.device.filetransfer.adhoc.AdHocLatency
import java.util.UUID
import kotlin.random.Random

data class AdHocOptions(
	val fileId: UUID,
	val xferId: Long?,
	val latency: AdHocLatency = AdHocLatency.STANDARD,
	val sourceFeature: String = ""
) {
	/**
	 * For example, xferId 7 with sourceFeature "SYNC" gives AD_HOC_XFER_SYNC, and a null xferId
	 * with an empty feature gives AD_HOC_.
	 */
	fun getTag(): String {
		var tag = "AD_HOC_"

		if (xferId != null) {
			tag += "XFER"
		}
		if (sourceFeature.isNotEmpty()) {
			tag += "_$sourceFeature"
		}
		return tag
	}

	companion object {
		/**
		 * A given xferId becomes the high bits with random low bits; without one, the high bits
		 * are -1 and the low bits are the clock's elapsed millis.
		 */
		fun generateUuid(xferId: Long?, clock: Clock): UUID {
			return xferId?.let {
				UUID(xferId, Random.nextLong())
			} ?: UUID(-1, clock.elapsedMillis())
		}
	}
}
