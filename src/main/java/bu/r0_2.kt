package bu

/** Kotlin's emptySet under its shortened name. */
object r0_2 {
    fun <T> f(): Set<T> = emptySet()
}
