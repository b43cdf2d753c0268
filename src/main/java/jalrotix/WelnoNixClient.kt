package jalrotix

import com.garmin.proto.generated.GDIWelnoNixProto

/**
 * Abstract base; subclasses share the WelnoNixService passed to the constructor.
 */
abstract class WelnoNixClient(
    val welnoNixService: GDIWelnoNixProto.WelnoNixService,
)
