package dr

/**
 * A value that may be absent, for streams that can't carry null.
 */
class OptionalValue<out T : Any> private constructor(private val value: T?) {

    fun isPresent(): Boolean = value != null

    /** The value; throws [NoSuchElementException] when there is none. */
    fun get(): T = value ?: throw NoSuchElementException("No value present")

    fun valueOrNull(): T? = value

    override fun equals(other: Any?): Boolean = other is OptionalValue<*> && other.value == value

    override fun hashCode(): Int = value?.hashCode() ?: 0

    companion object {
        private val EMPTY = OptionalValue<Nothing>(null)

        fun <T : Any> of(value: T): OptionalValue<T> = OptionalValue(value)

        fun <T : Any> empty(): OptionalValue<T> = EMPTY
    }
}

fun <T : Any> T?.toOptionalValue(): OptionalValue<T> = if (this == null) OptionalValue.empty() else OptionalValue.of(this)
