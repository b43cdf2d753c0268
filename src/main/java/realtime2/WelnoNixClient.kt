package realtime2

import com.garmin.proto.generated.GDIWelnoNixProto

/**
 * Adds no members; exposes the jalrotix client from the realtime2 package.
 */
class WelnoNixClient(
    welnoNixService: GDIWelnoNixProto.WelnoNixService
) : jalrotix.WelnoNixClient(welnoNixService)
