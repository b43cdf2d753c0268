/*
 * Converts stored library data into GPX model objects: waypoints from waypoint entities, and
 * routes or tracks from the points part of a line's protobuf data. Packed coordinates are decoded
 * through GarminPoint into degree strings. Altitudes and timestamps are recognised as missing by
 * sentinel values and left null, and free text is wrapped in CDATA when it holds characters
 * outside a fixed allowed set. Tracks are split into segments by start flags, and positions,
 * altitudes and timestamps are sliced by the same ranges.
 */
package com.garmin.explore.contentprovider.collection

import app.library.entity.WaypointEntity
import app.explore.provider.displayColorOf
import com.garmin.explore.assets.LineColor
import com.garmin.explore.assets.Symbol
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import display.assets.SymbolLookup
import gpx2.Route
import gpx2.Track
import gpx2.Waypoint
import measure.Speed
import util.CodepointUtils
import app.geo.GarminPoint
import app.geo.findRanges
import app.geo.sliceByRange
import app.geo.toDate
import app.geo.toDegrees

class GpxDatabaseConverter {
    companion object {
        /**
         * The pattern matches any character outside the allowed set, so a single such character
         * anywhere in the text triggers wrapping.
         */
        private val CDATA_CHAR_RANGE by lazy {
            Regex("[^a-zA-Z0-9.,+-/*!='\"()\\[\\]{}!\$%@?_;: #\t\r\n]")
        }

        val defaultSpeed = Speed(CodepointUtils.normalize(1.11760223525))

        /**
         * For example, "Lake Trail" is returned unchanged, while "Café & Bar" contains é and &, so
         * it becomes <![CDATA[Café & Bar]]>. Null stays null.
         */
        private fun String?.wrapIfNeeded(): String? {
            return if (this == null) null
            else if (CDATA_CHAR_RANGE.containsMatchIn(this)) {
                "<![CDATA[%s]]>".format(this)
            } else {
                this
            }
        }
    }

    /**
     * A missing latitude or longitude becomes a null string attribute rather than a default
     * coordinate.
     */
    fun toWaypoint(entity: WaypointEntity): Waypoint {
        val entityData = entity.dataPart
        return Waypoint(
            lat = entityData.latitude?.toString(),
            lon = entityData.longitude?.toString(),
            ele = entityData.elevationMeters,
            time = entity.creationDate,
            name = entity.name.wrapIfNeeded(),
            sym = Symbol.fromRawValue(entityData.rawSymbol).let(SymbolLookup::gpxName)
        )
    }

    /**
     * NaN and infinite altitudes are folded into the same sentinel as missing ones, so both end up
     * with no elevation.
     */
    fun toRoute(data: LibraryLineDataProto.LineData.PointsPart, name: String?, color: LineColor?): Route {
        // 1E25F marks a missing altitude
        val altitudes = data.namedPointAltitudesList?.map { altitude ->
            altitude?.takeUnless { it.isNaN() || it.isInfinite() } ?: 1E25F
        } ?: emptyList()

        val displayColor = color?.let { c -> displayColorOf(c) }
        // Null positions are skipped, but index still counts them, so names, icons and altitudes
        // stay aligned with their original position. Any parallel list shorter than the positions
        // simply leaves those fields null.
        val routePoints = data.namedPointPositionsList?.mapIndexedNotNull { index, value ->
            value?.let { position ->
                val (lat, lon) = GarminPoint(position).toDegrees()
                Waypoint(
                    lat = "$lat",
                    lon = "$lon",
                    ele = altitudes.getOrNull(index)?.takeIf { alt -> alt != 1E25F }?.toDouble(),
                    name = data.namedPointStringsList?.getOrNull(index).wrapIfNeeded(),
                    sym = data.namedPointIconsList?.getOrNull(index)
                        ?.let { icon -> Symbol.fromIconId(icon) }
                        ?.let(SymbolLookup::gpxName)
                )
            }
        }?.toMutableList()

        return Route(
            name = name.wrapIfNeeded(),
            extensions = if (displayColor != null) {
                Route.RouteExtension(rawDisplayColor = displayColor.color)
            } else {
                Route.RouteExtension()
            },
            points = routePoints
        )
    }

    fun toTrack(data: LibraryLineDataProto.LineData.PointsPart, name: String?, color: LineColor?): Track {
        val altitudes = data.altitudesList ?: emptyList()
        val points = data.positionsList ?: emptyList()
        // Each range from findRanges is applied to positions, altitudes and timestamps alike, so
        // the three lists must share one indexing.
        val segs = points.findRanges(data.startFlagsList).map { segmentRange ->
            toTrackSegment(
                points.sliceByRange(segmentRange),
                altitudes.sliceByRange(segmentRange),
                data.timestampsList.sliceByRange(segmentRange)
            )
        }
        val displayColor = color?.let { displayColorOf(it) }

        return Track(
            name = name.wrapIfNeeded(),
            extensions = displayColor?.let {
                Track.TrackExtension(it.color)
            },
            segments = segs.toMutableList()
        )
    }

    /**
     * A timestamp that is -1 or absent yields no time, and an altitude equal to 1E25F yields no
     * elevation. All other timestamps are read as unsigned before conversion.
     */
    private fun toTrackSegment(
        points: List<Long>,
        altitudes: List<Float>,
        timeStamps: List<Int>
    ) = Track.TrackSegment(points.mapIndexed { index, i ->
        GarminPoint(i).toDegrees().let { (lat, lon) ->
            Waypoint(
                lat = "$lat",
                lon = "$lon",
                ele = altitudes.getOrNull(index)?.takeIf { it != 1E25F }
                    ?.toDouble(),
                time = timeStamps.getOrNull(index).takeUnless { it == -1 }
                    ?.let { timeStamp -> toDate(timeStamp.toUInt()) }
            )
        }

    }.toMutableList())

}
