package cx

/** Kotlin's toDoubleOrNull under its shortened name. */
object o_2 {
    fun m(text: String): Double? = text.toDoubleOrNull()
}
