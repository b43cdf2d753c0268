/*
 * Closed base for preset items, so a `when` over them can be exhaustive.
 */
package ui.messages.presets

sealed class PresetItem
