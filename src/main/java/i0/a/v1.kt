package i0.a

/**
 * kotlinx.coroutines.Job under its shortened name.
 */
typealias v1 = kotlinx.coroutines.Job
