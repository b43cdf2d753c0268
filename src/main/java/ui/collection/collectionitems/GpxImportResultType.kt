/*
 * Defines four named result kinds as a plain enum without behavior.
 */
package ui.collection.collectionitems

internal enum class GpxImportResultType {
    Success,
    Simplified,
    Partial,
    None
}
