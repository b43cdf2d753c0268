package explore.core.library.sync.stamp

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.proto.generated.GDIExploreSyncProto
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * A part's version stamp: its edit time (seconds since 1970 in the message) and whether it was
 * derived from another part.
 */
object VersionStampMapper {

    /**
     * A stamp without an edit time reads as edited at 1970-01-01.
     */
    fun fromProto(proto: GDIExploreSyncProto.VersionStamp): ExploreLibrarySyncService.VersionStamp =
        ExploreLibrarySyncService.VersionStamp(
            editTime = Date(TimeUnit.SECONDS.toMillis(proto.editTime.toUInt().toLong())),
            isDerived = proto.isDerived,
        )

    fun toProto(stamp: ExploreLibrarySyncService.VersionStamp): GDIExploreSyncProto.VersionStamp =
        GDIExploreSyncProto.VersionStamp.newBuilder()
            .setEditTime(TimeUnit.MILLISECONDS.toSeconds(stamp.editTime.time).toInt())
            .setIsDerived(stamp.isDerived)
            .build()
}
