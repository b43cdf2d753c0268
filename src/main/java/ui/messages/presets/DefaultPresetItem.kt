/*
 * Marker preset item that carries no data and has one shared instance.
 */
package ui.messages.presets

object DefaultPresetItem : PresetItem()
