package ui.messages.presets

/**
 * The flag is the only property, so equality and differsFrom both depend only on it.
 */
data class IncludeLocationItem(
    val isLocationIncluded: Boolean,
) : PresetItem() {

    // 1 when the location flag differs from the other item, 0 otherwise
    fun differsFrom(other: IncludeLocationItem): Int =
        if (isLocationIncluded != other.isLocationIncluded) 1 else 0

    companion object

}
