/*
 * Builds a GpxSerializer by registering GPX converters and adapters on a TikXml builder. create
 * starts from a fresh builder, while configure accepts one the caller has already prepared, so
 * both paths share the same registrations. Unread XML is tolerated rather than raising an error.
 */
package gpx2

import com.tickaroo.tikxml.TikXml
import java.util.Date

class GpxSerializerFactory {

    /**
     * One DateConverter instance is reused by every serializer this factory configures, while the
     * other converters and adapters are created anew on each call.
     */
    private val dateConverter = DateConverter()

    /**
     * Returns a serializer from the given builder. exceptionOnUnreadXml(false) makes any element
     * or attribute the adapters do not consume get skipped instead of failing the read.
     */
    fun configure(tikXmlBuilder: TikXml.Builder): GpxSerializer {
        // Dates and a person's e-mail use converters; each GPX type, nested extensions and segments included, gets
        // its own adapter.
        return tikXmlBuilder
            .addTypeConverter(Date::class.java, dateConverter)
            .addTypeConverter(GpxEmail::class.java, EmailConverter())
            .addTypeAdapter(GpxBounds::class.java, GpxBoundsAdapter())
            .addTypeAdapter(GpxCopyright::class.java, CopyrightTypeAdapter())
            .addTypeAdapter(GpxEmail::class.java, EmailTypeAdapter())
            .addTypeAdapter(GpxLink::class.java, LinkTypeAdapter())
            .addTypeAdapter(GpxMetadata::class.java, MetadataTypeAdapter())
            .addTypeAdapter(GpxModel::class.java, GpxTypeAdapter())
            .addTypeAdapter(GpxPerson::class.java, PersonTypeAdapter())
            .addTypeAdapter(Route::class.java, RouteTypeAdapter())
            .addTypeAdapter(Track::class.java, TrackBinder())
            .addTypeAdapter(Waypoint::class.java, WaypointBinder())
            .addTypeAdapter(Track.TrackExtension::class.java, GpxTrackExtensionAdapter())
            .addTypeAdapter(Route.RouteExtension::class.java, GpxRouteExtensionAdapter())
            .addTypeAdapter(Track.TrackSegment::class.java, GpxTrackSegmentAdapter())
            .exceptionOnUnreadXml(false)
            .build()
            .let(::GpxSerializer)
    }

    fun create(): GpxSerializer {
        return configure(TikXml.Builder())
    }
}
