package i0.a

/**
 * kotlinx.coroutines.CompletableJob under its shortened name.
 */
typealias x_2 = kotlinx.coroutines.CompletableJob
