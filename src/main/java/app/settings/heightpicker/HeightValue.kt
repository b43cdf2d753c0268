package app.settings.heightpicker

/**
 * Value for the Height picker.
 *
 * [heightValue] is an Int.
 */
data class HeightValue(
    val heightValue: Int,
    val measurementUnit: String
)
