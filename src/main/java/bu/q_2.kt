package bu

/** Kotlin's listOfNotNull of one element under its shortened name. */
object q_2 {
    fun <T : Any> p(element: T?): List<T> = listOfNotNull(element)
}
