/*
 * Alpha values for stroke and fill, both fully opaque unless overridden.
 */
package library

interface OpacityDefaults {
    val strokeAlpha: Int
        get() = 0xFF

    val alpha: Int
        get() = 0xFF
}
