/*
 * Exposes the jalrotix WelnoNixClient in the realtime package, built from a WelnoNixService.
 */
package realtime

import com.garmin.proto.generated.GDIWelnoNixProto

class WelnoNixClient(
    welnoNixService: GDIWelnoNixProto.WelnoNixService
) : jalrotix.WelnoNixClient(welnoNixService)
