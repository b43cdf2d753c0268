package app.settings4

import app.rx.MutableValue

class DoublePreferenceConverter(
    private val defaultValue: Double
) : MutableValue.Converter<Double> {
    override fun serialize(value: Double): String {
        return format(value)
    }

    override fun deserialize(serialized: String): Double {
        // Blank or unparseable stored text yields the default instead of throwing.
        return serialized.toDoubleOrNull() ?: defaultValue
    }

    private fun format(value: Double) = value.toString()
}
