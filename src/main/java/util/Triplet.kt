package util

/** Kotlin's Triple under the name the collection flows use. */
typealias Triplet<A, B, C> = Triple<A, B, C>
