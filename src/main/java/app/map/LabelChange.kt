/*
 * Label edit operations for the map: clear all labels, insert the given labels, or remove labels
 * by id.
 */
package app.map

sealed class LabelChange : MapEditOperation {
    object ClearLabels : LabelChange()
    data class InsertLabels(
        val assetLabels: List<MapAssetLabelData>,
    ) : LabelChange()

    data class RemoveLabels(
        val ids: List<MapAssetLabelsId>,
    ) : LabelChange()
}
