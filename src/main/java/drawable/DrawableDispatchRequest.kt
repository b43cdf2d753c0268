package drawable

/**
 * Coil's CrossfadeDrawable under its shortened name.
 */
typealias DrawableDispatchRequest = coil.drawable.CrossfadeDrawable
