package cx

/** Kotlin's toIntOrNull under its shortened name. */
object p_2 {
    fun p(text: String): Int? = text.toIntOrNull()
}
