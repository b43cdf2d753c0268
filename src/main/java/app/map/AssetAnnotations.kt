package app.map

import com.garmin.explore.assets.DogStateSymbolWithColor
import com.garmin.explore.assets.LineColor
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.AssetState
import com.garmin.mapengine.MapAnnotationType

import app.asset.AssetSummaryModel
import app.asset.LanviMexEvent
import app.asset.RealtimeLanviMexEvent

import geo3.GeoPoint2dDegrees

/**
 * Returns null when the state is UNKNOWN or there is no stream row id.
 */
fun MapAnnotation2.Companion.assetAnnotation(
	event: LanviMexEvent,
	summary: AssetSummaryModel
): MapAnnotation2? {
	val assetState = event.assetState.toDogStateSymbol()
	val streamRowId = event.assetStreamRowId?.longValue
	return if (assetState != null && streamRowId != null) {
		MapAnnotation2(
			point = GeoPoint2dDegrees(event.latitude, event.longitude),
			annotationType = MapAnnotationType.ASSET,
			symbolName = DogStateSymbolWithColor(
				symbol = assetState,
				color = LineColor.getByRawIndexOrDefault(summary.color.toInt()),
			).handle,
			annotationId = streamRowId,
		)
	} else {
		null
	}
}

/**
 * Realtime events carry no stream row id: the event's own row id identifies the annotation.
 */
fun MapAnnotation2.Companion.realtimeAssetAnnotation(
	event: RealtimeLanviMexEvent,
	summary: AssetSummaryModel
): MapAnnotation2? {
	val assetState = event.assetState.toDogStateSymbol()
	// The realtime row id fills the same annotationId slot as the stream row id; annotationType
	// still tells the two kinds apart.
	val streamRowId = event.rowId?.longValue
	return if (assetState != null && streamRowId != null) {
		MapAnnotation2(
			point = GeoPoint2dDegrees(event.latitude, event.longitude),
			annotationType = MapAnnotationType.REALTIME_ASSET,
			symbolName = DogStateSymbolWithColor(
				symbol = assetState,
				color = LineColor.getByRawIndexOrDefault(summary.color.toInt()),
			).handle,
			annotationId = streamRowId,
		)
	} else {
		null
	}
}

fun MapAnnotation2.Companion.assetHeadAnnotation(
	event: LanviMexEvent,
	summary: AssetSummaryModel
): MapAnnotation2 {
	// Head symbols carry only the color, not the state, so UNKNOWN events still get a head; every
	// head without a stream row id shares id 0.
	return MapAnnotation2(
		point = GeoPoint2dDegrees(event.latitude, event.longitude),
		annotationType = MapAnnotationType.ASSET_HEAD,
		symbolName = DogStateSymbolWithColor.handleFor(LineColor.getByRawIndexOrDefault(summary.color.toInt())),
		annotationId = event.assetStreamRowId?.longValue ?: 0L,
	)
}

fun MapAnnotation2.Companion.realtimeAssetHeadAnnotation(
	event: RealtimeLanviMexEvent,
	summary: AssetSummaryModel
): MapAnnotation2 {
	return MapAnnotation2(
		point = GeoPoint2dDegrees(event.latitude, event.longitude),
		annotationType = MapAnnotationType.REALTIME_ASSET_HEAD,
		symbolName = DogStateSymbolWithColor.handleFor(LineColor.getByRawIndexOrDefault(summary.color.toInt())),
		annotationId = event.rowId?.longValue ?: 0L,
	)
}

/**
 * The when has no else branch, so a new AssetState value will not compile until it is mapped here.
 */
fun AssetState.toDogStateSymbol(): DogStateSymbolWithColor.Symbol? = when (this) {
	AssetState.MOVING -> DogStateSymbolWithColor.Symbol.MOVING
	AssetState.POINTED -> DogStateSymbolWithColor.Symbol.POINTED
	AssetState.TREED -> DogStateSymbolWithColor.Symbol.TREED
	AssetState.BARKING -> DogStateSymbolWithColor.Symbol.BARKING
	AssetState.SITTING -> DogStateSymbolWithColor.Symbol.SITTING
	AssetState.UNKNOWN -> null
}
