package bu

/** Kotlin's listOf of one element under its shortened name. */
object p_2 {
    fun <T> e(element: T): List<T> = listOf(element)
}
