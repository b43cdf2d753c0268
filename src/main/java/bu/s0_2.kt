package bu

/** Kotlin's set plus operators under their shortened names. */
object s0_2 {
    /** The set with the element added. */
    @JvmStatic
    fun <T> n(set: Set<T>, element: T): Set<T> = set.plusElement(element)

    /** The set with the other collection's elements added after its own. */
    @JvmStatic
    fun <T> k(set: Set<T>, elements: Iterable<T>): Set<T> = set.plus(elements)
}
