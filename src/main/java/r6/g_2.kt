package r6

/**
 * coil's Size under its shortened name.
 */
typealias g_2 = coil.size.Size
