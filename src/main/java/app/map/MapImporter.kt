package app.map

import com.garmin.mapengine.ImportMapStatus
import io.reactivex.Observable

/**
 * Provides the map import configuration and reports import status.
 */
interface MapImporter {
	val configurationStream: Observable<ImportMapsConfiguration>
	val configuration: ImportMapsConfiguration
	val statusStream: Observable<ImportMapStatus>
	val delayStream: Observable<Long>

	fun publishStatus(status: ImportMapStatus)
	fun setDelay(delay: Long)
}
