package optional

/**
 * A value that may be absent. Rx streams and relays can't carry null, so a stream of values that
 * may be missing carries MaybeValues instead.
 */
class MaybeValue<out T> private constructor(private val content: T?) {

    /** The value; throws [NoSuchElementException] when there is none. */
    val value: T
        get() = content ?: throw NoSuchElementException("No value present")

    val isPresent: Boolean
        get() = content != null

    val hasValue: Boolean
        get() = content != null

    fun isEmpty(): Boolean = content == null

    fun get(): T = value

    fun orNull(): T? = content

    override fun equals(other: Any?): Boolean = other is MaybeValue<*> && other.content == content

    override fun hashCode(): Int = content?.hashCode() ?: 0

    override fun toString(): String = if (content == null) "MaybeValue.empty" else "MaybeValue($content)"

    companion object {
        private val EMPTY = MaybeValue<Nothing>(null)

        @JvmStatic
        fun <T> empty(): MaybeValue<T> = EMPTY

        /** A null [value] gives the empty MaybeValue. */
        @JvmStatic
        fun <T> of(value: T): MaybeValue<T> = ofNullable(value)

        @JvmStatic
        fun <T> ofNullable(value: T?): MaybeValue<T> = if (value == null) EMPTY else MaybeValue(value)

        @JvmStatic
        fun <T> from(value: T?): MaybeValue<T> = ofNullable(value)
    }
}

typealias Optional<T> = MaybeValue<T>

fun <T> T?.toMaybeValue(): MaybeValue<T> = MaybeValue.ofNullable(this)

fun <T> T?.toMaybe(): MaybeValue<T> = MaybeValue.ofNullable(this)

fun <T> T?.asMaybe(): MaybeValue<T> = MaybeValue.ofNullable(this)

fun <T> T?.wrap(): MaybeValue<T> = MaybeValue.ofNullable(this)

fun <T> maybeValueOf(value: T?): MaybeValue<T> = MaybeValue.ofNullable(value)

fun <T> MaybeValue<T>.toNullable(): T? = orNull()

fun <T> MaybeValue<T>.unwrap(): T? = orNull()

fun <T> MaybeValue<T>.valueOrNull(): T? = orNull()

val <T> MaybeValue<T>.valueOrNull: T?
    get() = orNull()

/** The same conversions for callers that name them through one holder. */
object ConsentMapper {
    @JvmStatic
    fun <T> of(value: T?): MaybeValue<T> = MaybeValue.ofNullable(value)

    @JvmStatic
    fun <T> wrap(value: T?): MaybeValue<T> = MaybeValue.ofNullable(value)

    @JvmStatic
    fun <T> toMaybe(value: T?): MaybeValue<T> = MaybeValue.ofNullable(value)

    @JvmStatic
    fun <T> toMaybeValue(value: T?): MaybeValue<T> = MaybeValue.ofNullable(value)

    @JvmStatic
    fun <T> toOptional(value: T?): MaybeValue<T> = MaybeValue.ofNullable(value)

    @JvmStatic
    fun <T> toNullable(value: MaybeValue<T>): T? = value.orNull()

    @JvmStatic
    fun <T> unwrap(value: MaybeValue<T>): T? = value.orNull()

    @JvmStatic
    fun <T> valueOrNull(value: MaybeValue<T>): T? = value.orNull()
}
