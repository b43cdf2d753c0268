/*
 * Builds a CoordinateParser from three parts: cardinal direction abbreviations read from the app's
 * resources, an SLF4J-backed logger, and a CoordinateConverter.
 */
package geo3

import android.content.res.Resources
import com.garmin.android.apps.explore.R
import geomath.CoordinateParser
import org.slf4j.LoggerFactory

/**
 * Provides the coordinate parser and what it needs: the cardinal direction letters from the app's strings, and a
 * logger.
 */
object GeoModule {

    /**
     * Each abbreviation is read once, when the object is created, so a later locale change needs a
     * new instance.
     */
    @JvmStatic
    fun provideFormats(resources: Resources): CoordinateParser.CardinalDirectionResources =
        object : CoordinateParser.CardinalDirectionResources {
            override val north: String = resources.getString(R.string.cardinalDirection_abbreviation_north)
            override val south: String = resources.getString(R.string.cardinalDirection_abbreviation_south)
            override val east: String = resources.getString(R.string.cardinalDirection_abbreviation_east)
            override val west: String = resources.getString(R.string.cardinalDirection_abbreviation_west)
        }

    @JvmStatic
    fun provideSymbols(): CoordinateParser.Logger2 = object : CoordinateParser.Logger2 {
        // One logger named CoordinateParser serves every call on this object.
        private val logger = LoggerFactory.getLogger("CoordinateParser")

        override fun logWarning(message: String, vararg args: Any?) = logger.warn(message, *args)

        // The throwable is passed last because SLF4J logs a trailing Throwable with its stack
        // trace rather than using it to fill a placeholder.
        override fun logError(t: Throwable, message: String, vararg args: Any?) = logger.error(message, *args, t)
    }

    @JvmStatic
    fun provideCoordinateParser(
        formats: CoordinateParser.CardinalDirectionResources,
        symbols: CoordinateParser.Logger2,
        converter: CoordinateConverter,
    ): CoordinateParser = CoordinateParser(formats, symbols, converter)
}
