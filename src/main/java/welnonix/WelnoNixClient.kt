/*
 * Wraps a WelnoNix proto service in the realtime settings client and adds no behavior of its own.
 */
package welnonix

import com.garmin.proto.generated.GDIWelnoNixProto
import realtimeservice.RealtimeSettingsServiceClient

class WelnoNixClient(
    welnoNixService: GDIWelnoNixProto.WelnoNixService
) : RealtimeSettingsServiceClient(
    welnoNixService
)
