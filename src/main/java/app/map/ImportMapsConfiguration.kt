/*
 * Immutable flag to override the default maps directory, plus an external path.
 */
package app.map

data class ImportMapsConfiguration(val overrideDefaultMapsDirectory: Boolean, val externalMapsDirectory: String)
