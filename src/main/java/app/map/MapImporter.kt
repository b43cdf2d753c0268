package app.map

import com.garmin.mapengine.ImportMapStatus
import rs.q_2

/**
 * Provides the map import configuration and reports import status.
 */
interface MapImporter {
	val configurationStream: q_2<ImportMapsConfiguration>
	val configuration: ImportMapsConfiguration
	val statusStream: q_2<ImportMapStatus>
	val delayStream: q_2<Long>

	fun publishStatus(status: ImportMapStatus)
	fun setDelay(delay: Long)
}
