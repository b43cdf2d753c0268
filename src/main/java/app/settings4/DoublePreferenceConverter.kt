/*
 * Stores Double preference values as their toString text, and reads them back with the given
 * default whenever the stored text does not parse.
 */
package app.settings4

import com.f2prateek.rx.preferences2.Preference

class DoublePreferenceConverter(
    private val defaultValue: Double
) : Preference.Converter<Double> {
    override fun serialize(value: Double): String {
        return format(value)
    }

    override fun deserialize(serialized: String): Double {
        return serialized.toDoubleOrNull() ?: defaultValue
    }

    private fun format(value: Double) = value.toString()
}
