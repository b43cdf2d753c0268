/*
 * Two map size presets, each holding a fixed ratio: 0.4 or 0.45.
 */
package ui.details

enum class MapSize(val ratio: Double) {
    Normal(0.4),
    Large(0.45)
}
