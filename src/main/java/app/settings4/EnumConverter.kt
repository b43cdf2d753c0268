/*
 * Persists an enum preference as the decimal text of its ordinal and restores it by indexing into
 * the supplied values array, falling back to the default for unusable text.
 */
package app.settings4

import com.f2prateek.rx.preferences2.Preference

class EnumConverter<T : Enum<T>>(
    private val defaultValue: T,
    private val enumValues: Array<T>
) : Preference.Converter<T> {
    /**
     * For example, with three constants "abc" throws NumberFormatException and "5" or "-1" throws
     * ArrayIndexOutOfBoundsException; both yield defaultValue.
     */
    override fun deserialize(serialized: String): T {
        return try {
            parseValue(serialized)
        } catch (ignore: NumberFormatException) {
            defaultValue
        } catch (ignore: IndexOutOfBoundsException) {
            defaultValue
        }
    }

    fun parseValue(serialized: String): T {
        return enumValues[serialized.toInt()]
    }

    /**
     * Reordering the enum's constants changes which constant an already stored ordinal maps to.
     */
    override fun serialize(value: T): String {
        return value.ordinal.toString()
    }
}
