package gpx2

import gr.a_2
import java.util.Date

class GpxSerializerFactory {

    /**
     * One converter instance is shared by every serializer this factory builds.
     */
    private val dateConverter = DateConverter()

    /**
     * Registers on the given builder, so the caller may add its own registrations first.
     */
    fun configure(tikXmlBuilder: a_2.b_2): GpxSerializer {
        // Dates use the converter; each GPX type, nested extensions and segments included, gets
        // its own adapter.
        return tikXmlBuilder
            .b(Date::class.java, dateConverter)
            .a(GpxBounds::class.java, GpxBoundsAdapter())
            .a(GpxCopyright::class.java, CopyrightTypeAdapter())
            .a(GpxEmail::class.java, EmailTypeAdapter())
            .a(GpxLink::class.java, LinkTypeAdapter())
            .a(GpxMetadata::class.java, MetadataTypeAdapter())
            .a(GpxModel::class.java, GpxTypeAdapter())
            .a(GpxPerson::class.java, PersonTypeAdapter())
            .a(Route::class.java, RouteTypeAdapter())
            .a(Track::class.java, TrackBinder())
            .a(Waypoint::class.java, WaypointBinder())
            .a(Track.TrackExtension::class.java, GpxTrackExtensionAdapter())
            .a(Route.RouteExtension::class.java, GpxRouteExtensionAdapter())
            .a(Track.TrackSegment::class.java, GpxTrackSegmentAdapter())
            .d(false)
            .c()
            .let(::GpxSerializer)
    }

    /**
     * Starts from an empty builder.
     */
    fun create(): GpxSerializer {
        return configure(a_2.b_2())
    }
}
