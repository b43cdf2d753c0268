package settings.doublelabel

/** The texts that a picker dialog of a double-label row shows: the value, the title and the unit. */
data class DoubleLabelPickerDisplayInformation(
    val displayValue: String,
    val displayTitle: String,
    val displayUnit: String = ""
)
