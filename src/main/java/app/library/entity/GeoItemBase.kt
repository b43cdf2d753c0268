/*
 * Sealed base for GeoItem implementations, so subclasses must live in this package and module.
 */
package app.library.entity

sealed class GeoItemBase : GeoItem
