package com.garmin.welnonix.app.initialization.options

/**
 * Enum containing the default theme mode options
 *
 */
public enum class DefaultThemeMode(public val modeString: String) {
    /**
     * modeString differs from the constant name for DARK and LIGHT; use modeString.
     */
    NONE("NONE"),
    DARK_MODE("DARK"),
    LIGHT_MODE("LIGHT"),
}
